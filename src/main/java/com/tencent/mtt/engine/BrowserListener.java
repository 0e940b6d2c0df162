package com.tencent.mtt.engine;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * Event hooks for a WebPage. onLongClick, onCreateWindow and shouldOverrideUrl return booleans
 * whose meaning the implementation sets.
 */
public interface BrowserListener {

	void onPageStarted(WebPage view);

	void onProgressChanged(WebPage view, int newProgress);

	void onError(WebPage view, int errorCode, String description,
			String failingUrl, boolean limitCtl);

	void onIconReceived(WebPage view, Bitmap icon);

	void onTitleReceived(WebPage view, String title);

	void onPageCreated(WebPage view, String imageUrl, Bitmap image, boolean autoPlay);

	boolean onLongClick(WebPage view, String textAtPos);

	void onUrlLoading(WebPage page, String cleanUrl, boolean loading);

	void onDownloadRequested(String url, String mimeType);

	void onWindowChanged(boolean closeOthers, int parentTabId);

	boolean onCreateWindow(WebPage mainPage, boolean dialog, boolean userGesture, Message resultMsg);

	void onPageFinished(WebPage view);

	void onHistoryChanged(WebPage view, String url);

	void onNewTab(WebPage view, String url, boolean topLevel);

	boolean shouldOverrideUrl(WebPage view, String url2target);

	void onFocusChanged(WebPage view, String url);

	void onMessage(String msg);

	void onResume3();

	void onPause2();
}
