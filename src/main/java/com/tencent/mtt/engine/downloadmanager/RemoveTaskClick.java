/*
 * Confirm handler for the restart dialog. It removes the task at the index captured when the
 * dialog was built, then refreshes the downloads.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class RemoveTaskClick implements View.OnClickListener {
    final DownloadHandler owner;
    final int taskIndex;

    RemoveTaskClick(DownloadHandler downloadHandler, int taskIndex) {
        this.owner = downloadHandler;
        this.taskIndex = taskIndex;
    }

    @Override
    public void onClick(View view) {
        AppEngine.getInstance().getDownloadStore().removeTask(this.taskIndex);
        AppEngine.getInstance().refreshDownloads();
    }
}
