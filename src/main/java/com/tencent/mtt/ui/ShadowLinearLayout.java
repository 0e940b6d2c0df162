/*
 * Draws a one-pixel line across the top and bottom edges of a linear layout after its normal
 * drawing, each line in a color read from styled attributes. A line is drawn only when its color
 * attribute is present and its enabled flag is true.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.tencent.res.attrs.Styleables;

public class ShadowLinearLayout extends CustomLinearLayout {
	
	private Paint bottomPaint;
	private Paint topPaint;

	private boolean topShadowEnabled = true;
	private boolean bottomShadowEnabled = true;

	public ColorStateList bottomShadowColor;
	public ColorStateList topShadowColor;

	public ShadowLinearLayout(Context context) {
		this(context, null);
	}

	public ShadowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Index 0 of the styleable array is the bottom color and index 1 is the top color.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.SHADOW_LINEAR_LAYOUT);
        bottomShadowColor = array.getColorStateList(0);
        topShadowColor = array.getColorStateList(1);
        array.recycle();
        topPaint = new Paint();
        if(topShadowColor != null)
        {
            // The color is resolved once, for the drawable state at construction, so later state
            // changes do not recolor the line.
            topPaint.setColor(topShadowColor.getColorForState(getDrawableState(), 0xffff00));
        }
        bottomPaint = new Paint();
        if(bottomShadowColor != null)
        {
        	bottomPaint.setColor(bottomShadowColor.getColorForState(getDrawableState(), 0xffff00));
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        if(topShadowEnabled && topShadowColor != null)
        {
            canvas.drawLine(0.0F, 0.0F, getWidth(),0.0F, topPaint);
        }
		if(bottomShadowEnabled && bottomShadowColor != null)
        {
            // getHeight() - 1 keeps the bottom line on the last pixel row inside the view.
            canvas.drawLine(0.0F, getHeight() - 1, getWidth(), getHeight() - 1, bottomPaint);
        }
	}
	
	@Override
	public void getFocusedRect(Rect rect)
    {
        // Reports a fixed 70 by 50 rectangle at the scroll origin, whatever the children are.
        rect.left = getScrollX();
        rect.top = getScrollY();
        rect.right = getScrollX() + 70;
        rect.bottom = rect.top + 50;
    }
	
	public void setBottomShadowEnabled(boolean enabled)
	{
		bottomShadowEnabled = enabled;
	}

}
