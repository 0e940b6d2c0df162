package com.tencent.mtt.ui;

import android.view.ScaleGestureDetector;

class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final ScaleTouchView owner;

    ZoomGestureListener(ScaleTouchView owner)
    {
        this.owner = owner;
    }

    /**
     * Hands each step's scale factor to the owner's listener and always consumes the event.
     */
    public boolean onScale(ScaleGestureDetector scaleGestureDetector)
    {
        float scale = scaleGestureDetector.getScaleFactor();
        owner.listener.onScale(scale);
        return true;
    }
}
