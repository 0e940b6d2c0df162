/*
 * On the back key, sets the dialog's showing flag through the preference so a held-open dialog can
 * still close. It returns false so normal back handling continues.
 */
package com.tencent.mtt.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PreferenceKeyListener implements DialogInterface.OnKeyListener {
    final WorkingDialogPreference preference;

    PreferenceKeyListener(WorkingDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            preference.setDialogShowing(dialog, true);
        }
        return false;
    }
}
