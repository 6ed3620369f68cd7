/*
 * AES/CBC/PKCS5Padding in both directions: decryptString takes Base64 text plus a string key and
 * IV and returns the decoded plaintext, while encryptBytes works on raw bytes, so its output must
 * be Base64-encoded before decryptString can read it.
 */
package app.update;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.codec.Base64Util;

public class AesCipher {
    /**
     * 功能描述: aes解密字符串
     */
    public static String decryptString(String cipherText,String keyStr, String ivStr,String charset) {
        // Key and IV are the strings' default-charset bytes, so a 16-character ASCII key gives
        // AES-128 and the IV must be 16 bytes; any other length fails in init, and the method
        // returns null, as it also does for an empty plaintext.
        byte[] buff = Base64Util.decode(cipherText.getBytes());
        byte[] keyBuff = keyStr.getBytes();
        byte[] ivBuff = ivStr.getBytes();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");            //algorithm/mode/padding
            SecretKeySpec skc = new SecretKeySpec(keyBuff, "AES");
            AlgorithmParameters ivp = AlgorithmParameters.getInstance("AES");
            ivp.init(new IvParameterSpec(ivBuff));
            cipher.init(Cipher.DECRYPT_MODE, skc, ivp);
            byte[] decryptData = cipher.doFinal(buff);
            if (decryptData != null && decryptData.length > 0) {
                return new String(decryptData, charset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] encryptBytes(byte[] message, byte[] keyBytes,byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(message);
        } catch (Exception e) {
            // Unlike decryptString, failures here reach the caller as an unchecked exception
            // instead of null.
            throw new RuntimeException(e);
        }
    }
}
