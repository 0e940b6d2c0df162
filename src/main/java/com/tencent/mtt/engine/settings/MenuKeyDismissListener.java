/*
 * Lets the Menu key close a dialog: it dismisses the dialog and returns true to consume the event.
 * Any other key returns false, so the dialog's normal key handling still runs.
 */
package com.tencent.mtt.engine.settings;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyDismissListener implements DialogInterface.OnKeyListener {
   final SettingView settingView;

   MenuKeyDismissListener(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled;
      if(keyCode == KeyEvent.KEYCODE_MENU) {
         dialog.dismiss();
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
