package com.tencent.mtt.engine.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * One Cache per name, created on first use.
 */
public class CacheManager {

    /** Entries each named cache keeps. */
    private static final int CAPACITY = 20;

    private static final Map caches = new HashMap();

    public static synchronized Cache getCache(String name) {
        Cache cache = (Cache) caches.get(name);
        if (cache == null) {
            cache = new Cache(name, CAPACITY);
            caches.put(name, cache);
        }
        return cache;
    }
}
