/*
 * Restores every setting to its default on click. User and browser settings are cleared, the
 * locale and engine settings are reloaded, and page and request state are reset. Then each control
 * in the settings view is set up again from the restored values.
 */
package com.tencent.mtt.engine.settings;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class ClearAllClickListener implements View.OnClickListener {
   final SettingView settingView;

   ClearAllClickListener(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void onClick(View view) {
      AppEngine.getInstance().getUserSettings().clearClearSettings();
      BrowserSettings browserSettings = AppEngine.getInstance().getBrowserSettings();
      // The font size is read before clearSettings so that initFontSelection at the end gets both
      // the old and the restored size.
      int oldFontSize = browserSettings.getFontSize();
      browserSettings.clearSettings();
      BrowserSettings.applyLocale(this.settingView.getContext(), true);
      AppEngine.getInstance().reloadSettings();
      // The view refreshes come after reloadSettings, so they read values that are already
      // restored.
      this.settingView.reset();
      AppEngine.getServiceEngine().getPageManager().reset();
      AppEngine.getServiceEngine().getRequestManager().getStatusManager().setStatus(AppEngine.getServiceEngine().getRequestManager().getStatus());
      (new WarmUpThread(this)).start();
      AppEngine.getInstance().getScreenManager().setScreenOrientation(5);
      this.settingView.initViewMode(browserSettings.getRotateScreen());
      this.settingView.initFastPageFavorite(browserSettings.getFastPageFavorite());
      this.settingView.openClearData();
      this.settingView.clearCache();
      this.settingView.initFontSelection(oldFontSize, browserSettings.getFontSize());
      this.settingView.initUnsupportedFeatureSettingsSelection(browserSettings.isUnsupportedFeature());
      this.settingView.initDonwloadConcurrent(AppEngine.getInstance().getUserSettings().getDownloadConcurrentThreshold());
   }
}
