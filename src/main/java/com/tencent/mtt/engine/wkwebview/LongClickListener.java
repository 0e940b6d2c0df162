/*
 * On a long press, while no text selection is active, records the web view's hit-test result and
 * opens its pop-up menu. The menu opens for image hits and unknown hits, and below SDK 14 also for
 * link anchors.
 */
package com.tencent.mtt.engine.wkwebview;

import android.view.View;
import android.webkit.WebView;

import com.tencent.mtt.engine.AppEngineImpl;

class LongClickListener implements View.OnLongClickListener {
	final WKWebView webView;

	LongClickListener(WKWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!AppEngineImpl.getInstance().isSelectionActive()) {
			// The result is kept on the view so that the menu action chosen later reads the same
			// target, for example the image URL from getExtra.
			this.webView.hitTestResult = this.webView.getHitTestResult();
			
			switch (this.webView.hitTestResult.getType()) {
			case WebView.HitTestResult.UNKNOWN_TYPE:
				this.webView.updatePopMenu(this.webView.hitTestResult.getType());
				this.webView.popMenu.show();
				break;
			case WebView.HitTestResult.PHONE_TYPE:
				break;
			case WebView.HitTestResult.EMAIL_TYPE:
				break;
			case WebView.HitTestResult.GEO_TYPE:
				break;
			case WebView.HitTestResult.SRC_ANCHOR_TYPE:
				if (AppEngineImpl.getSdkVersion() < 14) {
					this.webView.updatePopMenu(this.webView.hitTestResult.getType());
					this.webView.popMenu.show();
				}
				break;
			case WebView.HitTestResult.EDIT_TEXT_TYPE:
				break;
			case WebView.HitTestResult.ANCHOR_TYPE:
				break;
			case WebView.HitTestResult.IMAGE_TYPE:
				this.webView.updatePopMenu(this.webView.hitTestResult.getType());
				this.webView.popMenu.show();
				break;
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
				this.webView.updatePopMenu(this.webView.hitTestResult.getType());
				this.webView.popMenu.show();
				break;
			}
		}
		
		// Returning false leaves the long press unconsumed by this listener.
		return false;
	}
}
