package com.tencent.mtt.ui.home;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class FastLinksBase$ScrollBarDrawable extends Drawable
{
	private Drawable thumb;
	private int range;
	private int offset;
	private int extent;
	private int right;
	private final Rect bounds = new Rect();
	int minAlpha = 0;
	int maxAlpha = 255;
	int[] alphaSteps = new int[]{255, 150, 75, 25, 0};
	private Handler fadeHandler;
	final FastLinksBase owner;

	public FastLinksBase$ScrollBarDrawable(FastLinksBase base)
	{
		super();
		this.owner = base;
		this.fadeHandler = new ScrollBarDrawableHandler(this, base);
	}

	public void setThumb(Drawable drawable)
	{
		this.thumb = drawable;
	}

	public void setRange(int range, int offset, int extent, int right)
	{
		this.range = range;
		this.offset = offset;
		this.extent = extent;
		this.right = right;
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Example: extent 400, range 1000 gives a thumb of 160 px. Offset 300 puts it at 300 + 120
		// = 420, in content coordinates because the canvas is already scrolled. range must be
		// above zero.
		if (this.thumb != null) {
			int thumbLength = Math.round((float)this.extent * this.extent / this.range);
			int thumbOffset = Math.round(this.offset + (float)this.offset * this.extent / this.range);
			if (thumbLength < this.thumb.getIntrinsicHeight()) {
				thumbLength = this.thumb.getIntrinsicHeight();
			}

			Rect bounds = this.bounds;
			// The thumb is two thirds of its intrinsic width wide, against the right edge.
			bounds.set(this.right - this.thumb.getIntrinsicWidth() * 2 / 3, thumbOffset, this.right, thumbOffset + thumbLength);

			this.thumb.setBounds(bounds);
			this.setBounds(bounds);
			this.thumb.draw(canvas);
		}

	}

	@Override
	public int getOpacity()
	{
		// -3 is PixelFormat.TRANSLUCENT.
		return -3;
	}

	@Override
	public void setAlpha(int alpha)
	{
		if (this.thumb != null) {
			this.thumb.setAlpha(alpha);
		}

	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		if (this.thumb != null) {
			this.thumb.setColorFilter(cf);
		}

	}

	@Override
	public String toString()
	{
		return "ScrollBarDrawable: range=" + this.range + " offset=" + this.offset + " extent=" + this.extent;
	}
}
