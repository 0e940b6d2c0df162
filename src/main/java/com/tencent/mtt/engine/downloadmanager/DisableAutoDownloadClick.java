/*
 * Click handler that switches the auto-download setting off and then starts downloading the
 * captured URL through the UpdateManager owned by the given UpdateHandler.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class DisableAutoDownloadClick implements View.OnClickListener {
    final UpdateHandler owner;
    final String url;

    DisableAutoDownloadClick(UpdateHandler updateHandler, String url) {
        this.owner = updateHandler;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        AppEngine.getInstance().getAutoDownloadSettings().setAutoDownload(false);
        this.owner.owner.startDownload(this.url);
    }
}
