package com.tencent.mtt.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

/**
 * Shows a window thumbnail with rounded corners. It falls back to the theme background when the
 * snapshot has no bitmap.
 */
public class MultiWindowManagerView$Frame extends ImageView
{

    public MultiWindowManagerView$Frame(Context context)
    {
        super(context);
    }

    public MultiWindowManagerView$Frame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MultiWindowManagerView$Frame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Paints an opaque rounded rect into a transparent copy of the same size. SRC_IN then keeps
     * source pixels only inside it, so the paint colour just sets coverage. Returns null after the
     * out-of-memory tip.
     */
    private Bitmap roundBitmap(Bitmap b, float roundPx)
    {
        Rect rect = null;
        RectF rectF = null;
        Canvas canvas = null;
        Bitmap round = null;
        Paint paint = null;
        try{
            round = Bitmap.createBitmap(b.getWidth(), b.getHeight(), 
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(round);
        }catch(OutOfMemoryError error){
            error.printStackTrace();
            AppEngine.getInstance().showTip(R.string.oom_tip);
            return null;
        }
        paint = new Paint();
        rect = new Rect(0,0,b.getWidth(), b.getHeight());
        rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, rect, rect, paint);
        return round;
    }

    public void setSnapshot(WindowSnapshot snapshot) {
        Bitmap roundedBitmap = null;
        Bitmap sourceBitmap = snapshot.getBitmap();
        // A recycled bitmap cannot be drawn, so it gets the placeholder too. The corner radius is
        // 2 px.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            roundedBitmap = roundBitmap(sourceBitmap, 2f);
            setImageBitmap(roundedBitmap);
        } else {
            setImageDrawable(MultiWindowManagerView.createBackground());
        }
    }

}
