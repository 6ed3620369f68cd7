package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.android.newhome.model.GridTypeBean;
import com.yby.v10.chaoneng.R;

import java.util.ArrayList;

/**
 * The DynaApi home's tab row (a one-row GridView): each tab shows its name and icon; the selected
 * tab's name is bold, the tab marked as focused wears the focus background.
 */
public class TypeGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GridTypeBean> types;
    private int selectPosition = -1;
    private int focusPosition = -1;
    private ViewGroup grid;

    public TypeGridAdapter(Context context, ArrayList<GridTypeBean> types) {
        this.context = context;
        this.types = types;
    }

    /** Marks position as the selected tab; focused also marks it as the focused one. */
    public void setSelectPosition(int position, boolean focused) {
        selectPosition = position;
        if (focused) {
            focusPosition = position;
        }
        refresh();
    }

    public void setFocusPosition(int position) {
        focusPosition = position;
        refresh();
    }

    /** Re-draws the shown tabs (a data-set change would drop the grid's selection). */
    private void refresh() {
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            bind(grid.getChildAt(i), i);
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        grid = parent;
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_type_grid, parent, false);
        bind(view, position);
        return view;
    }

    private void bind(View view, int position) {
        GridTypeBean type = types.get(position);
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(type.getName());
        name.getPaint().setFakeBoldText(position == selectPosition);
        ImageView icon = view.findViewById(R.id.tabImg);
        icon.setImageResource(position == selectPosition ? type.getTabImgPre() : type.getTabImgNor());
        view.setBackgroundResource(position == focusPosition ? R.drawable.home_type_bg_focus_select : 0);
    }
}
