/*
 * Shows the activity's loading image and starts its animation; both fields are used unchecked, so
 * this must run before DismissLoadingRunnable clears them.
 */
package com.tencent.mtt;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
	
	final MainActivity activity;

	ShowLoadingRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		activity.loadingImage.setVisibility(View.VISIBLE);
		activity.loadingAnimation.start();
	}
	
}
