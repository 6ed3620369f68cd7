/*
 * Supplies a grid of one text cell per letter string, using the position as the item id. setData
 * swaps the list without notifying observers, so new letters appear only when the grid next asks
 * for views.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yby.v10.chaoneng.R;

import java.util.List;

/**
 * The search screen's letter pad: one cell per letter.
 */
public class LetterGridAdapter extends BaseAdapter {
    private final Context context;
    private List<String> letters;

    public LetterGridAdapter(Context context, List<String> letters) {
        this.context = context;
        this.letters = letters;
    }

    public void setData(List<String> letters) {
        this.letters = letters;
    }

    @Override
    public int getCount() {
        // The letters list must be non-null, since its size is read directly.
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is and only its text is reset; the item_search_letter root
        // must be a TextView for this cast.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_search_letter, parent, false));
        cell.setText(letters.get(position));
        return cell;
    }
}
