package com.tencent.mtt.engine.settings;

import android.view.View;

import com.tencent.mtt.engine.AppEngine2;

/**
 * Clears the cookie manager's data and then removes all cookies.
 */
class ResetClickListener implements View.OnClickListener {
   final SettingView settingView;

   ResetClickListener(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void onClick(View view) {
      AppEngine2.getInstance().getCookieManager().clearData();
      WebSettingsManager.getInstance().clearCookies();
   }
}
