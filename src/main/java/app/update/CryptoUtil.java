/*
 * Builds device-bound keys and encrypts or decrypts request text. Some keys come from hashing part
 * of the MAC address with a fixed salt and either the device model or caller data, keeping 16
 * characters of the digest. Other methods pass an entry of keys to the app's JniApi instead, and
 * the randomly chosen index into keys is returned with the result.
 */
package app.update;

import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import cn.dolit.utils.common.Debuger;

import com.calvemex.android.iptv.arb.film.MyApplication;

import app.codec.Base64Util;
import app.dns.AppConfig;
import app.util.DeviceIdentity;
import helper.HashUtil;
import app.util.MacAddressUtil;

public class CryptoUtil {
    public static String[] keys = new String[]{"KEY_PLACEHOLDER_0", "KEY_PLACEHOLDER_1", "KEY_PLACEHOLDER_2", "KEY_PLACEHOLDER_3", "KEY_PLACEHOLDER_4", "KEY_PLACEHOLDER_5", "KEY_PLACEHOLDER_6", "KEY_PLACEHOLDER_7", "KEY_PLACEHOLDER_8"};

    public static String deviceKey(){
        // substring(4,10) keeps six characters and throws if getMac returns fewer than ten;
        // characters 8 to 23 of the digest give a 16-character key.
        String mac = MacAddressUtil.getMac().substring(4,10)+"SALT_PLACEHOLDER"+ Build.MODEL;
        return HashUtil.digest(mac).substring(8,24);
    }

    public static String decryptWithDeviceKey(String cipherText){
        // The same device key serves as both the AES key and the IV.
        return AesCipher.decryptString(cipherText,deviceKey(), deviceKey(),"utf8");
    }

    public static String decryptWithKeyIndex(String cipherText, Integer keyIndex){
        byte[] base64Bytes = Base64.decode(cipherText.getBytes(), Base64.NO_WRAP);

        // keyIndex is used unchecked: null throws on unboxing, and a value outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        byte[] data = MyApplication.getInstance().getJniApi().decodeAES(keys[keyIndex].getBytes(), base64Bytes);
        String result = "";
        try {
            // A null result from decodeAES makes this throw, and the method then returns the empty
            // string.
            result = new String(data);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    public static String encodeDevice(String macString) {
        byte[] encodedDevice = MyApplication.getInstance().getJniApi().get_dev(null, macString.trim().getBytes());
        return  new String(Base64.encode(encodedDevice, Base64.NO_WRAP));
    }

    public static Pair<Integer,String> generateParams(String param) {

        // Math.random() is below 1, so this gives 1 to 7, e.g. 0.99 * 7 = 6.93, truncated to 6,
        // plus 1 gives 7; entries 0 and 8 are never picked here.
        int keyIndex = (int) (Math.random() * 7) + 1;

        String macString = MacAddressUtil.getMac();
        Debuger.printfError("getEncryptionParamsN macString :" + macString);
        String tableKey = keys[keyIndex];
        String digest = HashUtil.digest(macString + DeviceIdentity.get() + tableKey + param);

        String key = digest.substring(8, 24);

        // The index comes first here, while encryptParams puts it second.
        return new Pair<>(keyIndex, key);
    }

    public  static String encryptText(String text,String keyData){
        String aeskey = deriveKey(keyData);
        byte[] encrypted = AesCipher.encryptBytes(text.getBytes(),aeskey.getBytes(),aeskey.getBytes());
        return new String(Base64Util.encode(encrypted));
    }

    public static Pair<String,Integer> encryptParams(String params, String utctime){
        int keyIndex = (int) (Math.random() * 7) + 1;
        Debuger.printfError("getEncryptionParamsN t", String.valueOf(keyIndex));
        byte[] encrypted = MyApplication.getInstance().getJniApi().encodeAES(keys[keyIndex].getBytes(), utctime.getBytes(), params.getBytes());
        String ciphertextStr = new String(Base64.encodeToString(encrypted, Base64.NO_WRAP));
        Debuger.printfError("getEncryptionParamsN  params", params);
        Debuger.printfError("getEncryptionParamsN  model", AppConfig.DeviceInfo.model);
        Debuger.printfError("getEncryptionParamsN  utctime", utctime);
        Debuger.printfError("getEncryptionParamsN  ciphertextStr", ciphertextStr);
        return new Pair<>(ciphertextStr,keyIndex);
    }

    public static String deriveKey(String data) {
        String macString = MacAddressUtil.getMac();
        String digest = HashUtil.digest(macString.substring(4,10)+"SALT_PLACEHOLDER"+data);
        return digest.substring(8, 24);
    }
}
