/*
 * Stops the activity's loading animation and hides its loading image, then nulls both fields, so a
 * second run does nothing and ShowLoadingRunnable must not run afterwards.
 */
package com.tencent.mtt;

import android.view.View;

class DismissLoadingRunnable implements Runnable {
	final MainActivity activity;

	DismissLoadingRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		if (activity.loadingAnimation != null) {
			activity.loadingAnimation.stop();
			activity.loadingAnimation = null;
		}
		if (activity.loadingImage != null) {
			activity.loadingImage.setVisibility(View.GONE);
			activity.loadingImage = null;
		}
	}
}
