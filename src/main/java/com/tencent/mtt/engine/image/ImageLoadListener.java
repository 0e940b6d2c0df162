/*
 * Relays finished and failed download tasks to SpeedDialManager.onImageResponse and ignores tasks
 * of any other type. Create, start and pause events are dropped, and both outcomes reach the same
 * method.
 */
package com.tencent.mtt.engine.image;

import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;

class ImageLoadListener implements TaskListener 
{
	final SpeedDialManager owner;

	ImageLoadListener(SpeedDialManager manager)
	{
		this.owner = manager;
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
		if (task instanceof ImageDownloadTask)
			this.owner.onImageResponse((ImageDownloadTask) task);
	}

	@Override
	public void onError(DownloadTask2 task)
	{
		if (task instanceof ImageDownloadTask)
			this.owner.onImageResponse((ImageDownloadTask) task);
	}
}
