/*
 * Picks a touch detector implementation by platform SDK level and wires the shared listener into
 * it. Subclasses turn motion events into drag and scale callbacks on that listener.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

public abstract class VersionedGestureDetector {
    protected VersionedGestureDetector.OnGestureListener listener;

    public static VersionedGestureDetector create(Context context, VersionedGestureDetector.OnGestureListener listener) {
        VersionedGestureDetector detector;
        // SDK 4 or lower gets CupcakeGestureDetector, 5 through 7 get SinglePointerTracker, and 8
        // or higher gets ScaleTouchView.
        final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < 5) {
            detector = new CupcakeGestureDetector();
        } else if (sdkVersion < 8) {
            detector = new SinglePointerTracker();
        } else {
            detector = new ScaleTouchView(context);
        }
        detector.listener = listener;
        return detector;
    }

    public abstract boolean onTouchEvent(MotionEvent ev);

    public interface OnGestureListener {
        public void onDrag(float dx, float dy);

        public void onScale(float scale);
    }
}
