/*
 * Forwards each click to the input view's listener through onInputClick, and skips it when none is
 * set.
 */
package com.tencent.mtt.ui.input;

import android.view.View;

class InputViewClickListener implements View.OnClickListener {
	InputView inputView;

	@Override
	public void onClick(View v) {
		if (inputView.inputListener != null) {
			inputView.inputListener.onInputClick();
		}
	}

}
