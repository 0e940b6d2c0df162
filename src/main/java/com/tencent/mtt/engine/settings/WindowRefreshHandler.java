/*
 * On any message, refreshes the AnimatedFunctionWindow's SettingView and calls onSlideStart,
 * skipping both once the window has been dismissed.
 */
package com.tencent.mtt.engine.settings;

import android.os.Handler;
import android.os.Message;

class WindowRefreshHandler extends Handler
{
  final AnimatedFunctionWindow owner;

  WindowRefreshHandler(AnimatedFunctionWindow window)
  {
    this.owner = window;
  }

  @Override
  public void handleMessage(Message message)
  {
    if (this.owner.contentView != null)
    {
      this.owner.contentView.refresh();
      this.owner.contentView.onSlideStart();
    }
  }
}
