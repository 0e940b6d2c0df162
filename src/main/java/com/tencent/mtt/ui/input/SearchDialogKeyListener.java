/*
 * Dismisses the search engine dialog when the back key is reported, and returns false so the key
 * event is not consumed.
 */
package com.tencent.mtt.ui.input;

import android.view.KeyEvent;
import android.view.View;

class SearchDialogKeyListener implements View.OnKeyListener {
	final SearchEngineDialog dialog;

	SearchDialogKeyListener(SearchEngineDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
		}

		return false;
	}
}
