package presenter;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/** A ListRowPresenter whose item click listener is set once on the presenter and given to every row. */
public class BaseRowPresenter extends ListRowPresenter {
    private BaseOnItemViewClickedListener clickListener;

    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        holder.setOnItemViewClickedListener(clickListener);
        super.onBindRowViewHolder(holder, item);
    }
}
