package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

/**
 * Exit button of the "no storage card" dialog of a required update. Without the update the browser cannot be used, so it exits.
 */
class ExitAppClick implements View.OnClickListener {
    final UpdateManager owner;

    ExitAppClick(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void onClick(View view) {
        this.owner.forced = false;
        AppEngine.getInstance().exitApp();
    }
}
