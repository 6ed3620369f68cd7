// Stand-in for PlayerBase's ReceiverGroup (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The receivers (covers) of one video view, by key, and their shared values. */
public class ReceiverGroup {
    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();

    public void addReceiver(String key, IReceiver receiver) {
        receivers.put(key, receiver);
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }

    public List<IReceiver> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    public void clearReceivers() {
        receivers.clear();
    }
}
