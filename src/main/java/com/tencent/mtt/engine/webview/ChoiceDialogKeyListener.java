/*
 * Key listener that closes the owning ChoiceDialog on the menu key without committing the
 * selection. It returns false for every key, so the dialog still handles each event itself.
 */
package com.tencent.mtt.engine.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ChoiceDialogKeyListener implements DialogInterface.OnKeyListener {

	ChoiceDialogKeyListener(ChoiceDialog aChoiceDialog) {
		owner = aChoiceDialog;
	}

	final ChoiceDialog owner;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			owner.dialog.dismiss();
		}

		return false;
	}

}
