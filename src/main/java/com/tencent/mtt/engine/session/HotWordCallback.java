/*
 * Callback that receives one string of data when it arrives.
 */
package com.tencent.mtt.engine.session;

public interface HotWordCallback {
    void onData(String data);
}
