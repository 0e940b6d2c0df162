/*
 * Handles a click on a setting item: it runs SettingView.handleAction for its action id, sets
 * pendingReset so the back key rebuilds the view, then queues message 0 after 20 ms.
 */
package com.tencent.mtt.engine.settings;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final String actionId;
  final SettingView owner;

  ActionClickListener(SettingView settingView, String actionId)
  {
    this.owner = settingView;
    this.actionId = actionId;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.handleAction(this.actionId);
    this.owner.pendingReset = true;
    if (this.owner.delayedUpdateHandler != null)
      this.owner.delayedUpdateHandler.sendEmptyMessageDelayed(0, 20L);
  }
}
