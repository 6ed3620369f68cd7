package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.live.palyer.model.Model_Classify;

import java.util.List;

/**
 * The live player's category list; while the list is unfocused the current category is highlighted.
 */
public class ClassifyAdapter extends BaseAdapter {
    private final Context context;
    private final List<Model_Classify> items;
    private int focusPosition;

    public ClassifyAdapter(Context context, List<Model_Classify> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.focusPosition = selectedIndex;
    }

    /** The row to highlight; -1 for none. */
    public void setFocusPosition(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : LiveRows.row(context);
        row.setText(items.get(position).getClassify());
        row.setTextColor(position == focusPosition ? LiveRows.MARKED : Color.WHITE);
        return row;
    }
}
