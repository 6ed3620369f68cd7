/*
 * Player cover holding a ProgressBar that starts hidden. The bar is shown when a data source is
 * set and hidden on prepared, error or stop events. setFullScreen switches it between 48 dp and 96
 * dp, centred.
 */
package cover;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import display.ScreenUtils;
import provider.PlayDataProvider;

/**
 * A spinner over the video from a new source until it is ready (or fails); larger in fullscreen.
 */
public class LoadingCover extends BaseCover {
    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(View.GONE);
        return bar;
    }

    /**
     * Replaces the layout params on each call, making the spinner a square centred in a
     * FrameLayout parent. ScreenUtils converts the dp size to pixels for this context.
     */
    public void setFullScreen(boolean fullScreen) {
        int size = ScreenUtils.DP2Px(getContext(), fullScreen ? 96 : 48);
        getView().setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    /** The cover needs nothing from the provider. */
    public void setDataProvider(PlayDataProvider dataProvider) {
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Other events leave visibility alone, so the spinner stays up until one of the three
        // ending events arrives.
        if (eventCode == BaseVideoView.EVENT_DATA_SOURCE_SET) {
            getView().setVisibility(View.VISIBLE);
        } else if (eventCode == BaseVideoView.EVENT_PREPARED || eventCode == BaseVideoView.EVENT_ERROR
                || eventCode == BaseVideoView.EVENT_STOP) {
            getView().setVisibility(View.GONE);
        }
    }
}
