/*
 * Lists a group's channels on the catch-up screen as text rows labelled with the channel's name.
 * LabelListAdapter supplies row creation and the selected-row highlight.
 */
package adapter;

import android.content.Context;

import com.calvemex.android.model.TvListBean;

import java.util.List;

/** The catch-up screen's list of a group's channels. */
public class ProgramListAdapter extends LabelListAdapter<TvListBean.Tvlist> {

    public ProgramListAdapter(Context context, List<TvListBean.Tvlist> items) {
        super(context, items);
    }

    @Override
    protected String label(TvListBean.Tvlist item) {
        return item.getName();
    }
}
