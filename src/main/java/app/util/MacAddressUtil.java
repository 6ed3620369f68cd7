package app.util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's MAC address as "aa:bb:cc:dd:ee:ff", from the first interface that has one;
 * "00:00:00:00:00:00" when none can be read, so callers may always take substrings of it.
 */
public class MacAddressUtil {

    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = nif.getHardwareAddress();
                if (addr == null || addr.length != 6) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : addr) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00:00:00:00:00";
    }
}
