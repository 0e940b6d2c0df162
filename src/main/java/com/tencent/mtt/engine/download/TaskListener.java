/*
 * Callbacks a DownloadTask2 calls as its state changes; both error states arrive through onError.
 */
package com.tencent.mtt.engine.download;

/**
 * listener for http states
 * 
 */
public interface TaskListener {
	public void onCreate(DownloadTask2 task);

	public void onStart(DownloadTask2 task);

	public void onPause(DownloadTask2 task);

	public void onError(DownloadTask2 task);

	public void onFinish(DownloadTask2 task);
}
