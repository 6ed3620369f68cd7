package dialog;

import android.content.Context;
import android.view.KeyEvent;

/**
 * A dialog whose keys go first to its KeyListener.
 */
public class Dialog extends android.app.Dialog {

    public interface KeyListener {
        /** True when the key was handled. */
        boolean onKey(Dialog dialog, KeyEvent event);
    }

    private KeyListener keyListener;

    public Dialog(Context context) {
        super(context);
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKey(this, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
