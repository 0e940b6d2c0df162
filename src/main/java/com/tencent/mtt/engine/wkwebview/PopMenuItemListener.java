/*
 * Carries out the long-press menu choice, selected by numeric id, on the WKWebView that owns the
 * menu. Ids 0 to 5 call the view's open, copy-link, select, save-image and share actions. Ids 8
 * and 9 add a shortcut or a bookmark for the current page. Ids 10 and 11 send an image or the page
 * text to Evernote, starting authentication when the session is not logged in. Ids without a case,
 * such as 7, do nothing.
 */
package com.tencent.mtt.engine.wkwebview;

import android.os.Bundle;
import android.webkit.WebView;

import com.evernote.client.oauth.android.EvernoteSession;
import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.AppEngineImpl;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.imageviewer.ImageDownloader;

class PopMenuItemListener implements MttCenterPopMenu.CenterPopMenuItemListener {
	final WKWebView webView;

	PopMenuItemListener(WKWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onItemClick(int id) {
		switch (id) {
		case 0:
			this.webView.doOpenInBackGround(0);
			break;
		case 1:
			this.webView.doOpenInBackGround(1);
			break;
		case 2:
			this.webView.copyLink();
			break;
		case 3:
			// Selection mode can only be entered from the menu below SDK 14.
			if (AppEngineImpl.getSdkVersion() < 14) {
				this.webView.enterSelectMode();
			}
			break;
		case 4:
			// The image is saved only when the stored hit was an image or an image inside a link;
			// getExtra then holds the image URL.
			if (this.webView.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
					|| this.webView.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
				this.webView.saveImage(this.webView.hitTestResult.getExtra());
			}
			break;
		case 5:
			this.webView.shareImage(this.webView.hitTestResult.getExtra());
			break;
		case 6:
			AppEngineImpl.getInstance().executeCommand(7);
			break;
		case 8:
			if (this.webView.callback != null) {
				String title = this.webView.callback.getTitle();
				String url = this.webView.callback.getUrl();
				// The shortcut is added only when the page has a URL, but the report call runs
				// either way.
				if (url != null)
					AppEngineImpl.getInstance().addShortcut(title, url, true);

				AppEngine2.getInstance().getDownloadManager()
				.report(138);
			}
			break;
		case 9: {
			String title = this.webView.callback.getTitle();
			String url = this.webView.callback.getUrl();
			AppEngineImpl.getInstance().addBookmark(title, url);
			break;
		}
		case 10:
			EvernoteSession evernoteSession = AppEngineImpl.getInstance()
					.getEvernoteSession();
			// The image URL from the stored hit-test result is used both to fetch the file and as
			// the note's source URL.
			String URL = this.webView.hitTestResult.getExtra();

			if (!StoragePaths.isSdCardAvailable()) {
				ToastManager.showResource(
						R.string.sd_not_available, 0);
				break;
			}

			String imagePath = null;
			// From SDK 14 the view's downloader fetches the image; older versions save it to the
			// gallery. Either path returning null counts as failure and shows the add-failed
			// toast.
			if (AppEngineImpl.getSdkVersion() >= 14) {
				imagePath = this.webView.downloadImage(URL,
						ImageDownloader.STATE_FINISHED);
			} else {
				imagePath = StoragePaths
						.saveWebImageToGallery(URL);
			}

			if (imagePath == null) {
				ToastManager.showResource(R.string.add_failed, 0);
				break;
			}

			// 设置Evernote的操作类型
			AppEngineImpl.getInstance().setEvernoteAction(2);
			// The path and the URL are joined with "@"; for example, path P and URL U give "P@U".
			String result = imagePath + "@" + URL;
			AppEngineImpl.getInstance().setEvernoteData(result);
			// A logged-in session dispatches UI command 21 with the note bundle. Otherwise
			// authentication starts, and an empty token shows the network toast instead.
			if (evernoteSession.isLoggedIn()) {
				Bundle bundle = new Bundle();

				if (!StringUtils.isEmpty(imagePath))
					bundle.putString(
							"Image",
							imagePath);
				bundle.putString("Title", AppEngineImpl.getInstance()
						.getContext()
						.getString(R.string.evernote_save_image_title));
				bundle.putString(
						"Data",
						AppEngineImpl.getInstance()
								.getContext()
								.getString(
										R.string.evernote_save_image_content));
				bundle.putString("URL", URL);
				AppEngineImpl
						.getInstance()
						.getUiController()
						.dispatch(21, null, bundle);
			} else {
				String token = evernoteSession.authenticate(AppEngineImpl
						.getInstance().getContext());
				if (!StringUtils.isEmpty(token))
					AppEngineImpl.getInstance()
							.startEvernoteAuth(token);
				else
					ToastManager
							.showText(
									StringUtils
											.getString(R.string.network_infor_down),
									1);
			}
			break;
		case 11:
			EvernoteSession evSession = AppEngineImpl.getInstance()
					.getEvernoteSession();
			// 设置Evernote的操作类型
			AppEngineImpl.getInstance().setEvernoteAction(3);

			String title = webView.callback.getTitle();
			if (StringUtils.isEmpty(title)) {
				title = StringUtils.getString(R.string.blankpage);
			}

			// This uses the same "@" joining as case 10 but with three parts, and an empty title
			// becomes the blank-page string first. pageSource holds the text sent by the last
			// finished page and is empty before any page has sent one.
			String result2 = title + "@" + webView.callback.pageSource + "@"
					+ webView.callback.getUrl();
			AppEngineImpl.getInstance().setEvernoteData(result2);
			// str[0]=title str[1]=body str[2]=url 
			if (evSession.isLoggedIn()) {
				Bundle bundle = new Bundle();
				bundle.putString("Title", title);
				bundle.putString("Data", webView.callback.pageSource);
				bundle.putString("URL", webView.callback.getUrl());
				AppEngineImpl
						.getInstance()
						.getUiController()
						.dispatch(21, null, bundle);

			} else {
				String token = evSession.authenticate(AppEngineImpl
						.getInstance().getContext());
				if (!StringUtils.isEmpty(token))
					AppEngineImpl.getInstance()
							.startEvernoteAuth(token);
				else
					ToastManager
							.showText(
									StringUtils
											.getString(R.string.network_infor_down),
									1);
			}
			break;
		}
	}
}
