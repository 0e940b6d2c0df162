package com.tencent.mtt.engine.webview;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 advances the fake progress by one step; advance() schedules the next one.
 */
class ProgressHandler extends Handler {
    final FakeProgress progress;

    ProgressHandler(FakeProgress progress) {
        this.progress = progress;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            progress.advance();
        }
    }
}
