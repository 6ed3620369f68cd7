package receiver;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.ReceiverGroup;

/**
 * Makes the (empty) receiver group of a video view; the screen adds its covers.
 */
public class ReceiverFactory {
    private static final ReceiverFactory INSTANCE = new ReceiverFactory();

    public static ReceiverFactory getInstance() {
        return INSTANCE;
    }

    public ReceiverGroup create(Context context) {
        return new ReceiverGroup();
    }
}
