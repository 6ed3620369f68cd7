// Stand-in for PlayerBase's PlayerLibrary (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.config;

import android.content.Context;

/**
 * Keeps the application context the players are made with.
 */
public class PlayerLibrary {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
