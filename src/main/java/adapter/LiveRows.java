/*
 * Builds the one-line text rows shared by the live player's lists, and formats their time and
 * replay labels. row gives an 18sp single-line view with 10dp padding and list layout params.
 * clock and replayMark supply the text for guide entries.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.yby.v10.chaoneng.R;

/**
 * The one-line text row of the live player's lists.
 */
final class LiveRows {
    /**
     * Opaque ARGB colour that TextRowAdapter uses for the marked row's text.
     */
    static final int MARKED = 0xFF5AC4F1;

    private LiveRows() {
    }

    static TextView row(Context context) {
        TextView row = new TextView(context);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setSingleLine(true);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 10dp to pixels and truncates: at density 2.0 this is 20 px, and at 1.5 it is 15
        // px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** "HH:mm" of "yyyy-MM-dd HH:mm:ss". */
    static String clock(String time) {
        String[] parts = time == null ? new String[0] : time.split(" ");
        // Splits on spaces and takes the first five characters of the second part, so "yyyy-MM-dd
        // 12:34:56" gives "12:34". A null input, no space, or a second part under five characters
        // gives "".
        return parts.length > 1 && parts[1].length() >= 5 ? parts[1].substring(0, 5) : "";
    }

    static String replayMark(Context context) {
        return context.getString(R.string.live_epg_replay);
    }
}
