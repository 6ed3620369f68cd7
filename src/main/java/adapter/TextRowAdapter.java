package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of one-line text rows, one per item; the marked row's text is highlighted.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    protected final Context context;
    List<T> items;
    int focusPosition = -1;

    protected TextRowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String label(T item);

    /** A new row: the live player's row unless overridden. */
    protected TextView newRow() {
        return LiveRows.row(context);
    }

    boolean isMarked(int position) {
        return position == focusPosition;
    }

    /** The row to highlight; -1 for none. */
    public void setFocusPosition(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
        row.setText(label(items.get(position)));
        row.setTextColor(isMarked(position) ? LiveRows.MARKED : Color.WHITE);
        return row;
    }
}
