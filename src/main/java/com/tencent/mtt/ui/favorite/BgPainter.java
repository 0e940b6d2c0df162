/*
 * Frame layout that fills itself with a FavoriteEmptyView and forwards mode changes to it. setType
 * and setEmptyType both call setMode, setAnchor calls setScale, and release calls recycle. The
 * scale values are only stored here, and recycle frees whichever of the three bitmaps are set and
 * nulls them.
 */
package com.tencent.mtt.ui.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BgPainter extends FrameLayout{
    Bitmap firstBitmap;    
    Bitmap secondBitmap;
    Bitmap thirdBitmap;
    
    float  scaleX=1;
    float  scaleY=1;
    
    private FavoriteEmptyView emptyView;
    public BgPainter(Context context,AttributeSet attribute) {
        super(context,attribute);
        // The empty view receives this layout as its owner and is added at full width and height.
        emptyView = new FavoriteEmptyView(this,context);
        addView(emptyView,new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
    
    public BgPainter(Context context)
    {
        this(context,null);
    }
    
    public void setMode(int mode) {
        emptyView.setMode(mode);
    }
    
    public void setType(int mode) {
        setMode(mode);
    }

    public void setEmptyType(int mode) {
        setMode(mode);
    }

    public void setAnchor(float scaleX,float scaleY)
    {
        setScale(scaleX, scaleY);
    }

    public void release()
    {
        recycle();
    }

    public void setScale(float scaleX,float scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    public void recycle()
    {
        // Nulling each bitmap after recycling makes a second call a no-op for it.
        if(null != firstBitmap)
        {
            firstBitmap.recycle();
            firstBitmap = null;
        }
        
        if(null != secondBitmap)
        {        
            secondBitmap.recycle();
            secondBitmap = null;
        }   
        
        if(null != thirdBitmap)
        {        
            thirdBitmap.recycle();
            thirdBitmap = null;
        } 
        
    }
    
    
}
