/*
 * Loads download thumbnails on a background HandlerThread for ThumbnailLoader. requestLoad queues
 * a message; handleMessage collects pending paths from the owner, decodes a bitmap for each one,
 * caches it back in the owner and then sends message 2 to the owner's handler. When the SDK
 * version is above 7 and external storage is mounted, generated thumbnails are also saved as PNG
 * files in a .Hide folder under the download directory and read back from there on later requests.
 */
package com.tencent.mtt.ui.download;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.UrlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class ThumbnailLoader2 extends HandlerThread implements Handler.Callback
{
    final ThumbnailLoader owner;

    /**
     * Created lazily because getLooper blocks until the thread's looper exists. The thread must
     * therefore be started before requestLoad is first called.
     */
    private Handler handler;

    private final StringBuilder pathBuilder = new StringBuilder();

    /**
     * Both lists are handed to owner.collectPending on each load; only pendingPaths is read here
     * afterwards.
     */
    private final ArrayList pendingPaths = new ArrayList();

    private final ArrayList loadedPaths = new ArrayList();

    private final ContentResolver resolver;

    public ThumbnailLoader2(ThumbnailLoader owner, ContentResolver resolver)
    {
        super("ContactPhotoLoader");
        this.resolver = resolver;
        this.owner = owner;
    }

    /**
     * Requests the loading of the pending thumbnails on the background thread.
     */
    public void requestLoad()
    {
        if (handler == null)
        {
            handler = new Handler(getLooper(), this);
        }

        // The message's what value is not inspected; every message triggers one full load pass.
        handler.sendEmptyMessage(0);
    }

    /**
     * Processes requests on the background thread.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        loadPending();
        // Sending message 2 after the loop tells the owner's UI-side handler that the cache has
        // changed.
        owner.handler.sendEmptyMessage(2);
        return true;
    }

    private void loadPending()
    {
        owner.collectPending(pendingPaths, loadedPaths);

        int count = pendingPaths.size();

        if (count != 0)
        {
            Log.i("DDDDDDDDDDDDDD", " " + count);

            for (int i = 0; i < count; i++)
            {
                int size = (int) owner.context.getResources().getDimension(
                        R.dimen.download_item_image_width);
                // On an IOException, null is cached for the path, so it still gets an entry in the
                // owner's cache.
                try
                {
                    Bitmap pngImg = loadBitmap((String) pendingPaths.get(i));
                    owner.cacheBitmap((String) pendingPaths.get(i), pngImg);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    owner.cacheBitmap((String) pendingPaths.get(i), null);
                }
            }
        }
    }
    
    /**
     * The path is not consulted; the result depends only on the SDK version being above 7.
     */
    public boolean shouldUseCache(String path) {
        boolean isThumnail = false;
        
        if (AppEngine.getInstance().getSdkVersion() > 7) {
            isThumnail = true;
        }
        
        return isThumnail;
    }
    
    public Bitmap loadBitmap(String path) throws IOException
    {

        Bitmap bitmap;

        // There are three routes. For SDK 7 or lower, or when storage is not mounted, a thumbnail
        // is made directly with no disk cache. Otherwise the cached PNG is read if present, and if
        // not it is generated and written to disk.
        if (!shouldUseCache(path))
        {      
            int size = (int) owner.context.getResources().getDimension(R.dimen.download_item_image_width);
            bitmap = StoragePaths.getThumbnail(path, size, size,owner.context.getResources());
            
        }
        else
        {
            int size;
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                size = (int) owner.context.getResources().getDimension(
                        R.dimen.download_item_image_width);
                bitmap = StoragePaths.getThumbnail(path, size, size, owner.context.getResources());
                
            }
            else
            {
                    // The cache file name comes from UrlHelper.toFileName(path) plus ".png", so
                    // one source path always maps to the same cache file.
                    File pngFile = new File(StoragePaths.getDownloadDir() + "/.Hide/" +  UrlHelper.toFileName(path) + ".png");
                    if (pngFile.exists() == true)
                    {
                        // The stream is closed in finally, so it is released even if decoding
                        // throws.
                        FileInputStream pngIn = new FileInputStream(pngFile);
                        try
                        {
                            bitmap = BitmapFactory.decodeStream(pngIn);
                        }
                        finally
                        {
                            pngIn.close();
                        }
                    }
                    else
                    {
                        size = (int) owner.context.getResources().getDimension(
                                R.dimen.download_item_image_width);
                        bitmap = StoragePaths.getThumbnail(path, size, size,owner.context.getResources());

                        // mkdir creates only the last level, so this relies on the download
                        // directory already existing.
                        File hideDir = new File(StoragePaths.getDownloadDir() + "/.Hide/");
                        if (!hideDir.exists())
                        {
                            hideDir.mkdir();
                        }
                        pngFile.createNewFile();
                        FileOutputStream pngOut = new FileOutputStream(pngFile);
                        try
                        {
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
                            pngOut.flush();
                        }
                        finally
                        {
                            pngOut.close();
                        }

                    }

            }
            
        }    
                    
        return bitmap;
    }
}
