/*
 * Runs link actions that arrive as messages. The "url" bundle value gives the target, and arg1
 * chooses the action: 0 opens a new window, 1 opens in the background, 2 copies the URL, 3 copies
 * the "title" value and 4 saves the hit-test image.
 */
package com.tencent.mtt.engine.wkwebview;

import android.os.Handler;
import android.os.Message;

final class UrlMessageHandler extends Handler {
	final WKWebView webView;

	UrlMessageHandler(WKWebView webView) {
		this.webView = webView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		String url = (String) msg.getData().get("url");

		int optionType = msg.arg1;
		
		// A message without a url is dropped, even for actions 3 and 4, which do not use it.
		if (url == null)
			return;

		// if it is openInNewWindow
		if (optionType == 0) {
			this.webView.doOpenInNewWindow(url);
		} // if it is openInBackground
		else if (optionType == 1) {
			this.webView.doOpenInBackground(url);
		} else if (optionType == 2) {
			this.webView.copyToClipboard(url);
		} else if (optionType == 3) {
			String title = (String) msg.getData().get("title");
			this.webView.copyToClipboardCompat(title);
		} else if (msg.arg1 == 4) {
			this.webView.saveImage(this.webView.hitTestResult.getExtra());
		}
	}
}
