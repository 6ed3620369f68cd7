package cover;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;

import provider.PlayDataProvider;

/**
 * The keys of the player (from the screen, and from the video view in fullscreen): key 0 asks to
 * toggle fullscreen (event -104); BACK in fullscreen asks to leave it and answers -100; MENU in
 * fullscreen toggles the favourite.
 */
public class KeyEventCover extends BaseCover {
    public static final int EVENT_TOGGLE_SCREEN = -104;
    public static final int RESULT_BACK = -100;

    private final Listener listener;
    private boolean fullScreen;

    public KeyEventCover(Context context) {
        this(context, null);
    }

    public KeyEventCover(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return new View(context);
    }

    public void enterFullScreen() {
        fullScreen = true;
    }

    public void exitFullScreen() {
        fullScreen = false;
    }

    /** The cover needs nothing from the provider. */
    public void setDataProvider(PlayDataProvider dataProvider) {
    }

    /** Handles a key: EVENT_TOGGLE_SCREEN for key 0, RESULT_BACK when BACK was taken, else 0. */
    @Override
    public int handleKeyEvent(KeyEvent event) {
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_0:
                if (up) {
                    notifyReceiverEvent(EVENT_TOGGLE_SCREEN, null);
                }
                return EVENT_TOGGLE_SCREEN;
            case KeyEvent.KEYCODE_BACK:
                if (!fullScreen) {
                    return 0;
                }
                if (up) {
                    notifyReceiverEvent(EVENT_TOGGLE_SCREEN, null);
                }
                return RESULT_BACK;
            case KeyEvent.KEYCODE_MENU:
                if (up && fullScreen && listener != null) {
                    listener.onFavoriteClick();
                }
                return 0;
            default:
                return 0;
        }
    }

    public interface Listener {
        void onFavoriteClick();
    }
}
