/*
 * Receives a bitmap with its URL once it has been loaded or saved.
 */
package com.tencent.mtt.engine.image;

import android.graphics.Bitmap;

public abstract interface BitmapCallback
{
	public abstract void onBitmapLoaded(Bitmap bitmap, String url);

	public abstract void onBitmapSaved(Bitmap bitmap, String url);
}
