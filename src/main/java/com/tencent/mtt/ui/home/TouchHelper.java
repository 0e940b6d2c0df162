package com.tencent.mtt.ui.home;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the slide-out of the light toolbar when drag mode ends: once the bar has slid below the
 * screen it is hidden.
 */
class TouchHelper implements Animation.AnimationListener {

    final Home home;

    TouchHelper(Home home) {
        this.home = home;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (home.lightToolBar != null) {
            home.lightToolBar.setVisibility(View.GONE);
        }
    }
}
