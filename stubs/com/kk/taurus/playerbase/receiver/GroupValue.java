// Stand-in for PlayerBase's GroupValue (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.receiver;

/** Values shared by the receivers of one group; no cover here reads them, so none are kept. */
public class GroupValue {
    public void putBoolean(String key, boolean value) {
    }
}
