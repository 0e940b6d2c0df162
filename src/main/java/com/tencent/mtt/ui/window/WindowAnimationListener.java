package com.tencent.mtt.ui.window;

import android.view.animation.Animation;

/**
 * Listener for the browser window's exit animation: once it ends the window is hidden.
 */
class WindowAnimationListener implements Animation.AnimationListener {
	final BrowserWindow window;

	WindowAnimationListener(BrowserWindow window) {
		this.window = window;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		window.setVisibility(android.view.View.GONE);
	}
}
