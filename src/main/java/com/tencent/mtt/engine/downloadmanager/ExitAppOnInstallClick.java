package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

/**
 * Exit button of the "install the required update" dialog. Without the update the browser cannot be used, so it exits.
 */
class ExitAppOnInstallClick implements View.OnClickListener {
    final UpdateManager owner;

    ExitAppOnInstallClick(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void onClick(View view) {
        this.owner.forced = false;
        AppEngine.getInstance().exitApp();
    }
}
