/*
 * Sets up Leanback list rows that show a styled header. Each row gets 24dp item spacing and
 * item-focus scrolling. Its row_header text is set white with a 24dp size and 20px vertical
 * padding.
 */
package tv.row;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.calvemex.android.model.Content;
import com.yby.v10.chaoneng.R;

import display.ScreenUtils;
import presenter.BaseRowPresenter;

public class HeaderRowPresenter extends BaseRowPresenter {
	
	public HeaderRowPresenter() {}

    @SuppressLint("RestrictedApi")
    @Override
	public void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        vh.getGridView().setHorizontalSpacing(ScreenUtils.DP2Px(vh.getGridView().getContext(), 24.0F));
        // The header layout must contain a view with id row_header; findViewById otherwise returns
        // null and the next line throws.
        TextView headerTv = holder.getHeaderViewHolder().view.findViewById(R.id.row_header);
        headerTv.setTextColor(headerTv.getContext().getResources().getColor(R.color.white));
        // Raw pixels, 20 above and below, unlike the spacing and text size, which go through
        // DP2Px.
        headerTv.setPadding(0,20,0,20);
        // COMPLEX_UNIT_PX makes setTextSize take the already converted pixel value as is, so the
        // size is not scaled a second time.
        headerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.DP2Px(vh.getGridView().getContext(),24.0F));
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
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
