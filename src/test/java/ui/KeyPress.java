package ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/** A key press as the window delivers it: the screen first, then an arrow key nobody took moves the focus. */
public final class KeyPress {
    private KeyPress() {
    }

    /** Presses the key on the screen; returns whether the screen took it. */
    public static boolean press(Activity screen, int code) {
        boolean handled = screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT
                ? View.FOCUS_RIGHT : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = screen.getWindow().getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        return handled;
    }
}
