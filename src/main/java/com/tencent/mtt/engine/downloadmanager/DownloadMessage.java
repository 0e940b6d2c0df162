package com.tencent.mtt.engine.downloadmanager;

import com.tencent.mtt.engine.download.DownloadTask;

/**
 * The object of DownloadHandler message 1: the task to confirm and who to tell the answer.
 */
class DownloadMessage {
    final DownloadTask task;
    final DownloadAction action;

    DownloadMessage(DownloadTask task, DownloadAction action) {
        this.task = task;
        this.action = action;
    }
}
