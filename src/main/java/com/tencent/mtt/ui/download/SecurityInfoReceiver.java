/*
 * Broadcast receiver that refreshes the confirm dialog's security info on the
 * action_update_security_info action and ignores any other action.
 */
package com.tencent.mtt.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SecurityInfoReceiver extends BroadcastReceiver
{
  final DownloadConfirmDialog owner;

  SecurityInfoReceiver(DownloadConfirmDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("action_update_security_info".equals(intent.getAction()))
      this.owner.updateSecurityInfo();
  }
}
