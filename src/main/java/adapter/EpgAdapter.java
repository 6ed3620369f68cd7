package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.live.palyer.model.Model_EPG_list;

import java.util.List;

/**
 * The live player's programme guide list: "HH:mm  name", with the replay mark on catch-up items.
 */
public class EpgAdapter extends BaseAdapter {
    private final Context context;
    private List<Model_EPG_list.EpglistBean> items;
    private int focusPosition = -1;

    public EpgAdapter(Context context, List<Model_EPG_list.EpglistBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<Model_EPG_list.EpglistBean> items) {
        this.items = items;
        notifyDataSetChanged();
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
        Model_EPG_list.EpglistBean item = items.get(position);
        row.setText(LiveRows.clock(item.getStartime()) + "  " + item.getName()
                + (item.isTimeShift() ? "  " + LiveRows.replayMark(context) : ""));
        row.setTextColor(position == focusPosition ? LiveRows.MARKED : Color.WHITE);
        return row;
    }
}
