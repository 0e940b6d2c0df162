/*
 * Reloads through AppEngine with reload(true) on every message it receives, whatever the message's
 * code or contents.
 */
package com.tencent.mtt.ui.window;

import android.os.Handler;
import android.os.Message;

import com.tencent.mtt.engine.AppEngine;

class ReloadHandler extends Handler {
	final MttFunctionWindow window;

  ReloadHandler(MttFunctionWindow window) {
    this.window = window;
  }

  @Override
  public void handleMessage(Message message) {
    AppEngine.getInstance().reload(true);
  }
}
