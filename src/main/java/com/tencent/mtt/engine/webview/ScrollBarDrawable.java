/*
 * Draws a scroll bar thumb along the right edge of a view, sized and placed from the range, offset
 * and extent passed to setRange. On each draw, a pending fade or a pinned bar resets the thumb to
 * full opacity. Unless the bar is pinned, each draw also queues message 1 on a FadeHandler 100 ms
 * later. The thumb is always drawn with the alpha field.
 */
package com.tencent.mtt.engine.webview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class ScrollBarDrawable extends Drawable {
	
    private Drawable thumb;
    private boolean pinned;
    
    private int range;
    private int offset;
    private int extent;
    private int viewLength;
    
    private final Rect bounds = new Rect();
    
    int fadeCounter = 0;
    int alpha = 0xFF;
    int[] fadeSteps = new int[]{0xFF, 0x96, 0x4B, 0x19, 0x00};

    private Handler fadeHandler;
    
    public ScrollBarDrawable() {
    	this.fadeHandler = new FadeHandler(this);
    }
    
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    
    public void setRange(int range, int offset, int extent, int viewLength) {
    	this.range = range;
    	this.offset = offset;
    	this.extent = extent;
    	this.viewLength = viewLength;
    }
    
    public void draw(Canvas canvas) {
        
    	// Thumb length is extent squared over range. Its top moves across extent - thumbH as
    	// offset goes from 0 to range - extent. Example: range 2000, extent 500 and offset 750
    	// give thumbH 125 and thumbY round(375 * 750 / 1500) = 188.
    	int thumbH = Math.round((float)extent * extent / range);
        int thumbY = Math.round((float)(extent - thumbH) * offset / (range - extent));
        
        // The thumb is never shorter than its intrinsic height, and its top is pulled back so that
        // it ends within extent.
        if (thumbH < thumb.getIntrinsicHeight()) {
            thumbH = thumb.getIntrinsicHeight();
        }
        if (thumbH + thumbY > extent) {
            thumbY = extent - thumbH;
        }
        
        final Rect r = bounds;
        final int w = thumb.getIntrinsicWidth();
        // viewLength is the right edge, and the thumb spans its intrinsic width to the left of it.
        // setThumb must be called before draw, because thumb is used without a check.
        r.set(viewLength - w, thumbY, viewLength, thumbY + thumbH);
        
        thumb.setBounds(r);
        setBounds(r);
        
        if (fadeHandler.hasMessages(1)|| pinned) {
            alpha = 0xFF;
            fadeCounter = 0;
            fadeHandler.removeMessages(1);
        }
        
        thumb.setAlpha(alpha);
        thumb.draw(canvas);
        
        if (!pinned) {
            fadeHandler.sendEmptyMessageDelayed(1, 100);
        }
        
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * draw sets the thumb alpha from the alpha field every time, so a value passed here holds only
     * until the next draw.
     */
    public void setAlpha(int alpha) {
        if (thumb != null) {
            thumb.setAlpha(alpha);
        }
    }

    public void setColorFilter(ColorFilter cf) {
        if (thumb != null) {
            thumb.setColorFilter(cf);
        }
    }
    
    public String toString() {
    	return "ScrollBarDrawable: range=" + range + " offset=" + offset + " extent=" + extent;
    }
    
}
