/*
 * Listens to a BrokerSession's multipart tasks and reacts only to kind 2, the stat request.
 * Success reports the reply to the session with both flags true. On both success and error, if the
 * session still has a stat pending, the app's last time is reset to zero.
 */
package com.tencent.mtt.engine.session;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.MultipartTask;
import com.tencent.mtt.engine.download.TaskListener;

class SessionTaskListener implements TaskListener {

    final BrokerSession manager;

    SessionTaskListener(BrokerSession manager) {
        this.manager = manager;
    }

    public void onCreate(DownloadTask2 task) {
    }

    public void onStart(DownloadTask2 task) {
    }

    public void onFinish(DownloadTask2 task) {
        if (task instanceof MultipartTask) {
            try {
                switch (task.kind) {
                    case 2:
                        this.manager.onStatReply(true, true);
                        // This check runs after onStatReply, so it sees whatever pending state
                        // that call leaves behind.
                        if (this.manager.isStatPending()) {
                            AppEngine.getInstance().setLastTime(0L);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public void onError(DownloadTask2 task) {
        if (task instanceof MultipartTask) {
            switch (task.kind) {
                case 2:
                    // Unlike the success path, nothing is reported to the session on error. Only
                    // the last time is reset, and only while a stat is still pending.
                    if (this.manager.isStatPending()) {
                        AppEngine.getInstance().setLastTime(0L);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public void onPause(DownloadTask2 task) {
    }
}
