/*
 * Previews a captured photo in a dialog with id 9. The caller sets the bitmap, onCreate wires
 * three buttons, and onStart shows the bitmap with its size and dimensions. Cancel closes the
 * window, Use compresses and saves the image and attaches it for upload, and Retry closes the
 * window and relaunches the camera. SnapPreviewPanel sizes itself to the drawable's aspect ratio
 * inside a framed box.
 */
package com.tencent.mtt.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.PhotoUtils;
import com.tencent.mtt.file.storage.SnapStorage;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.ToolBar;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class ImageCapturePreviewWindow extends MttFunctionWindow implements View.OnClickListener
{

    public ImageCapturePreviewWindow(Context con)
    {
        super(con);
        windowId = 9;
    }
    
    private ImageView cancelButton;
    private ImageView retryButton;
    private ImageView useButton;
    private Bitmap bitmap;
    
    /**
     * Must be called before onStart for the preview to show; a null bitmap leaves the panel and
     * the info text unset.
     */
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    @Override
    public void onInit()
    {
        
    }
    
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_capture);
        cancelButton = (ImageView)findViewById(R.id.cancel2);
        retryButton = (ImageView)findViewById(R.id.retry);
        useButton = (ImageView)findViewById(R.id.use);
        cancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }
    
    @Override 
    protected void onStart()
    {
        super.onStart();
        if(bitmap != null)
        {
            ImageView panel = (ImageView) findViewById(R.id.img_show_panel);
            panel.setImageBitmap(bitmap);
            
            int size = SnapStorage.size;
            // Integer division truncates, so 153600 gives 150 and 2047 gives 1.
            size = size / 1024;
            String cont = StringUtils.getString(R.string.photo_size);
            String textsize = Integer.toString(size);
            String textwidth = Integer.toString(bitmap.getWidth());
            String textheight = Integer.toString(bitmap.getHeight());
            // For example, this builds the photo_size text, "150K  ", the photo_dimension text,
            // then "640x480".
            cont += textsize + "K  " + StringUtils.getString(R.string.photo_dimension) + textwidth + "x" + textheight;
            TextView text = (TextView) findViewById(R.id.snap_info);
            text.setText(cont);
        }
    }

    @Override
    public void onRefresh()
    {
                
    }

    @Override
    public void onDestroy()
    {
        
    }

    @Override
    public void setTitleBar(BrowserTitleBar titleBar)
    {
        
    }

    @Override
    public void setToolBar(ToolBar toolBar)
    {

    }

    @Override
    public void onLoad() {
        
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are matched by identity against the three stored buttons.
        if(v == cancelButton)
        {
            AppEngine.getInstance().getWindowManager().closeWindow(9);
        }
        else if(v == useButton)
        {
            byte[] compreaaedImage = PhotoUtils.compressToBytes(bitmap);
            AppEngine2 engine = AppEngine2.getInstance();
            Uri imageuri = engine.getPrefsManager().saveImage(compreaaedImage, SnapStorage.path);
            // The image is attached only when saving returned a URI; the window closes either way.
            if(imageuri != null)
            {
                AppEngine.getInstance().getUploadManager().attachFile(imageuri.toString());
            }
            //close window.
            AppEngine.getInstance().getWindowManager().closeWindow(9);
        }
        else if(v == retryButton)
        {
            //close window and re-launch system camera
            AppEngine.getInstance().getWindowManager().closeWindow(9);  
            // The preview is closed before the camera is launched again.
            SnapStorage.launchCamera((Activity) AppEngine.getInstance().getActivity());
        }     
    }

    public static class SnapPreviewPanel extends ImageView
    {
        public SnapPreviewPanel(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public SnapPreviewPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SnapPreviewPanel(Context context) {
            super(context);
        }

        /**
         * Fits the bitmap's aspect ratio inside the measured size minus the frame edge, then adds
         * the edge back. It requires a BitmapDrawable whose bitmap has a nonzero size. For
         * example, 500x400 with edge 20 leaves 480x380 (about 1.26) and a 640x480 image (1.33) is
         * wider, so width 480, height 360, and the result is 500x380.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int roomline = getResources().getDimensionPixelSize(R.dimen.snap_frame_edge);
            int roomwidth = this.getMeasuredWidth()-roomline;
            int roomheight = this.getMeasuredHeight()-roomline;

            int width;
            int height;

            BitmapDrawable bimap = (BitmapDrawable)this.getDrawable();
            float cur_screen = (float)roomwidth / roomheight;
            float cur_img = (float)bimap.getBitmap().getWidth() / bimap.getBitmap().getHeight();
            // A box wider than the image is limited by height: a 480x300 box (1.6) with a 4:3
            // image gives height 300 and width 400.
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
                // Equal ratios use the whole box.
                width = roomwidth;
                height = roomheight;
            }

            setMeasuredDimension(width+roomline, height+roomline);
        }
    }
}
