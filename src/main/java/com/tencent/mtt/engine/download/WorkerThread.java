/*
 * Runs one download task on its own thread in the given group, then removes itself from the
 * scheduler's running collection and wakes a thread waiting on it.
 */
package com.tencent.mtt.engine.download;

//WorkerThread class, used to execute queued download task(s)
class WorkerThread extends Thread
{
    final TaskScheduler scheduler;
    private DownloadTask2 task;
    
    public WorkerThread(final TaskScheduler scheduler, ThreadGroup group, DownloadTask2 task) {
        super(group, "");
        this.scheduler = scheduler;
        this.task = task;
    }
    
    @Override
    public void run()
    {
       task.run();
       
       if (!task.isCancelled()) {
           synchronized(scheduler.running) {
               scheduler.running.remove(this);
               scheduler.running.notify();
           }
       }
    }
    
    public boolean cancelTask(DownloadTask2 t) {
        boolean cancelled = false;
        // Only the task this thread holds is cancelled; true means this thread was also removed
        // from the running collection.
        if(task!=null && task.equals(t)) {
            task.cancel();
            synchronized(scheduler.running) {
                scheduler.running.remove(this);
                scheduler.running.notify();
                cancelled = true;
            }
        }
        return cancelled;
    }
}
