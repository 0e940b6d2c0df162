/*
 * Click handler for the negative button of the resume-last-download prompt; it calls clearTasks on
 * the engine's download store.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class ClearTasksClick implements View.OnClickListener {
    final DownloadHandler owner;

    ClearTasksClick(DownloadHandler downloadHandler) {
        this.owner = downloadHandler;
    }

    @Override
    public void onClick(View view) {
        AppEngine.getInstance().getDownloadStore().clearTasks();
    }
}
