/*
 * Runnable that reloads the running tasks, requeries the finished-download cursor and invalidates
 * the list, then switches between the list and the empty view based on the resulting item count.
 */
package com.tencent.mtt.ui.download;

class CursorRefreshRunnable
  implements Runnable
{
  final DownloadListAdapter owner;

  CursorRefreshRunnable(DownloadListAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.runningTasks = this.owner.owner.taskManager.queryTasks();
    this.owner.doneCursor.requery();
    this.owner.notifyDataSetInvalidated();
    int count = this.owner.owner.adapter.getCount();
    // With no items the list is hidden (GONE), the empty view is shown and the clear button is
    // disabled.
    if (count == 0)
    {
      this.owner.owner.listView.setVisibility(8);
      this.owner.owner.emptyView.setVisibility(0);
      this.owner.owner.clearButton.setEnabled(false);
      return;
    }
    this.owner.owner.listView.setVisibility(0);
    this.owner.owner.emptyView.setVisibility(8);
    this.owner.owner.clearButton.setEnabled(true);
  }
}
