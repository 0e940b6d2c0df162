/*
 * Eases a 0..1 progress value for the scroller that ScrollLayout builds; a positive tension makes
 * it go past 1 before settling at 1.
 */
package com.tencent.mtt.ui.scroll;

import android.view.animation.Interpolator;

class OvershootInterpolator implements Interpolator {
	final ScrollLayout view; // parent view

	// 0.0 off
	private float tension;

	public OvershootInterpolator(ScrollLayout v) {
		view = v;
		tension = 1.3f;
	}

	/**
	 * Disable overshoot.
	 */
	public void disableOvershoot() {
		// Nothing in this class sets tension back to a nonzero value after this.
		tension = 0;
	}

	@Override
	public float getInterpolation(float input) {
		// With t shifted to input - 1 the curve is t²((T+1)t + T) + 1, which is 0 at input 0 and 1
		// at input 1; with T = 0 it reduces to a cubic ease-out, t³ + 1.
		input -= 1.0f;
		return input * input
				* ((tension + 1) * input + tension)
				+ 1.0f;
	}
}
