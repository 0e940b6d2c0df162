package com.tencent.mtt.ui.window;

import android.graphics.Bitmap;

/**
 * Windows that can render themselves into bitmaps of a requested size.
 */
public interface Snapshotable
{
	public Bitmap getThumbnail(int width, int height);
	public Bitmap getSnapshot(int width, int height, float scale);
	public Bitmap getSnapshot(int snapWidth, int snapHeight);
}
