// Stand-in for the app's native crypto library (libjniapi, com.ai.jni.JniApi), which is not
// available here. It does the same kind of work in plain Java: AES/ECB/PKCS5Padding with the key
// the caller passes; the key-less encoders use COMM_KEY, so a server holding that key can read
// what they produce. Every method returns an empty array instead of failing.
package com.ai.jni;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JniApi {
    /** The 16-byte AES key of encodeAESbyComm, encodeAESbyComm2 and get_dev. */
    public static final String COMM_KEY = "local-comm-key16";

    public JniApi() {
    }

    /** Device set-up of the native library; nothing to set up here. */
    public void init_dev(int mode) {
    }

    public byte[] decodeAESbyComm(byte[] key, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    public byte[] encodeAESbyComm(byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, COMM_KEY.getBytes(), data);
    }

    public byte[] encodeAESbyComm2(byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, COMM_KEY.getBytes(), data);
    }

    public byte[] decodeAES(byte[] key, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    /** Encrypts data with key; the time stamp takes no part. */
    public byte[] encodeAES(byte[] key, byte[] utc, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    /** The device's MAC, encrypted with COMM_KEY. */
    public byte[] get_dev(Object context, byte[] mac) {
        return aes(Cipher.ENCRYPT_MODE, COMM_KEY.getBytes(), mac);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
