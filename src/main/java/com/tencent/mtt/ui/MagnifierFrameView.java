package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The magnifier's frame: it shows the part of the source bitmap around a point, enlarged by
 * ZOOM. MttMagnifier places it so that its horizontal centre (centerX) is over the point and its
 * bottom (magnifierHeight) above it. Both sizes are static, so they are set from the density by
 * the first frame built.
 */
public class MagnifierFrameView extends View
{
	private static final int WIDTH_DP = 120;
	private static final int HEIGHT_DP = 60;
	private static final float ZOOM = 1.5f;

	public static int magnifierWidth;
	public static int magnifierHeight;
	public static int centerX;

	private Bitmap source;
	private final Point center = new Point();
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MagnifierFrameView(Context context)
	{
		this(context, null);
	}

	public MagnifierFrameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		magnifierWidth = Math.round(WIDTH_DP * density);
		magnifierHeight = Math.round(HEIGHT_DP * density);
		centerX = magnifierWidth / 2;
	}

	public void setSource(Bitmap bitmap, Point pos)
	{
		source = bitmap;
		center.set(pos.x, pos.y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(magnifierWidth, magnifierHeight);
	}

	/**
	 * The source area is the frame size divided by ZOOM, centred on the point and kept inside the
	 * bitmap; it is drawn over the whole frame.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (source == null || source.isRecycled())
		{
			return;
		}
		int w = Math.round(magnifierWidth / ZOOM);
		int h = Math.round(magnifierHeight / ZOOM);
		int left = Math.max(0, Math.min(center.x - w / 2, source.getWidth() - w));
		int top = Math.max(0, Math.min(center.y - h / 2, source.getHeight() - h));
		srcRect.set(left, top, left + w, top + h);
		dstRect.set(0, 0, magnifierWidth, magnifierHeight);
		canvas.drawBitmap(source, srcRect, dstRect, paint);
	}
}
