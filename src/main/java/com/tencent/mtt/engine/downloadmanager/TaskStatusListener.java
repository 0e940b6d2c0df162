/*
 * Forwards download-task events to UpdateManager as delayed messages: finish as 4, pause as 5, and
 * error as 6 unless the task's state is already 6. Create and start events are ignored, and every
 * message reaches the handler 300 ms later through postMessage.
 */
package com.tencent.mtt.engine.downloadmanager;

import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;

class TaskStatusListener implements TaskListener {
    final UpdateManager owner;

    TaskStatusListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void onCreate(DownloadTask2 task) {
    }

    @Override
    public void onStart(DownloadTask2 task) {
    }

    @Override
    public void onError(DownloadTask2 task) {
        if (task.getState() != 6) {
            this.owner.postMessage(6, task);
        }
    }

    @Override
    public void onFinish(DownloadTask2 task) {
        this.owner.postMessage(4, task);
    }

    @Override
    public void onPause(DownloadTask2 task) {
        this.owner.postMessage(5, task);
    }
}
