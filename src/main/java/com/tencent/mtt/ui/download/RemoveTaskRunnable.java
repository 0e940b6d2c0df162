/*
 * Recycles the owner's list, then rebinds the visible row whose task has the same priority as the
 * given task, or refreshes the whole adapter if no such row is found. Last, it shows the task's
 * error message as a toast when one exists.
 */
package com.tencent.mtt.ui.download;

import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.toast.ToastManager;

class RemoveTaskRunnable
  implements Runnable
{
  final DownloadTaskListener host;
  final DownloadTask2 task;

  RemoveTaskRunnable(DownloadTaskListener host, DownloadTask2 task)
  {
    this.host = host;
    this.task = task;
  }

  @Override
  public void run()
  {
    this.host.owner.onRecycle();
    int childCount = this.host.owner.listView.getChildCount();
    boolean found = false;
    int index = 0;
    // Scans only the visible children, stops at the first kind-2 row, and matches only kind-1 rows
    // by priority.
    while (index < childCount)
    {
      DownloadItemHolder holder = (DownloadItemHolder)this.host.owner.listView.getChildAt(index).getTag();
      if (holder.kind == 2)
        break;
      if (holder.kind == 1)
      {
        if (holder.task.getPriority() == ((DownloadTask)this.task).getPriority())
        {
          this.host.owner.bindTaskView(holder);
          found = true;
          break;
        }
      }
      index++;
    }
    if (!found)
      this.host.owner.adapter.refresh();
    String message = ((DownloadTask)this.task).getErrorMessage();
    // Null and empty messages produce no toast.
    if ((message != null) && (!"".equals(message)))
      ToastManager.showText(message, 1);
  }
}
