/*
 * Callbacks a Tween sends to its listener: start from begin, end from end.
 */
package com.tencent.mtt.ui.animation;

public interface AnimationListener {
    void onAnimationStart(Tween animation);

    void onAnimationEnd(Tween animation);
}
