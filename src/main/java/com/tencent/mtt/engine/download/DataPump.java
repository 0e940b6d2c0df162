/*
 * Moves downloaded byte chunks from producer threads to a PageWriter on a thread of its own.
 * Producers call append, then finish or cancel, all under the shared lock. run waits until
 * shouldFlush allows a batch, and flush joins the pending chunks into one array, writes it and
 * keeps a copy. Each batch sets the task to state 2. Once finished and drained, the owner's web
 * view is told of silent, keep-alive or reused loads, and the task ends in state 3, or 5 when a
 * DownloadTask3 used its fallback.
 */
package com.tencent.mtt.engine.download;

import android.os.Process;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.pagecontrol.PageWriter;
import com.tencent.mtt.markup.ParseState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataPump implements Runnable
{
  private PageWriter writer;
  /**
   * Every batch written so far, each as one joined array; handed to the history manager under
   * taskName once the loop ends.
   */
  private List chunks;
  /**
   * Chunks given by append and not yet written; guarded by lock and emptied by flush and cancel.
   */
  private List pending;
  private Object lock;
  private DownloadTask2 task;
  private String taskName;
  private boolean finished;
  private boolean cancelled;
  
  
  public DataPump(String taskName, ParseState state,DownloadTask2 task)
  {
    this.task = task;
    pending = new ArrayList();
    lock = new Object();
    writer = new PageWriter(state);
    writer.open();
    chunks = new ArrayList();
    this.taskName = taskName;
    finished = false;
    cancelled = false;
  }
  
  public void append(byte[] chunk)
  {
    synchronized(lock)
    {
      // Null chunks are dropped, so they never wake the pump.
      if (chunk != null)
      {
        pending.add(chunk);
        lock.notify();
      }
    }
  }
  
  public void finish()
  {
    synchronized(lock)
    {
      finished = true;
      lock.notify();
    }
  }
  
  public void cancel()
  {
    synchronized(lock)
    {
      cancelled = true;
      // Pending data is discarded and the writer aborted under the lock, so run finds cancelled on
      // waking and leaves without another flush.
      pending.clear();
      writer.abort();
      lock.notify();
    }
  }
  
  /**
   * Called under the lock from run. Example: pending chunks of 3000 and 1500 bytes reach 4500 at
   * the second, past 4096, so true; a lone 3000-byte chunk after the second cycle gives false and
   * run waits.
   */
  private boolean shouldFlush(int cycles)
  {
    if (finished)
      return true;
    int total = pending.size();
    // the first cycles flush as soon as any data is pending
    if (cycles < 2 && total > 0)
      return true;
    int bytes = 0;
    for (int i = 0; i < total; i++)
    {
      bytes += ((byte[])pending.get(i)).length;
      if (bytes >= 4096)
      {
        return true;
      }
    }
    return false;
  }
  
  private void flush(int cycles)
    throws IOException
  {
    int i = 0;
    
    if (pending.size() == 0)
    {
      return;
    }
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    synchronized(lock)
    {
      int total = pending.size();
      for (i = 0; i < total; i++)
      {
        if (pending.get(i) != null)
        {
          buffer.write((byte[])pending.get(i));
        }
      }
      pending.clear();
    }
    byte[] chunk = buffer.toByteArray();
    buffer.close();
    writer.write(chunk);
    chunks.add(chunk);
  }
  
  @Override
  public void run()
  {
    Process.setThreadPriority(-2);
    int cycles = 0;
    while (true)
    {
      synchronized(lock)
      {
        // The pump waits at most once per cycle; after any wake-up it flushes whatever is pending,
        // even below the 4096-byte mark.
        if (!shouldFlush(cycles))
        {
          try
          {
            lock.wait();
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
      }
      if (cancelled)
      {
        break;
      }
      // A failed flush, whether out of memory or an IOException, closes the writer and ends the
      // task in state 3, as a normal end does.
      try
      {
        flush(cycles);
      }
      catch (OutOfMemoryError e)
      {
        AppEngine2.getInstance().handleOutOfMemory(R.string.oom_tip_loadfailed);
        writer.close();
        task.state = 3;
        task.notifyState();
        break;
      }
      catch (IOException e)
      {
        writer.close();
        task.state = 3;
        task.notifyState();
        break;
      }
      
      task.state = 2;
      task.notifyState();
      
      // The pump stops only when finish was called and nothing is pending; chunks appended during
      // this flush keep it looping.
      if (finished && pending.size() == 0)
      {
        if (writer.needsRefresh() && task instanceof DownloadTask3)
        {
          task.state = 2;
          task.notifyState();
        }
        writer.close();
        
        if (task.silent)
        {
          task.owner.getWebView().onSilentPageLoaded(task.owner);
        }
        
        if (task.isKeepAlive())
        {
          task.owner.getWebView().onKeepAlivePageLoaded(task.owner);
        }
        
        if (task.isReuse())
        {
          task.owner.getWebView().onReusedPageLoaded(task.owner);
        }
        
        // A DownloadTask3 that used its fallback ends in state 5 and returns here, so its kept
        // chunks are not handed to the history manager.
        if (task instanceof DownloadTask3)
        {
          if (((DownloadTask3)task).isFallbackUsed())
          {
            task.state = 5;
            task.notifyState();
            return;
          }
        }
        task.state = 3;
        task.notifyState();
        break;
      }
      
      ++cycles;
    }
    
    if (chunks != null && chunks.size() > 0)
    {
      AppEngine2.getInstance().getHistoryManager().saveChunks(taskName, chunks);
      chunks.clear();
    }
  }
}
