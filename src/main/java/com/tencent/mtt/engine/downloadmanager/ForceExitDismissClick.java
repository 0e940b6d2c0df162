/*
 * Click handler that clears the UpdateManager's forced flag, reached through the UpdateHandler's
 * owner, and then exits the app.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class ForceExitDismissClick implements View.OnClickListener {
    final UpdateHandler owner;

    ForceExitDismissClick(UpdateHandler updateHandler) {
        this.owner = updateHandler;
    }

    @Override
    public void onClick(View view) {
        this.owner.owner.forced = false;
        AppEngine.getInstance().exitApp();
    }
}
