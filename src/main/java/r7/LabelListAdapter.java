package r7;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of one text label each for the catch-up lists; the selected position is highlighted. */
public abstract class LabelListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private int selectedPosition = -1;

    LabelListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String label(T item);

    /** -1 marks no row. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(16, 12, 16, 12);
        text.setText(label(items.get(position)));
        text.setTextColor(position == selectedPosition ? 0xFF5AC4F1 : Color.WHITE);
        return text;
    }
}
