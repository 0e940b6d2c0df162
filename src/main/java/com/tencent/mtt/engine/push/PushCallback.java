/*
 * Receives a batch of push infos together with the manager that delivered them.
 */
package com.tencent.mtt.engine.push;

import java.util.ArrayList;

public interface PushCallback {
    public void onPushBatch(PushManager mgr, ArrayList infos);
}
