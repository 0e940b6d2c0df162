/*
 * Click handler that starts downloading the captured URL through the UpdateManager reached via the
 * UpdateHandler's owner.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

class DownloadClick implements View.OnClickListener {
    final UpdateHandler owner;
    final String url;

    DownloadClick(UpdateHandler updateHandler, String url) {
        this.owner = updateHandler;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        this.owner.owner.startDownload(this.url);
    }
}
