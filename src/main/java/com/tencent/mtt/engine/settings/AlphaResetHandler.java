/*
 * On any message, hides the settings view's scrollbar by zeroing its drawable's alpha, then
 * invalidates the view so the change is redrawn.
 */
package com.tencent.mtt.engine.settings;

import android.os.Handler;
import android.os.Message;

class AlphaResetHandler extends Handler {
   final SettingView settingView;

   AlphaResetHandler(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void handleMessage(Message message) {
      this.settingView.scrollbarDrawable.setAlpha(0);
      this.settingView.invalidate();
   }
}
