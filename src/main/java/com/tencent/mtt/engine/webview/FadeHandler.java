package com.tencent.mtt.engine.webview;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 arrives 100 ms after the last draw of an unpinned scroll bar: the alpha takes the
 * next value of fadeSteps and the bar is redrawn, and that draw posts the next message. Once the
 * last step (0) is reached nothing is redrawn, so the fade stops there.
 */
class FadeHandler extends Handler {
    final ScrollBarDrawable drawable;

    FadeHandler(ScrollBarDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && drawable.fadeCounter < drawable.fadeSteps.length - 1) {
            drawable.fadeCounter++;
            drawable.alpha = drawable.fadeSteps[drawable.fadeCounter];
            drawable.invalidateSelf();
        }
    }
}
