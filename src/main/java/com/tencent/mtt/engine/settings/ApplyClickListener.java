/*
 * Click handler that applies pending settings through the settings controller and then removes
 * every cookie through WebSettingsManager; the view passed in is kept but not read.
 */
package com.tencent.mtt.engine.settings;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class ApplyClickListener implements View.OnClickListener {
   final SettingView settingView;

   ApplyClickListener(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void onClick(View view) {
      AppEngine.getInstance().getSettingsController().apply();
      WebSettingsManager.getInstance().clearCookies();
   }
}
