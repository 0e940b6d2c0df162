/*
 * Draws a five-pixel stroked border over the text on even ticks while animating, and redraws every
 * 500 ms, so the border blinks until tick reaches maxTicks.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SparkTextView extends TextView{
	
	private int maxTicks = 10;
	
	private boolean animating = false;
	
	private int tick = 0;

	public SparkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SparkTextView(Context context){
		this(context,null);
	}
	
	public SparkTextView(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With maxTicks 10 the border shows on ticks 0, 2, 4, 6 and 8, which is five flashes over
		// about five seconds.
		if(tick == maxTicks)
			animating = false;
		if(animating){
			if(tick%2==0){
				// 画边界
				Paint p = new Paint();
				p.setStyle(Paint.Style.STROKE);
				p.setColor(0xffffb559);
				p.setAntiAlias(true);
				p.setStrokeWidth(5);
				canvas.drawRect(0, 0, getWidth(), getHeight(), p);
			}
			++tick;
			postInvalidateDelayed(500); // 慢点
		}
	}

}
