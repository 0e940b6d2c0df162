/*
 * Drawable that forwards drawing, sizing, opacity and paint settings to one wrapped drawable.
 * While no drawable is wrapped, it draws nothing and reports itself as transparent.
 */
package com.tencent.mtt.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ProxyDrawable extends Drawable {

    private Drawable wrapped;
    private boolean mutated;

    @Override
    public void draw(Canvas canvas) {
        if (wrapped!=null)
            wrapped.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for having no intrinsic size, and it is returned when
        // nothing is wrapped.
        return  (wrapped!=null)?wrapped.getIntrinsicWidth():-1;
    }

    @Override
    public int getIntrinsicHeight() {
        return (wrapped!=null)?wrapped.getIntrinsicHeight():-1;
    }

    @Override
    public int getOpacity() {
        return (wrapped!=null)?wrapped.getOpacity():PixelFormat.TRANSPARENT;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (wrapped!=null)
            wrapped.setFilterBitmap(filter);
    }

    @Override
    public void setDither(boolean dither) {
        if (wrapped!=null)
            wrapped.setDither(dither);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (wrapped!=null)
            wrapped.setColorFilter(cf);
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrapped!=null)
            wrapped.setAlpha(alpha);
    }

    @Override
    public Drawable mutate() {
        if (wrapped!=null) {
            // The wrapped drawable is mutated at most once, and only when super.mutate() returns
            // this; with nothing wrapped, the method just returns this.
            if (!mutated && super.mutate() == this) {
                wrapped.mutate();
                mutated = true;
            }
        }
        return this;
    }

}
