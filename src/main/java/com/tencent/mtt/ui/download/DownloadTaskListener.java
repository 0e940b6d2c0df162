/*
 * Forwards store events to the view. Create and finish each post a refresh runnable to the view's
 * handler and also call adapter.refresh on the calling thread. An error posts a removal runnable
 * to the list view's queue, and start and pause do nothing.
 */
package com.tencent.mtt.ui.download;

import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;

class DownloadTaskListener implements TaskListener {
	final DownloadExplorerView owner;

	DownloadTaskListener(DownloadExplorerView o) {
		this.owner = o;
	}

	@Override
	public void onCreate(DownloadTask2 task) {
		this.owner.handler.post(new RefreshRunnable(this));
		this.owner.adapter.refresh();
	}

	@Override
	public void onStart(DownloadTask2 task) {
	}

	@Override
	public void onPause(DownloadTask2 task) {
	}

	@Override
	public void onError(final DownloadTask2 task) {
		owner.listView.post(new RemoveTaskRunnable(this, task));
	}

	@Override
	public void onFinish(DownloadTask2 task) {
		owner.handler.post(new RefreshRunnable2(this));
		owner.adapter.refresh();
	}
}
