/*
 * Thread whose run calls warmUp(4) on the background engine's warm-up manager, off the caller's
 * thread.
 */
package com.tencent.mtt.engine.settings;

import com.tencent.mtt.engine.AppEngine;

class WarmUpThread extends Thread
{
  final ClearAllClickListener holder;

  WarmUpThread(ClearAllClickListener listener)
  {
    this.holder = listener;
  }

  @Override
  public void run()
  {
    AppEngine.getBackgroundEngine().getWarmUpManager().warmUp(4);
  }
}
