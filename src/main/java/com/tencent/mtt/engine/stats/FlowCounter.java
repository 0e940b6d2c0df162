/*
 * Holds two running amounts, a total and a pending part, for one numbered flow type; the type is
 * fixed at construction and not exposed here.
 */
package com.tencent.mtt.engine.stats;

/**
 * 统计数据存储
 */
public class FlowCounter {
    /**
     * Both amounts start at zero.
     */
    public FlowCounter(int type) {
        this(type, 0L, 0L);
    }

    public FlowCounter(int type, long total, long pending) {
        this.type = type;
        this.total = total;
        this.pending = pending;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getPending() {
        return pending;
    }

    public void setPending(long pending) {
        this.pending = pending;
    }

    private int type;
    private long total;
    private long pending;

}
