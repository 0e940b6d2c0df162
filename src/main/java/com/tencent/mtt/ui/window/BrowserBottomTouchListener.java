/*
 * Drives the fast page-up button by touch. A press schedules a refresh, shows the button pressed
 * and records code 22. Moves scroll up only while longPressed is set, and a release without a long
 * press scrolls up once and unpresses the button.
 */
package com.tencent.mtt.ui.window;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.engine.AppEngine2;

class BrowserBottomTouchListener implements View.OnTouchListener {

	final BrowserWindow window;

	BrowserBottomTouchListener(BrowserWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Raw MotionEvent action values: 0 is ACTION_DOWN, 2 is ACTION_MOVE, 1 is ACTION_UP.
		if (event.getAction() == 0) {
			window.scheduleRefresh();

			window.fastPageUp.setPressed(true);
			AppEngine2.getInstance().getDownloadManager().record(22);
			return true;
		} else if (event.getAction() == 2) {
			if (window.longPressed) {
				window.scrollPageUp(true);
				return true;
			}
		} else if (event.getAction() == 1) {
			if (!window.longPressed) {
				window.scrollPageUp(true);
				window.fastPageUp.setPressed(false);
				return true;
			}
		}

		// After a long press the release reaches here, so it is not consumed and the pressed state
		// is left as it was.
		return false;
	}
}
