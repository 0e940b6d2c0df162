/*
 * Cancel-button handler for the update download dialog. It cancels the captured download task, and
 * when the update is forced it also clears the forced flag and exits the app.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask2;

class CancelDownloadClick implements View.OnClickListener {
    final UpdateManager owner;
    final DownloadTask2 task;

    CancelDownloadClick(UpdateManager updateManager, DownloadTask2 task) {
        this.owner = updateManager;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // A null task makes the click do nothing, so the app does not exit either.
        if (this.task != null) {
            this.task.cancel();
            if (this.owner.forced) {
                this.owner.forced = false;
                AppEngine.getInstance().exitApp();
            }
        }
    }
}
