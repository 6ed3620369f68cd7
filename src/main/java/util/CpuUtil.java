package util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import helper.HashUtil;

/**
 * The CPU's serial number (from /proc/cpuinfo) and a key derived from it.
 */
public class CpuUtil {

    public static String getCpuId(Context context) {
        return serial();
    }

    /** MD5 hex of the CPU id. */
    public static String getCpuKey() {
        return HashUtil.digest(serial());
    }

    /** The "Serial" of /proc/cpuinfo; Build.HARDWARE when the CPU reports none. */
    private static String serial() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("Serial")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }
}
