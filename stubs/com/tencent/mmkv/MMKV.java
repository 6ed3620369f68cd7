// Stand-in for MMKV (com.tencent.mmkv, a native key-value store); the app only initialises it.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    private static String rootDir;

    /** Sets up the store's folder under the app's files and returns its path, as MMKV does. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }
}
