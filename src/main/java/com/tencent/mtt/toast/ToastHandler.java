/*
 * Receives toast requests that ToastManager posts and runs them on the looper of the thread that
 * built this handler. Code 1 shows a string resource from arg1, code 2 shows text from obj, and
 * code 3 shows a View from obj. Each uses arg2 as the duration, and other codes are ignored.
 */
package com.tencent.mtt.toast;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ToastHandler extends Handler {
    final ToastManager manager;

    ToastHandler(ToastManager tm) {
        this.manager = tm;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int resid = msg.arg1;
                int duration = msg.arg2;
                this.manager.showResourceNow(resid, duration);
                return;
            case 2:
                String text = (String) msg.obj;
                duration = msg.arg2;
                this.manager.showTextNow(text, duration);
                return;
            case 3:
                View view = (View) msg.obj;
                duration = msg.arg2;
                this.manager.showViewNow(view, duration);
                return;
            default:
                return;
        }
    }
}
