/*
 * Dialog key listener that dismisses its dialog when the Menu key is pressed.
 */
package com.tencent.mtt.engine;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyDismissListener2 implements DialogInterface.OnKeyListener {
	final DownloadDialog owner;

	MenuKeyDismissListener2(DownloadDialog downloadDialog) {
		this.owner = downloadDialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dialog.dismiss();
		}
		// Returning false leaves every key, Menu included, unconsumed, so the dialog's own key
		// handling still runs.
		return false;
	}
}
