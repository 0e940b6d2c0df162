package com.tencent.mtt.engine.cache;

import android.graphics.Bitmap;

/**
 * A decoded picture kept in a Cache.
 */
public class BitmapEntry {

    public final Bitmap bitmap;

    public BitmapEntry(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
