/*
 * Relays the end of a download task to its BrokerSession: finishing and failing both call
 * taskDone, while the create, start and pause events do nothing.
 */
package com.tencent.mtt.engine.session;

import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;

/**
 * Tells the session that one of its requests ended, whichever way.
 */
class DoneListener implements TaskListener {
	/**
	 * This is the session that is told when a task ends. It is set once, in the constructor.
	 */
	final BrokerSession manager;

	DoneListener(BrokerSession manager) {
		this.manager = manager;
	}

	public void onCreate(DownloadTask2 task) {
	}

	public void onStart(DownloadTask2 task) {
	}

	public void onFinish(DownloadTask2 task) {
		manager.taskDone();
	}

	public void onError(DownloadTask2 task) {
		manager.taskDone();
	}

	public void onPause(DownloadTask2 task) {
	}
}
