/*
 * Base class of the home card presenters. Each subclass gives a fixed size in dp and says how to
 * read the picture URL and title from its item type. Views are inflated at that size in pixels.
 * Binding sets the title and loads the picture with Glide, and unbinding clears that load.
 */
package presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.yby.v10.chaoneng.R;

import display.ScreenUtils;

/** A home card of a fixed size: picture and title (layout item_v10_card). */
public abstract class CardPresenter extends Presenter {
    private final int widthDp, heightDp;

    /**
     * The constructor is package-private, so only subclasses in this package can set a card size.
     */
    CardPresenter(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    abstract String picture(Object item);

    abstract String title(Object item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v10_card, parent, false);
        // Inflating with the parent gives the view layout params to resize. For example, 160 dp at
        // density 2 gives 320 px.
        view.getLayoutParams().width = ScreenUtils.DP2Px(parent.getContext(), widthDp);
        view.getLayoutParams().height = ScreenUtils.DP2Px(parent.getContext(), heightDp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view.findViewById(R.id.tv_card_title)).setText(title(item));
        ImageView picture = viewHolder.view.findViewById(R.id.iv_card_pic);
        // Glide.with(view) ties the load to the lifecycle of the view's host.
        Glide.with(picture).load(picture(item)).into(picture);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clearing cancels any pending load and frees the image, so a recycled card does not show
        // an old picture.
        Glide.with(viewHolder.view).clear((ImageView) viewHolder.view.findViewById(R.id.iv_card_pic));
    }
}
