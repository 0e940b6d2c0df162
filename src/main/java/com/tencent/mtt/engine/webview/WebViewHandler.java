/*
 * Runs MttWebView work on the thread whose looper this handler was created on. msg.what selects
 * the action, and msg.obj carries its argument, cast to the type that action needs. Download codes
 * pass a DownloadTask2, page codes a BrowserPageController and URL codes a String. Codes without a
 * case are ignored.
 */
package com.tencent.mtt.engine.webview;

import android.os.Handler;
import android.os.Message;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.ui.window.BrowserWindow;

/**
 * Specific Handler for MttWebView
 */
class WebViewHandler extends Handler {

	WebViewHandler(MttWebView aWebView) {
		webView = aWebView;
	}

	final MttWebView webView;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			webView.invalidate();
			break;
		case 2:
			BaseItem.clearLaidOutFlags((BaseItem) msg.obj);
			break;
		case 3:
			webView.startDownload((DownloadTask2) msg.obj);
			break;
		case 4:
			webView.stopDownload((DownloadTask2) msg.obj);
			break;
		case 5:
			webView.pauseDownload((DownloadTask2) msg.obj);
			break;
		case 6:
			webView.resumeDownload((DownloadTask2) msg.obj);
			break;
		case 7:
			webView.deleteDownload((DownloadTask2) msg.obj);
			break;
		case 11:
			webView.handleUrlMessage((String) msg.obj);
			break;
		case 12: {
			// The URL is removed from pendingUrls even when messages are disabled, so a suppressed
			// load does not stay pending.
			webView.pendingUrls.remove(msg.obj);
			if (webView.messageEnabled) {
				webView.loadUrl((String) msg.obj);
			}
		}
			break;
		case 13: {
			// Removes the element from pendingLoads before reporting it loaded.
			webView.pendingLoads.remove(msg.obj);
			webView.onElementLoaded((DomElement) msg.obj);
		}
			break;
		case 15: {
			webView.updateZoom();
		}
			break;
		case 9: {
			BrowserPageController frame = (BrowserPageController) msg.obj;
			webView.switchPage(frame);
			break;
		}

		case 25: {
			BrowserPageController frame = (BrowserPageController) msg.obj;
			webView.resetZoomFactor(frame);
			break;
		}
		case 16: {
			BrowserPageController frame = (BrowserPageController) msg.obj;
			webView.addFrame(frame);
			break;
		}
		case 24: {
			BrowserPageController frame = (BrowserPageController) msg.obj;
			webView.removeFrame(frame);
			break;
		}

		case 19: {
			// Resumes the current browser window if there is one. The cast expects the window
			// controller to return a BrowserWindow.
			BrowserWindow window = (BrowserWindow) AppEngine.getInstance().getWindowController().getCurrentWindow();
			if (window != null) {
				window.onResume2();
			}
		}
			break;
		case 14: {
			String url = (String) msg.obj;
			// arg1 chooses how the URL opens: 0 loads it directly, 101 to 103 pass the mode on to
			// navigate, and any other value does nothing.
			byte navMode = (byte) msg.arg1;

			switch (navMode) {
			case 0: {
				webView.loadUrl(url);
				break;
			}
			case 101:
			case 102:
			case 103: {
				webView.navigate(url, navMode);
				break;
			}
			}

		}
			break;
		}
	}
}
