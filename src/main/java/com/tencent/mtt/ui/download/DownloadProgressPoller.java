/*
 * Runs every 500 ms on the view's handler and walks the visible list rows in order. It stops at
 * the first row of kind 2 and rebinds rows of kind 1 through bindTaskView when their task needs
 * redrawing. It reschedules itself on every run, so only stopUpdates removing pollTask ends the
 * loop.
 */
package com.tencent.mtt.ui.download;

import com.tencent.mtt.engine.download.DownloadTask;

import java.util.WeakHashMap;

class DownloadProgressPoller implements Runnable
{
  final DownloadExplorerView owner;
  
  /**
   * Remembers each row holder's state from the previous tick; weak keys let holders of discarded
   * rows be collected.
   */
  private final WeakHashMap<DownloadItemHolder, Integer> lastStates = new WeakHashMap<DownloadItemHolder, Integer>();
  
  DownloadProgressPoller(DownloadExplorerView o)
  {
    this.owner = o;
  }
  
  public void run()
  {
    // With no tasks the scan is skipped, but the next tick is still scheduled below.
    if (this.owner.taskManager.hasTasks())
    {
        int count = this.owner.listView.getChildCount();
        int i = 0;
        while (true)
        {
          if (i < count)
          {
            DownloadItemHolder data = (DownloadItemHolder)this.owner.listView.getChildAt(i).getTag();
        
            if (data.kind == 2) 
              break;
            
            if (data.kind == 1)
            {
              DownloadTask task = data.task;
              // put records the current state and returns the previous one (null the first time).
              // A row in state 2 is therefore rebound on every tick; other rows are rebound only
              // on first sight or when their state changes.
              Integer lastState = this.lastStates.put(data, Integer.valueOf(task.state));
              if (task.state == 2)
              {
                this.owner.bindTaskView(data);
              }
              else if (lastState == null || lastState.intValue() != task.state)
              {
                this.owner.bindTaskView(data);
              }
            }
          }
          else
            break;
          ++i;
        }
    }
    
    this.owner.handler.postDelayed(this.owner.pollTask, 500L);
  }
}
