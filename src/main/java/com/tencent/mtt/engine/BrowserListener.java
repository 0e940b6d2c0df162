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

	// The calls below are the names MttWebView and WKWebChromeClient use; each one hands over to
	// the hook above that BrowserWindow implements for the same event.

	/** The view asks to close its window, as onPageStarted does in BrowserWindow. */
	default void onCloseWindow(WebPage view) {
		onPageStarted(view);
	}

	/** A page load was requested; url is null for a quiet load. */
	default void onLoadRequested(WebPage view, String url) {
		onTitleReceived(view, url);
	}

	default void onPageStarted(WebPage view, String url, String iconUrl, boolean recordHistory) {
		onPageCreated(view, url, null, recordHistory);
	}

	/** The new page replaced the old one in the view; transient pages are not recorded. */
	default void onPageCommitted(WebPage view, String url, boolean isTransient) {
		if (!isTransient) {
			onHistoryChanged(view, url);
		}
	}

	default void onLoadFinished(WebPage view, String url, boolean isTransient) {
		onUrlLoading(view, url, isTransient);
	}

	default void onReceivedError(WebPage view, int errorCode, String description,
			String failingUrl, boolean isTransient) {
		onError(view, errorCode, description, failingUrl, isTransient);
	}

	/** The page failed before it was shown; the window may retry it in the other engine. */
	default void onLoadFailed(WebPage view, String url) {
		onFocusChanged(view, url);
	}

	/** Back/forward state may have changed. */
	default void onNavigationStateChanged() {
		onResume3();
	}

	/**
	 * The only page of the view went to the download manager instead of being shown, so the
	 * empty window is closed.
	 */
	default void onContentDelivered(WebPage view) {
		onCloseWindow(view);
	}

	/** One sub-resource (image, style sheet) of the page finished; nothing to update by default. */
	default void onResourceLoaded(String url) {
	}

	/** Form fields of the current page were filled from a sub page; nothing to update by default. */
	default void onFormUpdated(WebPage view) {
	}
}
