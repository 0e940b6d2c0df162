package com.tencent.mtt.engine.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most capacity entries; adding one more drops the entry used least recently.
 */
public class LruCache {

    private final LinkedHashMap map;

    public LruCache(final int capacity) {
        this.map = new LinkedHashMap(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized void put(Object key, Object value) {
        map.put(key, value);
    }

    public synchronized int size() {
        return map.size();
    }
}
