package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws the current bitmap unscaled and centered, then fills any margin by stretching the bitmap's
 * outermost pixels, so the image appears to bleed to the view edges. With autoScale off,
 * ImageView's own drawing is used.
 */
public class AutoScaleImageView extends ImageView {
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;

	private Rect srcRect;
	private Rect dstRect;
	private boolean autoScale;
	
	public AutoScaleImageView(Context context) {
		super(context);
		paint = new Paint();
		// Bitmap filtering smooths the one-pixel strips as they are stretched across the margins.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		srcRect = new Rect();
		dstRect = new Rect();
		autoScale = true;
	}

	public AutoScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		srcRect = new Rect();
		dstRect = new Rect();
		autoScale = true;
	}

	public AutoScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		srcRect = new Rect();
		dstRect = new Rect();
		autoScale = true;
	}
	
	public void setAutoScale(boolean autoscale){
		this.autoScale = autoscale;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(!autoScale) {
			super.onDraw(canvas);
			return;
		}

		// draw the bitmap centered in the view and fill the margins from its edges

		Drawable drawable = getDrawable();
		if (drawable != null) {
			// Only bitmap drawables are drawn here; while autoScale is on, any other drawable
			// leaves the view blank.
			if (drawable.getCurrent() instanceof BitmapDrawable) {
				canvas.setDrawFilter(drawFilter);

				Bitmap bitmap = null;
				Paint paint = this.paint;
				int vw = getWidth();
				int vh = getHeight();
				bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();

				int bw = bitmap.getWidth();
				int bh = bitmap.getHeight();

				// center bitmap in the view
				int dx = (vw - bw) / 2;
				// Example: a 480x800 view with a 320x600 bitmap gives dx = 80 and dy = 100. A
				// bitmap larger than the view gives negative offsets.
				int dy = (vh - bh) / 2;
				canvas.drawBitmap(bitmap, dx, dy, paint);

				// Margin fill runs whenever the bitmap does not exactly match the view size in
				// both directions.
				if( dx != 0 || dy != 0) {
					// draw left side and right side of bitmap
					// by stretching the edge pixel column over the margin
					Rect src = srcRect;
					Rect dst = dstRect;
					src.set(0, 0, 1, bh);
					dst.set(0, dy, dx, dy + bh);
					canvas.drawBitmap(bitmap, src, dst, paint);
					
					src.set(bw - 1, 0, bw, bh);
					dst.set(vw - dx, dy, vw, dy + bh);
					canvas.drawBitmap(bitmap, src, dst, paint);

					// draw top side and bottom side of bitmap
					// by stretching the edge pixel row over the margin
					src.set(0, 0, bw, 1);
					dst.set(dx, 0, dx + bw, dy);
					canvas.drawBitmap(bitmap, src, dst, paint);
					
					src.set(0, bh - 1, bw, bh);
					dst.set(dx, vh - dy, dx + bw, vh);
					canvas.drawBitmap(bitmap, src, dst, paint);

					// draw corner of bitmap
					// by stretching the corner pixel over the corner area
					// leftupper corner
					src.set(0, 0, 1, 1);
					dst.set(0, 0, dx, dy);
					canvas.drawBitmap(bitmap, src, dst, paint);

					// rightupper corner
					src.set(bw - 1, 0, bw, 1);
					dst.set(vw - dx, 0, vw, dy);
					canvas.drawBitmap(bitmap, src, dst, paint);

					// leftbelow corner
					src.set(0, bh - 1, 1, bh);
					dst.set(0, vh - dy, dx, vh);
					canvas.drawBitmap(bitmap, src, dst, paint);

					// rightbelow corner
					src.set(bw - 1, bh - 1, bw, bh);
					dst.set(vw - dx, vh - dy, vw, vh);
					canvas.drawBitmap(bitmap, src, dst, paint);

					// The strip is 8.4% of the bitmap height, e.g. bh = 500 gives n = 42 rows. Its
					// outer columns are stretched beside it like the side margins.
					if( dy < 0) {
						// bitmap is taller than the view: keep its bottom strip visible at the view's bottom edge
						int n = (int)((float)bh * 0.084);
						src.set(0, bh - n, bw, bh);
						dst.set(dx, vh - n, dx + bw, vh);
						canvas.drawBitmap(bitmap, src, dst, paint);
						
						src.set(0, bh - n, 1, bh);
						dst = new Rect(0, vh - n, dx, vh);
						canvas.drawBitmap(bitmap, src, dst, paint);
						
						src.set(bw - 1, bh - n, bw, bh);
						dst.set(vw - dx, vh - n, vw, vh);
						canvas.drawBitmap(bitmap, src, dst, paint);
					}
				}
			}
		}
	}
}
