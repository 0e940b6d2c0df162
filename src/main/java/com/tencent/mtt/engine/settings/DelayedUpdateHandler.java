/*
 * On any message, turns a pending swap request on the settings view into a ready swap, then asks
 * its callback, when one is set, to refresh.
 */
package com.tencent.mtt.engine.settings;

import android.os.Handler;
import android.os.Message;

class DelayedUpdateHandler extends Handler {
   final SettingView settingView;

   DelayedUpdateHandler(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void handleMessage(Message message) {
      if(this.settingView.swapRequested) {
         this.settingView.swapRequested = false;
         this.settingView.swapReady = true;
      }

      if(this.settingView.callback != null) {
         this.settingView.callback.onRefresh();
      }

   }
}
