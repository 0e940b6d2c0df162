/*
 * Periodic tick for the hot word view: unless a load is in progress it sends message 101 to the
 * view's handler, and while timerScheduled is set it reposts the view's rotateRunnable on the
 * background worker after 9000 ms.
 */
package com.tencent.mtt.ui.home;

import android.os.Message;

import com.tencent.mtt.engine.AppEngine2;

/**
 * 定时刷新热词显示
 */
class HotWordUpdateTask
        implements Runnable
{
    final HotWordView view;

    HotWordUpdateTask(HotWordView paramHotWordView)
    {
        this.view = paramHotWordView;
    }

    @Override
    public void run()
    {
        if (!this.view.loading) {
            Message localMessage = this.view.handler.obtainMessage(101);
            this.view.handler.sendMessage(localMessage);
        }
        if (this.view.timerScheduled) {
            AppEngine2.getInstance().getBackgroundWorker().postDelayed(this.view.rotateRunnable, 9000L);
        }
    }
}
