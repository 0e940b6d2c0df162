/*
 * Runnable whose only action is calling onRecycle on the listener's owner.
 */
package com.tencent.mtt.ui.download;

class RefreshRunnable
  implements Runnable
{
  final DownloadTaskListener host;

  RefreshRunnable(DownloadTaskListener host)
  {
    this.host = host;
  }

  @Override
  public void run()
  {
    this.host.owner.onRecycle();
  }
}
