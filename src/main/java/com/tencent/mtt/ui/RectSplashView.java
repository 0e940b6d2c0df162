/*
 * Draws a yellow 10 px outline around the view whose opacity pulses, and schedules a redraw every
 * 15 ms. Each onDraw adds step to phase and flips step once phase rises past 300 or drops below
 * -50. The outline alpha is phase clamped to 0..255, so it holds fully opaque, or fully clear, for
 * several frames at each end.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 矩形闪烁的 View
 */
public class RectSplashView extends View {

	private int phase = 0;
	private int step = 10;

	private Paint paint;
	private Rect bounds = new Rect();

	public RectSplashView(Context context) {
		super(context);
		initPaint(context);
	}

	public RectSplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public RectSplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context) {
		this.setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(10);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(255, 255, 248, 69));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Trace from 250 with step 10: 260 through 310 all give alpha 255, step flips at 310, and
		// the way back 300 to 260 is still 255.
		phase += step;

		if (phase > 300 || phase < -50) {
			step = -step;
		}

		int alp = phase > 255 ? 255: phase;
		alp = alp < 0 ? 0 : alp;

		bounds.set(0, 0, this.getWidth(), this.getHeight());
		paint.setAlpha(alp);
		canvas.drawRect(bounds, paint);

		// Requesting the next frame from inside onDraw keeps the pulse running for as long as the
		// view keeps drawing.
		this.postInvalidateDelayed(15);
	}
	
}
