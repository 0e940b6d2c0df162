package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

/**
 * OK of the "resume the unfinished download?" dialog: every download left from the last run
 * starts again.
 */
class ResumeAllClickListener implements View.OnClickListener {
    final DownloadHandler owner;

    ResumeAllClickListener(DownloadHandler downloadHandler) {
        this.owner = downloadHandler;
    }

    @Override
    public void onClick(View view) {
        AppEngine.getInstance().getDownloadStore().resumeAll();
    }
}
