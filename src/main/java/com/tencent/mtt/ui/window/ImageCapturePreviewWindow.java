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

/**
 * Preview of a captured photo with cancel, retry and use buttons. Every button closes window 9.
 */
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
     * Must be set before onStart; otherwise the preview and size text stay empty.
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
            // Bytes become whole kilobytes by integer division. For example, 150000 / 1024 = 146,
            // shown as "146K".
            size = size / 1024;
            String cont = StringUtils.getString(R.string.photo_size);
            String textsize = Integer.toString(size);
            String textwidth = Integer.toString(bitmap.getWidth());
            String textheight = Integer.toString(bitmap.getHeight());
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
        if(v == cancelButton)
        {
            AppEngine.getInstance().getWindowManager().closeWindow(9);
        }
        else if(v == useButton)
        {
            // The bitmap is compressed and saved under SnapStorage.path. It is attached only if
            // the save returned a URI, and the window closes either way.
            byte[] compreaaedImage = PhotoUtils.compressToBytes(bitmap);
            AppEngine2 engine = AppEngine2.getInstance();
            Uri imageuri = engine.getPrefsManager().saveImage(compreaaedImage, SnapStorage.path);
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
            // The window is closed before the camera is launched again on the engine's activity.
            SnapStorage.launchCamera((Activity) AppEngine.getInstance().getActivity());
        }     
    }
}
