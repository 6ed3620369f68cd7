// Stand-in for PlayerBase's PLog switch (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.log;

public class PLog {
    public static boolean LOG_OPEN = false;
}
