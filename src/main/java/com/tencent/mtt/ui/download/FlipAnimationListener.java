package com.tencent.mtt.ui.download;

import android.view.animation.Animation;

/**
 * Follows the flip between the download and the file tab: once the new page is in place the
 * window is redrawn.
 */
class FlipAnimationListener implements Animation.AnimationListener {
    final DownloadWindow owner;

    FlipAnimationListener(DownloadWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.getWindow().getDecorView().invalidate();
    }
}
