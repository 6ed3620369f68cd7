// Stand-in for PlayerBase's GroupValue (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.receiver;

import java.util.HashMap;
import java.util.Map;

/** Values shared by the receivers of one group. */
public class GroupValue {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }
}
