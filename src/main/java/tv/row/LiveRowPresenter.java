/*
 * Presents rows of live channels. Clicking a LiveContent widget turns its channel index string
 * into an int and passes it, with the widget's classify value, to playChannel. playChannel opens
 * MyPlayerActivity with those values and the application's searchHistory list as extras. If
 * MyApplication's TV core is not yet inited, playChannel only requests a restart, unless one is
 * already running, and drops the click. Every click sets AppConfig.isLive to true.
 */
package tv.row;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.live.palyer.MyPlayerActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.LiveContent;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import display.ScreenUtils;
import presenter.BaseRowPresenter;

public class LiveRowPresenter extends BaseRowPresenter {

    public Context context;
    public LiveRowPresenter(Context context) {
        this.context = context;

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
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
                if (item instanceof LiveContent.DataBean.WidgetsBean) {
                    LiveContent.DataBean.WidgetsBean data = (LiveContent.DataBean.WidgetsBean) item;
                    int classify = data.getClassify();
                    int index;
                    // A null channel index falls back to 0. A non-numeric string makes
                    // Integer.valueOf throw NumberFormatException, which is not caught here.
                    if (data.getChannelIndex() != null) {
                        index = Integer.valueOf(data.getChannelIndex());
                    } else {
                        index = 0;
                    }
                    if (data.getClassify() == 0){
                        playChannel(0,index);
                    }else {
                        playChannel(classify, index);
                    }
                }
                    // Outside the type check, so any click marks the app as live.
                    AppConfig.isLive = true;
            }
        });

    }
    public int playChannelIndex = 1;
    public int classify = 0;
    public final void playChannel(int classify, int index) {
        // When the core is not inited, this logs the four MyApplication flags and starts
        // restartTvCore only if no restart is in progress. It then returns without opening the
        // player, so the user must click again once the core is ready.
        if (!MyApplication.inited){
            Log.d("TVBusServer", MyApplication.playing+","+MyApplication.ready+","+MyApplication.restarting+","+MyApplication.inited);
            if (!MyApplication.restarting) {
                MyApplication.getInstance().restartTvCore();
            }
            return;
        }
        // Starts the player with the constructor's context; any exception thrown by startActivity,
        // such as a missing activity, is caught and only printed.
        ComponentName componentName = new ComponentName(context, MyPlayerActivity.class);
        try {
            Intent intent = new Intent();
            // The application's searchHistory list travels under the key "ids", next to the
            // classify value and the channel index.
            intent.putStringArrayListExtra("ids", MyApplication.getInstance().searchHistory);
            intent.putExtra("classify", classify);
            intent.putExtra("channelIndex", index);
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
