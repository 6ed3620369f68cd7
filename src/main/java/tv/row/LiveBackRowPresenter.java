/*
 * Sets up rows of playback items: 24dp spacing, item-focus scrolling and a white 15dp header with
 * 20px bottom padding. Clicking a LiveBackContent widget starts PlayBackActivity with the item's
 * className and channelName as extras. Every click, whatever the item type, sets AppConfig.isLive
 * to false.
 */
package tv.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.calvemex.android.model.LiveBackContent;
import com.jalderen.PlayBackActivity;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import display.ScreenUtils;
import presenter.BaseRowPresenter;

public class LiveBackRowPresenter extends BaseRowPresenter {
	
	public Context        context;
	public LiveBackRowPresenter(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    @Override
	public void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        vh.getGridView().setHorizontalSpacing(ScreenUtils.DP2Px(vh.getGridView().getContext(), 24.0F));
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
        TextView headerTv = vh.getHeaderViewHolder().view.findViewById(R.id.row_header);
        headerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.DP2Px(headerTv.getContext(),15.0F));
        headerTv.setTextColor(headerTv.getContext().getResources().getColor(R.color.white));
        headerTv.setPadding(0,0,0,20);
        setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Object row) {
                if (item instanceof LiveBackContent.DataBean.WidgetsBean){
                    ListRowPresenter.ViewHolder clickedRow = (ListRowPresenter.ViewHolder) rowViewHolder;
                    // Takes the context from the clicked row's grid view, not the one given to the
                    // constructor.
                    Context context = clickedRow.getGridView().getContext();
                    Intent intent = new Intent(clickedRow.getGridView().getContext(), PlayBackActivity.class);
                    LiveBackContent.DataBean.WidgetsBean data = (LiveBackContent.DataBean.WidgetsBean) item;
                    // The extras use the keys "className" and "channelName", and the receiving
                    // activity must read them under those names.
                    context.startActivity(intent.putExtra("className", data.getClassName()).putExtra("channelName", data.getChannelName()));
                }
                // This sits outside the type check, so a click on any item type marks the app as
                // not live.
                AppConfig.isLive = false;
            }
        });
    }

}
