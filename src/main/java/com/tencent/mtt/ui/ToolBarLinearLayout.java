/*
 * LinearLayout that runs a long-press task once a touch stays down for the system long-press
 * timeout. The task is cancelled on up, on cancel, or on a move beyond the touch slop from the
 * down point.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ToolBarLinearLayout extends LinearLayout {
    
    /**
     * Receives this layout; it is posted to and removed from the view's message queue.
     */
    private Runnable longPressRunnable = new ToolBarLongClickTask(this);

    private float downX;
    private float downY;

    public ToolBarLinearLayout(Context context) {
        super(context);
    }

    public ToolBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    /*
     * 按下后在长按时长到达时执行长按任务，抬起或取消时撤销
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first and their result is returned unchanged; the timer logic
        // only watches.
        boolean consumed = super.dispatchTouchEvent(ev);

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // 开始Handler计时
            downX = ev.getX();
            downY = ev.getY();
            // Removing first keeps a second down from leaving two pending tasks.
            removeCallbacks(longPressRunnable);
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (action == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // With a slop of 8 px, moving 10 px along either axis from the down point cancels the
            // pending task.
            if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                removeCallbacks(longPressRunnable);
            }
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            // 撤销计时
            removeCallbacks(longPressRunnable);
        }
        return consumed;
    }
}
