/*
 * Dismisses the search engine dialog on any touch it reports as outside, and returns true so every
 * touch is consumed.
 */
package com.tencent.mtt.ui.input;

import android.view.MotionEvent;
import android.view.View;

class SearchDialogTouchListener implements View.OnTouchListener {
	final SearchEngineDialog dialog;

	SearchDialogTouchListener(SearchEngineDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (dialog.isOutsideTouch(event)) {
			dialog.dismiss();
		}

		return true;
	}
}
