package app.auth;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.codec.Base64Util;

public class AesUtil {
    public static String decryptAes(String data, String key) {
        byte[] result;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            result = instance.doFinal(Base64Util.decode(data.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            result = "".getBytes();
        }
        return new String(result);
    }
}
