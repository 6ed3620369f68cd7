package adapter;

import android.content.Context;

import com.live.palyer.model.Model_EPG_list;

import java.util.List;

/**
 * The live player's programme guide list: "HH:mm  name", with the replay mark on catch-up items.
 */
public class EpgAdapter extends TextRowAdapter<Model_EPG_list.EpglistBean> {

    public EpgAdapter(Context context, List<Model_EPG_list.EpglistBean> items) {
        super(context, items);
    }

    public void setData(List<Model_EPG_list.EpglistBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected String label(Model_EPG_list.EpglistBean item) {
        return LiveRows.clock(item.getStartime()) + "  " + item.getName()
                + (item.isTimeShift() ? "  " + LiveRows.replayMark(context) : "");
    }
}
