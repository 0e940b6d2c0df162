/*
 * Keeps two same-sized RGB_565 bitmaps behind soft references, so the garbage collector may
 * reclaim them under memory pressure. allocateBitmaps reuses the pair when the size matches and
 * otherwise recycles and recreates both, while the getters return whatever the references still
 * hold, which may be null.
 */
package com.tencent.mtt.engine;

import android.graphics.Bitmap;

import com.tencent.international.mtt.R;

import java.lang.ref.SoftReference;

public class BitmapCache {
	private static BitmapCache instance = new BitmapCache();
	private Bitmap firstBitmap = null;
	private Bitmap secondBitmap = null;
	/**
	 * Static, so shared across the singleton; the strong fields above hold a bitmap only for the
	 * length of a call and are cleared before it returns.
	 */
	private static SoftReference firstRef, secondRef;

	public static BitmapCache getInstance() {
		return instance;
	}

	public synchronized Bitmap getFirstBitmap() {
		Bitmap result = firstRef != null ? (Bitmap) firstRef.get() : null;
		return result;
	}

	public synchronized Bitmap getSecondBitmap() {
		Bitmap result = secondRef != null ? (Bitmap) secondRef.get() : null;
		return result;
	}

	public synchronized void allocateBitmaps(int width, int height) {
		if (firstRef != null) {
			firstBitmap = (Bitmap) firstRef.get();
		}
		// Reuse needs both bitmaps alive, not recycled and exactly the requested size; for
		// example, asking for 480x800 when both are 480x800 returns without allocating.
		if (isReusable(firstBitmap, width, height)) {
			if (secondRef != null) {
				secondBitmap = (Bitmap) secondRef.get();
			}
			if (isReusable(secondBitmap, width, height)) {
				firstBitmap = null;
				secondBitmap = null;
				return;
			}
		}

		firstBitmap = null;
		secondBitmap = null;

		// Any surviving pair is recycled before new ones are created, so the old pixel memory is
		// released first.
		recycleBitmaps();

		try {
			firstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			firstRef = new SoftReference(firstBitmap);
			firstBitmap = null;

			secondBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			secondRef = new SoftReference(secondBitmap);
			secondBitmap = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// On out-of-memory a tip is shown instead of rethrowing, and the references keep
			// whatever was created before the failure.
			AppEngine.getInstance().showTip(R.string.oom_tip);
		}
	}

	public synchronized void recycleBitmaps() {
		if (firstRef != null) {
			firstBitmap = (Bitmap) firstRef.get();
		}
		if (secondRef != null) {
			secondBitmap = (Bitmap) secondRef.get();
		}
		if (firstBitmap != null && !firstBitmap.isRecycled()) {
			firstBitmap.recycle();
			firstBitmap = null;
		}
		if (secondBitmap != null && !secondBitmap.isRecycled()) {
			secondBitmap.recycle();
			secondBitmap = null;
		}
		firstBitmap = null;
		secondBitmap = null;
	}

	private boolean isReusable(Bitmap bmp, int width, int height) {
		if (bmp == null || bmp.isRecycled()) {
			return false;
		}
		if (bmp.getWidth() == width && bmp.getHeight() == height) {
			return true;
		}
		return false;
	}
}
