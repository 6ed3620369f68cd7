/*
 * Presents rows of on-demand titles. Clicking a Vod1Content WidgetsBean builds a VodProgram from
 * its sid, picture and title and starts BaseVideoViewActivity with it. Moving the selection
 * records the selected item's id in AppConfig.selectedVodId, or AppConfig.defaultVodId in one
 * case. The selection listener and the click handler both read AppConfig, but they are independent
 * of each other.
 */
package tv.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.ev.player.model.VodProgram;
import com.calvemex.android.model.Vod1Content;
import com.calvemex.android.player.BaseVideoViewActivity;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import display.ScreenUtils;
import presenter.BaseRowPresenter;

public class VodRowPresenter extends BaseRowPresenter {

    public Context        context;
    public VodRowPresenter(Context context) {
        this.context = context;
    }

    /**
     * Stores each argument as given and turns sid into a string (42 becomes "42"). from is fixed
     * to "0" and the "isAuto" extra to "0". The click path passes empty strings for tag and pwd.
     * Since it compiles with putExtra, VodProgram is passed as a Serializable or Parcelable extra.
     */
    public void playVod(String tag,int sid,String pic,String title,String pwd){
        VodProgram program = new VodProgram();
        program.setLanguage(tag);
        program.setSid(""+sid);
        program.setLogo(pic);
        program.setName(title);
        program.setIsdspwd(pwd);
        program.setFrom("0");
        Intent intent = new Intent(context, BaseVideoViewActivity.class);
        intent.putExtra("intent_param1", program);
        intent.putExtra("isAuto", "0");
        context.startActivity(intent);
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
                if (item instanceof Vod1Content.DataBean.WidgetsBean){
                    Vod1Content.DataBean.WidgetsBean data = (Vod1Content.DataBean.WidgetsBean) item;
                    playVod("",data.getSid(),data.getPic(),data.getTitle(),"");
                }
            }
        });
        // Runs each time the grid's selected child changes; a null view means nothing is selected,
        // so the method returns early.
        vh.getGridView().setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                if (view == null) return;
                // The cast assumes every item in this row is a WidgetsBean; any other type throws
                // ClassCastException, even on the branch that uses the default id.
                Vod1Content.DataBean.WidgetsBean widget = (Vod1Content.DataBean.WidgetsBean) ((ItemBridgeAdapter.ViewHolder) vh.getGridView()
                        .getChildViewHolder(view)).getItem();
                // Only the first item, and only when selectedRow is 0, selects the default id
                // instead of its own.
                if (position == 0 && AppConfig.selectedRow == 0){
                    AppConfig.selectedVodId = AppConfig.defaultVodId;
                }else {
                    AppConfig.selectedVodId = widget.getId();
                }
            }
        });
    }
}
