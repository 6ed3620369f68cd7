/*
 * Puts px of space under every item, the last one included; the left, top and right offsets are
 * not set here.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical space of px between item lines (below each).
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int px;

    public MarginDecoration(int px, Context context) {
        this.px = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = px;
    }
}
