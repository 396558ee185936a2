/*
 * Lazily created singleton map that holds objects under a long key, such as a timestamp, for one
 * later pickup. take returns the value and removes it, or returns null when the key is absent.
 */
package com.alnenia.hookup.threejoy;

import java.util.HashMap;

public class PendingStore {

    public static PendingStore instance;
    private HashMap<Long, Object> pending = new HashMap<>();

    private PendingStore() {
    }

    public static PendingStore getInstance() {
        if (instance == null)
            instance = new PendingStore();
        return instance;
    }

    public Object take(Long key) {
        Object value = pending.get(key);
        pending.remove(key);
        return value;
    }

    public void put(long timestamp, Object data) {
        pending.put(timestamp, data);
    }
}
