package app.codec;

import android.util.Base64;

/**
 * Standard Base64 for byte arrays. Decoding accepts line breaks, encoding writes none.
 */
public class Base64Util {

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
