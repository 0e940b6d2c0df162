/*
 * Download listener for the push manager. A finished WupRequestTask is passed to the owner's
 * handleResponse, and any error makes the owner restore its timers. Create, start and pause events
 * are ignored.
 */
package com.tencent.mtt.engine.push;

import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;

class PushTaskListener implements TaskListener {
	final PushManager owner;

	PushTaskListener(PushManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCreate(DownloadTask2 task)
	{
	}

	@Override
	public void onStart(DownloadTask2 task)
	{
	}

	@Override
	public void onPause(DownloadTask2 task)
	{
	}

	@Override
	public void onFinish(DownloadTask2 task)
	{
		// A finished task of any other class is ignored.
		if (task instanceof WupRequestTask)
		{
			WupRequestTask t = (WupRequestTask) task;
			owner.handleResponse(t);
		}
	}

	@Override
	public void onError(DownloadTask2 task)
	{
		owner.restoreTimers();
	}
}
