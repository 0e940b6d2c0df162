/*
 * Message handler on the given looper. For what == 0 it takes the PushDeliveryTask in msg.obj and
 * queues it on the background worker at the task's own priority. Other messages are ignored.
 */
package com.tencent.mtt.engine.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.engine.AppEngine2;

/**
 * 处理消息，投递至下载队列
 * 
 */
class PushHandler extends Handler
{
    final PushManager owner;
    
    public PushHandler(PushManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    /**
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                PushDeliveryTask rdt = (PushDeliveryTask)msg.obj;
                if (rdt != null) {
                    int pr = rdt.getPriority();
                    // A null task or a priority of 0 or below is dropped and never queued.
                    if (pr > 0) {
                        AppEngine2.getInstance().getBackgroundWorker().addTask(rdt, pr);
                    }
                }
            } break;
            default: {
            } break;
        }
    }
}
