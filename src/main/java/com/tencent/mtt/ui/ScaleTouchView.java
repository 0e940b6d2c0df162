/*
 * Adds pinch detection to SinglePointerTracker by passing each touch event to a
 * ScaleGestureDetector whose callbacks go to a ZoomGestureListener holding this view.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

class  ScaleTouchView extends SinglePointerTracker {


    private ScaleGestureDetector gestureDetector;
    public ScaleTouchView(Context context) {
        super();
        gestureDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this));
    }

    // Panning is only allowed while no scale gesture is running.
    @Override
    boolean canPan() {
        return !gestureDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event before the superclass does, so isInProgress already
        // reflects that event.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

}
