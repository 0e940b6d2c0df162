package com.tencent.mtt.engine.wkwebview;

/**
 * A page shown by the system web view; the engine asks it for that view (to reach the current
 * window's WebView).
 */
public interface WebViewPage {
	WKWebView getWebView();
}
