/*
 * Hands each download the web view offers to the app's downloader, using a file name guessed from
 * the URL and content disposition; the user agent and MIME type are not passed on.
 */
package com.tencent.mtt.engine.wkwebview;

import android.webkit.DownloadListener;

import com.tencent.mtt.engine.AppEngineImpl;
import com.tencent.mtt.file.storage.UrlUtils;

class DownloadStartListener implements DownloadListener {
	final WebViewController controller;

	DownloadStartListener(WebViewController controller) {
		this.controller = controller;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		String filename = UrlUtils.guessFileName(url, contentDisposition, null);
		AppEngineImpl
				.getInstance()
				.getDownloader()
				.startDownload(url, filename, contentLength, null,
						true, true, null);
	}
}
