package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

/**
 * Install button of the "install the required update" dialog: starts the installer again with
 * the downloaded package.
 */
class InstallClick implements View.OnClickListener {
    final UpdateManager owner;

    InstallClick(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void onClick(View view) {
        this.owner.installApk(this.owner.apkFile);
    }
}
