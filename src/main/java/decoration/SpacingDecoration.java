package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal space of px between items (on the right of each).
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int px;

    public SpacingDecoration(int px, Context context) {
        this.px = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = px;
    }
}
