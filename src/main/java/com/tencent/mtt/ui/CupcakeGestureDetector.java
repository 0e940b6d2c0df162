/*
 * Turns single-pointer touches into drag callbacks. ACTION_DOWN records the position, and each
 * ACTION_MOVE reports the offset from the last recorded point, then stores the new point.
 */
package com.tencent.mtt.ui;

import android.view.MotionEvent;

class CupcakeGestureDetector extends VersionedGestureDetector {
    float lastX;

    float lastY;

    float getEventX(MotionEvent ev) {
        return ev.getX();
    }

    float getEventY(MotionEvent ev) {
        return ev.getY();
    }

    boolean canPan() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = getEventX(ev);
                lastY = getEventY(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                if (canPan()) {
                    // Example: last point (10,20) and a move to (15,18) gives onDrag(5,-2).
                    listener.onDrag(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
        }

        return true;
    }
}
