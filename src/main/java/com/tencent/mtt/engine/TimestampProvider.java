/*
 * Supplies a timestamp as a long value on request.
 */
package com.tencent.mtt.engine;

public interface TimestampProvider {
    long getTimestamp();
}
