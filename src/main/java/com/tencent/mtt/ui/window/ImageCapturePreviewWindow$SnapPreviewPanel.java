package com.tencent.mtt.ui.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.international.mtt.R;

/**
 * Shrinks to the bitmap's aspect ratio inside the measured area minus the frame edge, then adds
 * the edge back. The drawable must be a BitmapDrawable.
 */
public class ImageCapturePreviewWindow$SnapPreviewPanel extends ImageView
{
    public ImageCapturePreviewWindow$SnapPreviewPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageCapturePreviewWindow$SnapPreviewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCapturePreviewWindow$SnapPreviewPanel(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int roomline = getResources().getDimensionPixelSize(R.dimen.snap_frame_edge);
        int roomwidth = this.getMeasuredWidth()-roomline;
        int roomheight = this.getMeasuredHeight()-roomline;

        int width;
        int height;

        BitmapDrawable bimap = (BitmapDrawable)this.getDrawable();
        // For example, with a 400×300 room (1.33) and a 1000×500 image (2.0), width is the limit:
        // width 400, height 0.5 × 400 = 200, and each is then increased by the edge.
        float cur_screen = (float)roomwidth / roomheight;
        float cur_img = (float)bimap.getBitmap().getWidth() / bimap.getBitmap().getHeight();
        if (cur_screen > cur_img)
        {
            //use height.
            height = roomheight;
            width = (int)(cur_img * height);
        }
        else if (cur_screen < cur_img)
        {
            //use width.
            width = roomwidth;
            height = (int)((float)bimap.getBitmap().getHeight() / bimap.getBitmap().getWidth() * width);
        }
        else
        {
            // Equal ratios fill the whole room.
            width = roomwidth;
            height = roomheight;
        }

        setMeasuredDimension(width+roomline, height+roomline);
    }
}
