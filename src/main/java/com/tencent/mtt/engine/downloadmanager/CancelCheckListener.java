/*
 * Cancelling the update-check progress dialog tells the network manager to cancel the pending
 * update check. The stored UpdateManager is kept but not read here.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.content.DialogInterface;

import com.tencent.mtt.engine.AppEngine2;

class CancelCheckListener implements DialogInterface.OnCancelListener {
    final UpdateManager owner;

    CancelCheckListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AppEngine2.getInstance().getNetManager().cancelUpdateCheck();
    }
}
