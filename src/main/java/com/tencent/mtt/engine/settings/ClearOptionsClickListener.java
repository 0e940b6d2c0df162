/*
 * Saves which of five clear options are ticked and asks for confirmation before anything is
 * cleared. Each checkbox state is copied into StartupSettings. Only when at least one box is
 * ticked is a dialog shown, and its OK button runs a ClearDataClickListener built around this
 * listener.
 */
package com.tencent.mtt.engine.settings;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

class ClearOptionsClickListener implements View.OnClickListener {
   final SettingView settingView;
   final StartupSettings settings;
   final CheckBox cbInputHistory;
   final CheckBox cbClearHistory;
   final CheckBox cbClearPassword;
   final CheckBox cbClearCache;
   final CheckBox cbClearCookies;

   ClearOptionsClickListener(SettingView settingView, StartupSettings settings, CheckBox cbInputHistory, CheckBox cbClearHistory, CheckBox cbClearPassword, CheckBox cbClearCache, CheckBox cbClearCookies) {
      this.settingView = settingView;
      this.settings = settings;
      this.cbInputHistory = cbInputHistory;
      this.cbClearHistory = cbClearHistory;
      this.cbClearPassword = cbClearPassword;
      this.cbClearCache = cbClearCache;
      this.cbClearCookies = cbClearCookies;
   }

   @Override
   public void onClick(View view) {
      // All five flags are stored before the check, so unticking everything still saves false for
      // each one even though no dialog appears.
      this.settings.setClearInputHistory(this.cbInputHistory.isChecked());
      this.settings.setClearHistory(this.cbClearHistory.isChecked());
      this.settings.setClearPassword(this.cbClearPassword.isChecked());
      this.settings.setClearCache(this.cbClearCache.isChecked());
      this.settings.setClearCookies(this.cbClearCookies.isChecked());
      // Example: with only cookies ticked, the stored flags are false, false, false, false, true
      // and the dialog is shown; with nothing ticked, no dialog is shown.
      if(this.cbInputHistory.isChecked() || this.cbClearHistory.isChecked() || this.cbClearPassword.isChecked() || this.cbClearCache.isChecked() || this.cbClearCookies.isChecked()) {
         Context context = AppEngine2.getInstance().getContext();
         MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(context);
         builder.setMessage(context.getString(R.string.setting_title_clear_sure));
         builder.setPositiveButton(R.string.ok, new ClearDataClickListener(this));
         // Cancel gets no listener, so choosing it runs no clearing code; the flags saved above
         // stay stored.
         builder.setNegativeButton(R.string.cancel, null);
         builder.create().show();
      }

   }
}
