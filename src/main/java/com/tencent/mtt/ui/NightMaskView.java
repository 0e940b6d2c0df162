/*
 * View that paints its whole canvas with one black paint of adjustable alpha, which darkens
 * whatever lies beneath it. setMaskAlpha replaces the alpha and redraws.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NightMaskView extends View {

    private int alpha = 20;

    private Paint maskPaint = new Paint();

    public NightMaskView(Context context) {
        this(context, null);
    }

    public NightMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Color.TRANSPARENT has zero RGB, so after setAlpha the paint is black at the given alpha,
        // 20 of 255 by default.
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setAlpha(alpha);
    }

    public void setMaskAlpha(int value) {
        alpha = value;
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPaint(maskPaint);
    }
}
