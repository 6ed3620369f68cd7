/*
 * Leanback presenter for the Star home's tab row: each tab view gets its name and its normal-state
 * icon. A click on the name calls the home activity's onTabSelected with the tab's id. Items must
 * be GridTypeBean, because binding casts them.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.calvemex.android.newhome.NewHomeStarActivity;
import com.calvemex.android.newhome.model.GridTypeBean;
import com.yby.v10.chaoneng.R;

/**
 * The Star home's tab row (leanback): each tab shows its name and icon; a click tells the home
 * which tab id was chosen.
 */
public class TypePresenter extends Presenter {
    private final NewHomeStarActivity activity;

    public TypePresenter(NewHomeStarActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_title, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        GridTypeBean type = (GridTypeBean) item;
        TextView title = viewHolder.view.findViewById(R.id.tv_main_title);
        title.setText(type.getName());
        // The lambda captures this bind's item, so a recycled view gets a fresh listener for its
        // new tab each time it is bound.
        title.setOnClickListener(v -> activity.onTabSelected(type.getId()));
        ((ImageView) viewHolder.view.findViewById(R.id.tabImg)).setImageResource(type.getTabImgNor());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clearing the listener on unbind drops the captured tab and activity reference until the
        // view is bound again.
        viewHolder.view.findViewById(R.id.tv_main_title).setOnClickListener(null);
    }
}
