/*
 * Declares three ways to capture a Bitmap: fixed size, scaled, or default size.
 */
package com.tencent.mtt.ui.window;

import android.graphics.Bitmap;

public interface Snapshotable
{
	public Bitmap captureBitmap(int width, int height);
	public Bitmap captureScaledBitmap(int width, int height, float scale);
	public Bitmap captureBitmapDefault(int snapWidth, int snapHeight);
}
