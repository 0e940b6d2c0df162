/*
 * Dismisses the option menu only when the animation ends; the start and repeat callbacks do
 * nothing, so the animation always plays out first.
 */
package com.tencent.mtt.ui.optionmenu;

import android.view.animation.Animation;

/**
 * Hides the option menu once its slide-down animation has ended.
 */
class DismissAnimationListener implements Animation.AnimationListener {
	final OptionMenuDialog dialog;

	DismissAnimationListener(OptionMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.dismissMenu();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
