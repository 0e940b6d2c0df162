package com.tencent.mtt;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The full-screen frame MainActivity puts over its decor view for a web page's custom (video)
 * view. It takes every touch, so the page below does not get them while the video shows.
 */
class VideoContainer extends FrameLayout {

    VideoContainer(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
