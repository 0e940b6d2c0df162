/*
 * On click, wipes WebView icons, form data and the WebView cache directory through
 * WebSettingsManager, then clears the app's preference cache and browsing history.
 */
package com.tencent.mtt.engine.settings;

import android.view.View;

import com.tencent.mtt.engine.AppEngine2;

class ClearCacheClickListener implements View.OnClickListener {
   final SettingView settingView;

   ClearCacheClickListener(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void onClick(View view) {
      WebSettingsManager.getInstance().clearWebCache(AppEngine2.getInstance().getContext());
      AppEngine2.getInstance().getPrefsManager().clearCache();
      AppEngine2.getInstance().getHistoryManager().clear();
   }
}
