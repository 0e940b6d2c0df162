package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress bar of a download row: the bar drawable is drawn from the left over the part of
 * the width that the progress covers. Progress is in thousandths; more than 1000 shows a full bar.
 */
public class MttCustomProgressBar extends View {
    public static final int MAX = 1000;

    private Drawable bar;
    private int progress;

    public MttCustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawable of the bar, which shows the task's state (running, paused, failed). */
    public void setBarDrawable(Drawable drawable) {
        this.bar = drawable;
        invalidate();
    }

    public void setLayers(Drawable drawable) {
        setBarDrawable(drawable);
    }

    public void setBarProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    public void setProgress(int progress) {
        setBarProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bar != null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int left = getPaddingLeft();
            this.bar.setBounds(left, getPaddingTop(), left + width * this.progress / MAX, getHeight() - getPaddingBottom());
            this.bar.draw(canvas);
        }
    }
}
