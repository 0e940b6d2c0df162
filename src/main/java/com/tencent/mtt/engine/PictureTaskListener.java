/*
 * Receives lifecycle events of picture download tasks for a PictureCache and logs each one through
 * the owner. When a CachingDownloadTask finishes or fails, its url is removed from the owner's
 * memoryCache, so the url key is dropped whichever way the task ends.
 */
package com.tencent.mtt.engine;

import com.tencent.mtt.engine.download.CachingDownloadTask;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;
import com.tencent.mtt.file.storage.UrlHelper;

/**
 * Picture downloading callback
 */
class PictureTaskListener implements TaskListener {
	final PictureCache owner;

	PictureTaskListener(PictureCache owner) {
		this.owner = owner;
	}

	@Override
	public void onCreate(DownloadTask2 task) {
		owner.log("PictureManager", "onTaskCreated");
	}

	@Override
	public void onStart(DownloadTask2 task) {
		owner.log("PictureManager", "onTaskStarted");
		// task.kind is appended as a decimal string with no separator; for example, kind 3 logs
		// 'task_type3'.
		owner.log("PictureManager", "task_type"
				+ Integer.toString(task.kind));
	}

	@Override
	public void onPause(DownloadTask2 task) {
		// Pause only logs, under the message onTaskProgress; nothing else changes.
		owner.log("PictureManager", "onTaskProgress");
		owner.log("PictureManager", "task_type"
				+ Integer.toString(task.kind));
	}

	/**
	 * Download successfully
	 */
	@Override
	public void onFinish(DownloadTask2 task) {
		owner.log("PictureManager", "onTaskCompleted");
		owner.log("PictureManager", "task_type"
				+ Integer.toString(task.kind));

		// 下载好后，从内存中remove，如果此时Command已经run了，就不影响了；

		// Download successfully, remove from memory, if command was running,
		// it's okay.
		if (task instanceof CachingDownloadTask) {
			// Also logged under the 'AC' tag.
			owner.log("AC", "WUP onTaskCompleted" + " tasktype="
					+ Integer.toString(task.kind));

			// Only a CachingDownloadTask carries a url here; other task types are logged and left
			// alone.
			CachingDownloadTask t = (CachingDownloadTask) task;
			owner.log("PictureManager", "rmove task url=" + t.getUrl());
			// The id comes from the url through UrlHelper.getId and is only logged.
			owner.log("PictureManager", "rmove task id="
					+ UrlHelper.getId(t.getUrl()));
			owner.memoryCache.remove(t.getUrl());
		}
	}

	@Override
	public void onError(DownloadTask2 task) {
		owner.log("PictureManager", "onTaskFailed");
		owner.log("PictureManager", "task_type"
				+ Integer.toString(task.kind));

		// Failed task is removed from memory as well.
		if (task instanceof CachingDownloadTask) {
			owner.log("AC", "WUP onTaskCompleted" + " tasktype="
					+ Integer.toString(task.kind));

			CachingDownloadTask t = (CachingDownloadTask) task;
			owner.log("PictureManager", "rmove task url=" + t.getUrl());
			owner.log("PictureManager", "rmove task id="
					+ UrlHelper.getId(t.getUrl()));
			owner.memoryCache.remove(t.getUrl());
		}
	}
}
