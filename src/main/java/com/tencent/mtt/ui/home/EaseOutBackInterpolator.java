/*
 * Ease-out-back curve: with u = t - 1 it returns u²((1+s)u+s)+1, which is 0 at t=0 and 1 at t=1
 * and overshoots above 1 near the end; resetTension drops s from 1.3 to 0, leaving plain cubic
 * u³+1.
 */
package com.tencent.mtt.ui.home;

import android.view.animation.Interpolator;

class EaseOutBackInterpolator implements Interpolator {
	private float tension = 1.3F;

	public EaseOutBackInterpolator() {
	}

	public void resetTension() {
		this.tension = 0.0F;
	}

	@Override
	public float getInterpolation(float paramFloat) {
		float f = 1.0F + this.tension;
		paramFloat -= 1.0F;
		return paramFloat * (f * paramFloat + this.tension) * paramFloat + 1.0F;
	}
}
