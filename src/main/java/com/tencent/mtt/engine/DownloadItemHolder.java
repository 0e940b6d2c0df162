package com.tencent.mtt.engine;

import android.os.Handler;
import android.os.Message;

/**
 * AppEngine2's messenger to the UI thread. It is created in attachContext on the UI thread, and
 * hands each message (38: a text to show in an alert, 40: a posted text) on to AppEngine's UI
 * handler.
 */
class DownloadItemHolder extends Handler {
    final AppEngine2 owner;

    DownloadItemHolder(AppEngine2 owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Message forward = AppEngine.getInstance().getUiHandler().obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
        forward.sendToTarget();
    }
}
