/*
 * Handler that calls the owning SearchEngineManager's refresh on message 0; any other message is
 * ignored.
 */
package com.tencent.mtt.engine.settings;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler
{
  final SearchEngineManager owner;

  TimerHandler(SearchEngineManager manager)
  {
    this.owner = manager;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      this.owner.refresh();
    }
  }
}
