/*
 * Lazily loads a bitmap from a file path or a resource id through the app's prefs manager and
 * caches it. Every accessor goes through getBitmap, which reloads whenever the cached bitmap is
 * null or recycled, so an image that fails to load is retried on each call.
 */
package com.tencent.mtt.graphics.model;

import android.graphics.Bitmap;

import com.tencent.mtt.engine.AppEngine2;

public class ImageRef 
{
  private String path;
  private int resId;
  
  private Bitmap bitmap;
  
  public ImageRef(String imagePath)
  {
    path = imagePath;
    resId = 0;
    bitmap = null;
  }
  
  public ImageRef(int imgResId)
  {
    resId = imgResId;
    path = null;
    bitmap = null;
  }
  
  public Bitmap getBitmap()
  {
    // A path takes precedence over a resource id; with neither, the bitmap stays null.
    if (bitmap == null || bitmap.isRecycled())
    {
      if (path != null) {
        bitmap = AppEngine2.getInstance().getPrefsManager().loadBitmap(path);
      } else {
        if (resId == 0)
        {
          bitmap = null;
        }
        else
        {
          bitmap = AppEngine2.getInstance().getPrefsManager().loadResourceBitmap(resId);
        }
      }
    }
    
    return bitmap;
  }
  
  public boolean isMissing()
  {
    Bitmap bitmap = getBitmap();
    if (bitmap == null) {
      return true;
    }
    return false;
  }
  
  /**
   * A missing image reports 0 for width and height instead of failing.
   */
  public int getWidth()
  {
    Bitmap bitmap = getBitmap();
    if (bitmap == null) {
      return 0;
    }
    return bitmap.getWidth();
  }
  
  public int getHeight()
  {
    Bitmap bitmap = getBitmap();
    if (bitmap == null) {
      return 0;
    }
    return bitmap.getHeight();
  }
}
