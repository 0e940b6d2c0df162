/*
 * Animation callback for swapping hot word lines: the incoming line is made visible when the
 * animation starts.
 */
package com.tencent.mtt.ui.home;

import android.view.animation.Animation;

/**
 * 热词切换动画
 */
class HotWordAnimationListener
        implements Animation.AnimationListener {
    final HotWordView view;

    HotWordAnimationListener(HotWordView paramHotWordView) {
        this.view = paramHotWordView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.view.incomingLine.setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * At the end the outgoing line is set GONE and refilled starting at index wordStartIndex minus
     * wordsShown.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.outgoingLine.setVisibility(8);
        this.view.fillLine(this.view.outgoingLine,
                this.view.wordStartIndex - this.view.wordsShown);
    }
}
