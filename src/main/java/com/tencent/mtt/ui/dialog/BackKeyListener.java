/*
 * Dialog key listener that dismisses the dialog on the menu key and consumes that event; every
 * other key returns false and passes on.
 */
package com.tencent.mtt.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    BackKeyListener() {
    }

    @Override
	public boolean onKey(DialogInterface dialoginterface, int i,KeyEvent keyevent) {
        boolean ret = false;
        if (i == KeyEvent.KEYCODE_MENU) {
            dialoginterface.dismiss();
            ret = true;
        }
        
        return ret;
    }
}
