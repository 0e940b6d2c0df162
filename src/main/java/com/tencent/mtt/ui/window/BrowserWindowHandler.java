/*
 * Turns messages into calls on one browser window. The what code picks the call and obj carries
 * its argument, cast to a String or a Bitmap; any other code is ignored.
 */
package com.tencent.mtt.ui.window;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BrowserWindowHandler extends Handler
{
  final BrowserWindow window;

  BrowserWindowHandler(BrowserWindow window)
  {
    this.window = window;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what) {
    case 1001:
      // This is the only case that ignores obj; it just sets a flag on the window.
      this.window.longPressed = true;
      break;
    case 105:
      String key = (String)msg.obj;
      this.window.setAddressText(key);
      break;
    case 106:
      Bitmap bitmap = (Bitmap)msg.obj;
      this.window.onBitmapReady(bitmap);
      break;
    case 1007:
      String url = (String)msg.obj;
      this.window.loadUrl(url);
      break;
    case 1008:
      String url2 = (String)msg.obj;
      this.window.updateFastLinkThumb(url2);
      break;
    case 1009:
      String key2 = (String)msg.obj;
      this.window.saveThumbnail(key2);
      break;
    }
  }
}
