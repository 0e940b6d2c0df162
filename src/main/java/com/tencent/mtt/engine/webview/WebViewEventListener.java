package com.tencent.mtt.engine.webview;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * Callbacks for scrolling and for frames being added to or removed from the view.
 */
public interface WebViewEventListener {
	public void onScrollChanged(int scrollX, int scrollY);

	public void onFrameAdded(BrowserPageController frame);

	public void onFrameRemoved(BrowserPageController frame);

	// The names MttWebView calls.

	default void onScroll(int oldScrollY, int scrollY) {
		onScrollChanged(0, scrollY);
	}

	/** The shown page changed; null while events are suspended. */
	default void setCurrentPage(BrowserPageController frame) {
		onFrameAdded(frame);
	}

	default void releasePage(BrowserPageController frame) {
		onFrameRemoved(frame);
	}
}
