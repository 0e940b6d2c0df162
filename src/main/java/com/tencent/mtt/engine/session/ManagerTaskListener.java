/*
 * Routes the result of each MultipartTask sent by a BrokerSession back into that session, choosing
 * a handler by the task's kind code. On success, the response bytes go to the matching reply
 * method and a UrlRecord with the elapsed time is submitted. On error, the session either gets a
 * give-up or retry callback for that kind, or it moves to its next host and restarts the request.
 * Tasks that are not MultipartTask are ignored on both paths.
 */
package com.tencent.mtt.engine.session;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.MultipartTask;
import com.tencent.mtt.engine.download.TaskListener;
import com.tencent.mtt.engine.stats.UrlRecord;

class ManagerTaskListener implements TaskListener {

    final BrokerSession manager;

    ManagerTaskListener(BrokerSession manager) {
        this.manager = manager;
    }

    public void onCreate(DownloadTask2 task) {
    }

    public void onStart(DownloadTask2 task) {
    }

    /**
     * Kind 2 passes only success flags, never the bytes. An exception thrown by a handler is
     * printed, and it also skips the UrlRecord submission for that task.
     */
    public void onFinish(DownloadTask2 task) {
        if (task instanceof MultipartTask) {
            MultipartTask mtask = (MultipartTask) task;
            try {
                // Kind codes by handler: 0 verify, 1 login, 2 stat, 3 update, 4 fresh, 5 splash, 6
                // plugin check, 7 batch.
                switch (task.kind) {
                    case 0:
                        this.manager.onVerifyReplyBytes(mtask.getResponseBytes());
                        break;
                    case 1:
                        this.manager.onLoginReplyBytes(mtask.getResponseBytes());
                        break;
                    case 2:
                        this.manager.onStatReply(true, false);
                        break;
                    case 3:
                        this.manager.onUpdateBytes(mtask.getResponseBytes());
                        break;
                    case 4:
                        this.manager.onFreshReplyBytes(mtask.getResponseBytes());
                        break;
                    case 5:
                        this.manager.onSplashReplyBytes(mtask.getResponseBytes());
                        break;
                    case 6:
                        this.manager.onPluginCheckReplyBytes(mtask.getResponseBytes());
                        break;
                    case 7:
                        this.manager.onBatReplyBytes(true, mtask.getResponseBytes());
                        task.getTotalBytes();
                        int len = mtask.getResponseBytes().length;
                        break;
                }
                // Every multipart task that finishes without an exception reaches this point,
                // including kinds outside 0 to 7, because it sits after the switch.
                UrlRecord stat = new UrlRecord();
                stat.duration = task.getElapsedMillis();
                stat.page = true;
                // The type field receives the task's connection timeout value.
                stat.type = task.getConnectionTimeout();
                stat.resource = true;
                AppEngine2.getInstance().getDownloadManager().submit(stat);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public void onError(DownloadTask2 task) {
        // A task in state 6 skips all error handling, so it triggers neither a retry nor a failure
        // callback.
        if (task.state != 6 && (task instanceof MultipartTask)) {
            // When the current host equals this fixed address, which is also UserInfo's default
            // server, hosts are not rotated. Kinds 2 to 7 get their give-up or retry callback, and
            // kinds 0 and 1 get nothing. For example, a failed kind 6 here calls
            // onPluginCheckFailed and returns.
            if ("http://api.host.example:28000".equals(this.manager.getWupHost())) {
                switch (task.kind) {
                    case 2:
                        this.manager.onStatReply(false, false);
                        return;
                    case 3:
                        this.manager.notifyUpdateEmpty();
                        return;
                    case 4:
                        this.manager.retrySplash();
                        return;
                    case 5:
                        this.manager.restartPluginCheck();
                        return;
                    case 6:
                        this.manager.onPluginCheckFailed();
                        return;
                    case 7:
                        this.manager.onBatReplyBytes(false, null);
                        return;
                    default:
                        return;
                }
            }
            // For any other host, the session advances to its next host first, so the restart
            // calls below go to that host. Kinds 0, 1, 6 and 7 restart their request. Kinds 2 to 5
            // take the same callbacks as the fixed-host branch.
            this.manager.nextWupHost();
            switch (task.kind) {
                case 0:
                    this.manager.startVerify();
                    break;
                case 1:
                    this.manager.startLogin();
                    break;
                case 2:
                    this.manager.onStatReply(false, false);
                    break;
                case 3:
                    this.manager.notifyUpdateEmpty();
                    break;
                case 4:
                    this.manager.retrySplash();
                    break;
                case 5:
                    this.manager.restartPluginCheck();
                    break;
                case 6:
                    this.manager.startPluginCheck();
                    break;
                case 7:
                    this.manager.startBatch();
                    break;
            }
        }
    }

    public void onPause(DownloadTask2 task) {
    }
}
