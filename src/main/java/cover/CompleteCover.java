package cover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import provider.PlayDataProvider;

/**
 * Darkens the video when it has played to the end, until a new source is set.
 */
public class CompleteCover extends BaseCover {
    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.argb(160, 0, 0, 0));
        view.setVisibility(View.GONE);
        return view;
    }

    /** The cover needs nothing from the provider. */
    public void setDataProvider(PlayDataProvider dataProvider) {
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == BaseVideoView.EVENT_COMPLETE) {
            getView().setVisibility(View.VISIBLE);
        } else if (eventCode == BaseVideoView.EVENT_DATA_SOURCE_SET) {
            getView().setVisibility(View.GONE);
        }
    }
}
