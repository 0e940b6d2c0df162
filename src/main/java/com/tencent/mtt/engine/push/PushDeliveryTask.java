/*
 * Runnable that, when run, looks up the push info whose key is its id as a decimal string and
 * hands it to the owner's submit. PushHandler reads its priority to queue it.
 */
package com.tencent.mtt.engine.push;

import MTT.MttPushInfo;

/**
 * 下载任务
 * 
 */
class PushDeliveryTask implements Runnable {
    final PushManager owner;
    private int id; // 任务的ID
    private int priority;

    public PushDeliveryTask(PushManager owner, int id, int priority)
    {
        this.owner = owner;
        this.id = id;
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }

    @Override
    public void run() {
        String key = Integer.toString(id);
        MttPushInfo info = owner.getInfo(key);
        owner.submit(info); // 读取内容并投递到到FileChooser
    }
}
