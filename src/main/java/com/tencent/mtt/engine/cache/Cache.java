package com.tencent.mtt.engine.cache;

/**
 * A named LruCache, handed out by CacheManager.
 */
public class Cache extends LruCache {

    private final String name;

    public Cache(String name, int capacity) {
        super(capacity);
        this.name = name;
    }

    @Override
    public String toString() {
        return "Cache[" + name + ", " + size() + " entries]";
    }
}
