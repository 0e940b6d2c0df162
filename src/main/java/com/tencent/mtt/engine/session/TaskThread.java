/*
 * Runs one MultipartTask on its own thread by calling the task's run method directly. The owning
 * session is stored alongside the task.
 */
package com.tencent.mtt.engine.session;

import com.tencent.mtt.engine.download.MultipartTask;

class TaskThread extends Thread {

    final BrokerSession manager;
    final MultipartTask task;

    TaskThread(BrokerSession manager, MultipartTask task) {
        this.manager = manager;
        this.task = task;
    }

    public void run() {
        this.task.run();
    }
}
