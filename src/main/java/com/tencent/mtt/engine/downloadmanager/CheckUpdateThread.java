/*
 * Background thread that asks the network manager to request an update check, so the request does
 * not block the thread that started it.
 */
package com.tencent.mtt.engine.downloadmanager;

import com.tencent.mtt.engine.AppEngine2;

class CheckUpdateThread extends Thread {
    final UpdateManager owner;

    CheckUpdateThread(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void run() {
        AppEngine2.getInstance().getNetManager().requestUpdateCheck();
    }
}
