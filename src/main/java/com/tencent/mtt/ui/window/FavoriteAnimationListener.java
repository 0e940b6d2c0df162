package com.tencent.mtt.ui.window;

import android.view.animation.Animation;

/**
 * Listener for the favorite window's closing animation: once it ends the window is dismissed.
 */
class FavoriteAnimationListener implements Animation.AnimationListener {
	final FavoriteWindow window;

	FavoriteAnimationListener(FavoriteWindow window) {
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
		window.dismiss();
	}
}
