package adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

/** Rows of one text label each for the catch-up lists; the selected position is highlighted. */
public abstract class LabelListAdapter<T> extends TextRowAdapter<T> {

    LabelListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /** -1 marks no row. */
    public void setSelectedPosition(int position) {
        setFocusPosition(position);
    }

    @Override
    protected TextView newRow() {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(16, 12, 16, 12);
        return text;
    }
}
