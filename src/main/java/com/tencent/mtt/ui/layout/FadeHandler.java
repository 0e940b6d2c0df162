/*
 * On any message, sets the host container's scrollbar alpha to zero and asks its controller to
 * redraw.
 */
package com.tencent.mtt.ui.layout;

import android.os.Handler;
import android.os.Message;

class FadeHandler extends Handler
{
  final ScrollContainer host;

  FadeHandler(ScrollContainer paramScrollContainer)
  {
    this.host = paramScrollContainer;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    this.host.scrollbar.setAlpha(0);
    this.host.controller.invalidateView();
  }
}
