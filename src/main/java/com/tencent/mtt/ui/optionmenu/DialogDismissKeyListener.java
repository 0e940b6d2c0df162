/*
 * Dismisses the dialog it is attached to whenever the menu key is reported, and returns false so
 * the key event is not consumed.
 */
package com.tencent.mtt.ui.optionmenu;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogDismissKeyListener implements DialogInterface.OnKeyListener {
	final FastPageFavoriteDialog owner;

	DialogDismissKeyListener(FastPageFavoriteDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dialog.dismiss();
		}
		return false;
	}
}
