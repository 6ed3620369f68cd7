package util;

import helper.HashUtil;

/**
 * The TVBus engine's password: a digest of the device's MAC and CPU key.
 */
public class CipherUtil {

    public static String encrypt(String text) {
        return HashUtil.digest(text);
    }
}
