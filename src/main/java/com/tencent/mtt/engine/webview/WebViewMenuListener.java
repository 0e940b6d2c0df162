/*
 * Dispatches taps on the centre pop-up menu by item id to web view or app actions. Ids without a
 * case do nothing.
 */
package com.tencent.mtt.engine.webview;

import android.text.TextUtils;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;

/**
 * 菜单点击回调。
 */
class WebViewMenuListener implements CenterPopMenuItemListener {
	WebViewMenuListener(CenterMenuHandler handler, MttWebView aWebView) {
		owner = handler;
		webView = aWebView;
	}

	final CenterMenuHandler owner;

	final MttWebView webView;

	@Override
	public void onItemClick(int id) {
		switch (id) {
		case 0:
			webView.startSelectText(null);
			break;

		case 1:
			AppEngine.showFontSizeMenu();
			break;

		case 2:
			AppEngine.getInstance().openPanel(7);
			break;

		case 4:
			String title = webView.getTitle();
			String url = webView.getPageUrl();
			// The shortcut uses the page URL and falls back to the web view's URL when that is
			// empty. Nothing is added if the result is null, but the stat is still recorded.
			if (TextUtils.isEmpty(url)) {
				url = webView.getUrl();
			}
			if (url != null) {
				AppEngine.getInstance().addShortcut(title, url, true);
			}
			// 添加快捷方式
			AppEngine2.getInstance().getDownloadManager().addStat(138);
			break;

		case 5:
			title = webView.getTitle();
			// Page properties use getUrl directly, not the page URL.
			url = webView.getUrl();
			AppEngine.getInstance().showPagePropertyDialog(title, url);
			break;
		}
	}

}
