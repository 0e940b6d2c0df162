/*
 * Applies the clear-data dialog's choices when clicked: each checked box of the
 * ClearOptionsClickListener runs its own clearing step, independently and in the order input
 * history, history, passwords, cache, cookies. Unchecked boxes are skipped.
 */
package com.tencent.mtt.engine.settings;

import android.view.View;
import android.webkit.CookieManager;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.window.BrowserWindow;

class ClearDataClickListener
  implements View.OnClickListener
{
  /**
   * Supplies the checkboxes, which are read at click time rather than when this listener is built.
   */
  final ClearOptionsClickListener dialog;

  ClearDataClickListener(ClearOptionsClickListener options)
  {
    this.dialog = options;
  }

  @Override
  public void onClick(View view)
  {
    if (this.dialog.cbInputHistory.isChecked())
      AppEngine.getInstance().getHistoryStore().clearInputHistory();
    if (this.dialog.cbClearHistory.isChecked())
      AppEngine.getInstance().getHistoryStore().clearHistory();
    if (this.dialog.cbClearPassword.isChecked())
    {
      // The password option also clears the account manager and the stored auth/user values, and
      // logs the account out.
      AppEngine2.getInstance().getAccountManager().clear();
      WebSettingsManager.getInstance().clearSavedPasswords(AppEngine2.getInstance().getContext());
      AppEngine.getInstance().getBrowserSettings().setEvernoteAuth(null);
      AppEngine.getInstance().getBrowserSettings().setEvernoteUser(null);
      AppEngine.getInstance().getEvernoteSession().logOut();
    }
    if (this.dialog.cbClearCache.isChecked())
    {
      // The cache option clears AppEngine2's preferences manager and history manager, not
      // AppEngine's history store.
      AppEngine2.getInstance().getPrefsManager().clear();
      AppEngine2.getInstance().getHistoryManager().clearAll();
    }
    if (this.dialog.cbClearCookies.isChecked())
    {
      AppEngine2.getInstance().getCookieManager().clearAll();
      // WebView cookies are removed only when BrowserWindow.isWindowEnabled() is true. CookieManager2
      // is cleared either way.
      if (BrowserWindow.isWindowEnabled())
        CookieManager.getInstance().removeAllCookie();
    }
  }
}
