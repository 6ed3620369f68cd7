/*
 * Shows each group in the catch-up screen's group list as one text row labelled with the group's
 * name. LabelListAdapter supplies the row and the selected-row highlight.
 */
package adapter;

import android.content.Context;

import com.calvemex.android.model.TvListBean;

import java.util.List;

/** The catch-up screen's list of the groups. */
public class ChannelListAdapter extends LabelListAdapter<TvListBean> {

    public ChannelListAdapter(Context context, List<TvListBean> items) {
        super(context, items);
    }

    @Override
    protected String label(TvListBean item) {
        return item.getName();
    }
}
