/*
 * Signs the user out on click. The account manager is cleared, WebView-saved site and HTTP-auth
 * passwords are wiped, two stored auth and user values in the browser settings are set to null,
 * and the account session is logged out.
 */
package com.tencent.mtt.engine.settings;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;

class LogoutClickListener implements View.OnClickListener {
   final SettingView settingView;

   LogoutClickListener(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void onClick(View view) {
      AppEngine2.getInstance().getAccountManager().clear();
      WebSettingsManager.getInstance().clearSavedPasswords(AppEngine2.getInstance().getContext());
      AppEngine.getInstance().getBrowserSettings().setEvernoteAuth((String)null);
      AppEngine.getInstance().getBrowserSettings().setEvernoteUser((String)null);
      AppEngine.getInstance().getAccountSession().logOut();
   }
}
