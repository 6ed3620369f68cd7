/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, keyed by the key string's
 * default-charset bytes, and returns the plaintext as a string.
 */
package app.auth;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.codec.Base64Util;

public class AesUtil {
    public static String decryptAes(String data, String key) {
        byte[] result;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            result = cipher.doFinal(Base64Util.decode(data.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            // A key that is not 16, 24 or 32 bytes long, or bad input, ends here with an empty
            // result.
            result = "".getBytes();
        }
        return new String(result);
    }
}
