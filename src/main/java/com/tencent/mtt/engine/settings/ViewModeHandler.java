/*
 * Applies a screen-rotation choice posted as message code 1 with the choice in arg1. The value is
 * always saved to the browser settings. Then 1 restores the main activity's default window mode
 * when an activity exists, 2 sets screen orientation 1, and 3 sets orientation 0. Other values are
 * only saved, and other message codes are ignored.
 */
package com.tencent.mtt.engine.settings;

import android.os.Handler;
import android.os.Message;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;

class ViewModeHandler extends Handler {
   final SettingView settingView;

   ViewModeHandler(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 1: {
         int rotateScreen = message.arg1;
         AppEngine.getInstance().getBrowserSettings().setRotateScreen(rotateScreen);
         if(rotateScreen == 1) {
            MainActivity activity = AppEngine.getInstance().getMainActivity();
            if(activity != null) {
               activity.applyDefaultWindowMode();
            }
            break;
         }

         if(rotateScreen == 2) {
            AppEngine.getInstance().getScreenManager().setScreenOrientation(1);
            break;
         }

         if(rotateScreen == 3) {
            AppEngine.getInstance().getScreenManager().setScreenOrientation(0);
         }
         break;
      }
      default:
         break;
      }
   }
}
