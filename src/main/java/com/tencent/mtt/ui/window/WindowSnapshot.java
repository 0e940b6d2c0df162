/*
 * Wraps one window and captures its bitmap lazily. The first capture, createThumbnail or
 * createBitmap call asks the window, cast to Snapshotable, for a bitmap of that size, and later
 * calls keep the first one. Title, id and type are read live.
 */
package com.tencent.mtt.ui.window;

import android.graphics.Bitmap;

public class WindowSnapshot
{
  private MttWindow window;
  private boolean captured;
  private Bitmap bitmap;

  public WindowSnapshot(MttWindow window)
  {
    this.window = window;
    this.captured = false;
  }

  public boolean isCaptured() {
    return this.captured;
  }

  public void capture(int width, int height) {
    if (!this.captured) {
      // The cast throws ClassCastException for a window that does not implement Snapshotable.
      this.bitmap = ((Snapshotable)this.window).captureBitmap(width, height);
      this.captured = true;
    }
  }

  public int getWindowId() {
    return this.window.getMttWindowId();
  }

  public String getTitle() {
    return this.window.getTitle2();
  }

  public Bitmap getBitmap() {
    return this.bitmap;
  }

  public boolean hasThumbnail() {
    return isCaptured();
  }

  public void createThumbnail(int width, int height) {
    capture(width, height);
  }

  public Bitmap getThumbnail() {
    return getBitmap();
  }

  public void createBitmap(int width, int height) {
    capture(width, height);
  }

  /** The window's type: 100 for home, above for browser windows. */
  public int getType() {
    return this.window.getWindowType();
  }
}
