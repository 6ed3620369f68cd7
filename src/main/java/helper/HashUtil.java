/*
 * Hashes text with MD5 and returns the digest as lower-case hex, two characters per byte.
 */
package helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex characters; callers take substring(8, 24) as a 16-byte AES key.
 */
public class HashUtil {

    public static String digest(String text) {
        try {
            // The text is encoded as UTF-8 first, so the same string gives the same digest on
            // every device.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                // A negative byte such as -1 is formatted as "ff", never as a longer signed form.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
