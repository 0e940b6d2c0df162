/*
 * Restarts the loading animation by fetching the loading view's drawable as an AnimationDrawable.
 * Stopping it first makes start take effect and replay from frame 0 even if it is already running.
 */
package com.tencent.mtt.ui;

import android.graphics.drawable.AnimationDrawable;

class AnimationRestarter implements Runnable {
    final Html5VideoActivity activity;

    AnimationRestarter(Html5VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingAnimation = (AnimationDrawable) activity.loadingView.getDrawable();
        activity.loadingAnimation.stop();
        activity.loadingAnimation.start();
    }
}
