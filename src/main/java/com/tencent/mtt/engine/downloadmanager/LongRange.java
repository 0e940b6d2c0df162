/*
 * Mutable pair of long start and end values; nothing checks their order.
 */
package com.tencent.mtt.engine.downloadmanager;

public class LongRange {
    public long end;
    public long start;

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
