/*
 * Thread whose run starts the session's verify request, so verification runs on this thread
 * instead of the caller's.
 */
package com.tencent.mtt.engine.session;

class ManagerThread extends Thread {

    final BrokerSession manager;

    ManagerThread(BrokerSession manager) {
        this.manager = manager;
    }

    public void run() {
        this.manager.startVerify();
    }
}
