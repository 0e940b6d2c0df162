package com.tencent.mtt.ui.window;

import android.view.View;

/**
 * The expand button is shown while the window is in its header state (bars hidden); a click
 * leaves that state, so the toolbar and tab bar come back.
 */
class ExpandButtonClickListener implements View.OnClickListener {
	final BrowserWindow window;

	ExpandButtonClickListener(BrowserWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View view) {
		window.setVisibilityState(false, true);
	}
}
