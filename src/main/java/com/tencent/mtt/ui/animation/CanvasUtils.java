/*
 * Static drawing helpers that change a caller's Paint around a single Canvas call: text placed by
 * its top edge, bitmaps drawn with filtering, and outlined or filled rectangles built from a
 * Frame.
 */
package com.tencent.mtt.ui.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tencent.mtt.graphics.model.Frame;

public class CanvasUtils {
    
    public static void drawText(final Canvas canvas,final Paint paint,final int x,final int y,final String text){
    	paint.setAntiAlias(true);
    	paint.setTextAlign(Paint.Align.LEFT);
    	paint.setStyle(Paint.Style.FILL);
    	Paint.FontMetricsInt fm = paint.getFontMetricsInt(); 
    	// The y argument is treated as the top of the text, so the baseline is shifted down by the
    	// text size minus the descent, plus 2; with size 20 and descent 5 the baseline lands at y
    	// + 17.
    	canvas.drawText(text, x,y+paint.getTextSize()-fm.descent+2, paint);
    	// Anti-aliasing is turned off again afterwards, but the align and style set above stay on
    	// the caller's Paint.
    	paint.setAntiAlias(false);
    }
    
    
    public static void drawBitmap(final Canvas canvas,final Paint paint,final int x,final int y,final Bitmap bitmap){
    	if(bitmap!=null){
    		// Filtering is enabled only for this draw and then switched off; nothing is drawn for
    		// a null bitmap.
    		paint.setFilterBitmap(true);
    		canvas.drawBitmap(bitmap,x,y,paint);
    		paint.setFilterBitmap(false);
    	}
    }
    
    public static void drawBitmap(final Canvas canvas,final Paint paint,final Rect src,final Rect dst,final Bitmap bitmap){
    	if(bitmap!=null){
    		paint.setFilterBitmap(true);
    		canvas.drawBitmap(bitmap, src, dst, paint);
    		paint.setFilterBitmap(false);
    	}
    }
    
    public static void drawBounds(final Canvas canvas,final Paint paint,final Frame place,final boolean filled){
    	paint.setAntiAlias(false);
    	if(filled)
    		paint.setStyle(Paint.Style.FILL);
    	else
    		paint.setStyle(Paint.Style.STROKE);
    	// The Frame gives left, top, width and height, so right and bottom are derived by adding
    	// the size.
    	canvas.drawRect(new Rect(place.getLeft(),place.getTop(),place.getLeft()+place.getWidth(),place.getTop()+place.getHeight()), paint);
    }
}
