/*
 * Closes the AudioOptionsDialog's dialog when the Menu key is pressed.
 */
package com.tencent.mtt.engine;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PopupKeyDismissListener implements DialogInterface.OnKeyListener {
	final AudioOptionsDialog owner;
	PopupKeyDismissListener(AudioOptionsDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
				dialog.dismiss();
			break;
		}
		// Returns false for every key, including Menu, so the event is never consumed.
		return false;
	}
}
