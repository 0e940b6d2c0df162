/*
 * Click handler that only switches the auto-download setting on. Unlike the disabling handler, it
 * starts no download.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class EnableAutoDownloadClick implements View.OnClickListener {
    final UpdateHandler owner;

    EnableAutoDownloadClick(UpdateHandler updateHandler) {
        this.owner = updateHandler;
    }

    @Override
    public void onClick(View view) {
        AppEngine.getInstance().getAutoDownloadSettings().setAutoDownload(true);
    }
}
