/*
 * Runs a single request-manager sendRequest(4) call on its own thread, off the caller's thread.
 */
package com.tencent.mtt.engine.settings;

import com.tencent.mtt.engine.AppEngine;

class OwnerThread extends Thread {
   final SettingView settingView;

   OwnerThread(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void run() {
      AppEngine.getServiceEngine().getRequestManager().sendRequest(4);
   }
}
