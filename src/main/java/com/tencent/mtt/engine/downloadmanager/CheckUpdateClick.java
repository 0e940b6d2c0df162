/*
 * Click handler that starts a new update check through the UpdateManager held as the owner of the
 * given UpdateHandler.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.view.View;

class CheckUpdateClick implements View.OnClickListener {
    final UpdateHandler owner;

    CheckUpdateClick(UpdateHandler updateHandler) {
        this.owner = updateHandler;
    }

    @Override
    public void onClick(View view) {
        this.owner.owner.checkUpdate();
    }
}
