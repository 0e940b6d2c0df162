/*
 * Gesture detector that reads X and Y from the pointer at pointerIndex, fixed at 0 here, so only
 * the first pointer drives gestures.
 */
package com.tencent.mtt.ui;

import android.view.MotionEvent;

class SinglePointerTracker extends CupcakeGestureDetector
{
    private int pointerId = -1;
    private int pointerIndex = 0;

    @Override
    float getEventX(MotionEvent event)
    {
        return event.getX(pointerIndex);
    }


    @Override
    float getEventY(MotionEvent event)
    {
        return event.getY(pointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }
}
