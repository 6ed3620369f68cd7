/*
 * Sets up each Leanback list row when its view holder is initialized: 24dp item spacing and a
 * focus strategy that scrolls to keep the focused item in view, then it registers an item-click
 * listener.
 */
package tv.row;

import android.annotation.SuppressLint;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.calvemex.android.model.Content;

import display.ScreenUtils;
import presenter.BaseRowPresenter;

public class GridRowPresenter extends BaseRowPresenter {
	
	public GridRowPresenter() {}

    @SuppressLint("RestrictedApi")
    @Override
	public void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        // Throws ClassCastException unless the holder is a ListRowPresenter.ViewHolder.
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        vh.getGridView().setHorizontalSpacing(ScreenUtils.DP2Px(vh.getGridView().getContext(), 24.0F));
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
        // Runs on every row initialization, so the presenter-wide listener is replaced each time
        // by an equal one.
        setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Object row) {
                if (item instanceof Content.DataBean.WidgetsBean){
                }
            }
        });
    }

}
