/*
 * Overshooting ease-out curve that maps 0 to 0 and 1 to 1, rising above 1 past about t=0.44. For
 * example, t=0.5 gives 1.0375.
 */
package com.tencent.mtt.ui.optionmenu;

import android.view.animation.Interpolator;

class TensionInterpolator implements Interpolator {
    private float tension = 1.3f;

    public void resetTension() {
        // Zero tension turns the curve into a plain cubic ease-out, (t-1)^3+1.
        tension = 0;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
