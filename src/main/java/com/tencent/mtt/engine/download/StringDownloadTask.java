/*
 * Fetches one text resource for a page, following up to six redirects but never retrying a failed
 * connection. It decodes the text with the page's charset, or UTF-8 if there is none, and puts it
 * in the CSS cache under the constructor's URL. run reports TSTATE_COMPLETE through the base class
 * unless the task was cancelled or the URL had an unsupported scheme. In those cases it returns
 * without notifying anyone.
 */
package com.tencent.mtt.engine.download;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.ByteCountingStream;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.pagecontrol.BrowserPageController;

import java.io.ByteArrayOutputStream;

/**
 * Downloads text, decodes it, and puts it in the CSS cache under the URL passed to the
 * constructor.
 */
public class StringDownloadTask extends DownloadTask2 {
	private static int maxRedirects = 6;

	/**
	 * Name of the owner's node tree root, when there is one; it is used as the charset when
	 * decoding.
	 */
	private String charset;
	private String url;

	@Override
	public BrowserPageController getOwner() {
		return owner;
	}

	/**
	 * Marks the task finished and sends onFinish to listeners without touching the connection.
	 */
	public void stop() {
		setReady(true);
		state = TSTATE_COMPLETE;
		notifyState();
	}

	public StringDownloadTask(BrowserPageController owner, String url_text) {
		super(owner);
		kind = KIND_STRING;
		url = url_text;
		request = new HttpRequest();
		request.setUrl(url_text);
		request.setMethod((byte) 0);
		request.setReferer(owner.getDetailUrl());
		ParseState root = owner.getNodeTree();
		if (root != null) {
			charset = root.getName();
		}
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void run() {
		// Without an owner the task returns at once, and no listener is told.
		if (owner == null)
			return;
		ByteCountingStream dis = null;
		int attempt = 0;
		long t = 0;
		Integer statusCode = null;
		boolean retryNeeded = true;
		while (retryNeeded) {
			release();
			String url_text = request.getUrl();
			if (UrlUtils.isNetworkUrl(url_text)) {
				if (UrlUtils.isSecureUrl(url_text))
					connection = HttpRequestFactory.createRequest(1, 1);
				else
					connection = HttpRequestFactory.createRequest(1, 0);
				setReady(false);
			} else if (UrlUtils.isLocalUrl(url_text)) {
				connection = HttpRequestFactory.createRequest(2);
				setReady(true);
			} else {
				return;
			}
			// Reset on every attempt, so elapsedMillis covers only the last request and the read.
			t = System.currentTimeMillis();
			HttpResponse2 conn_result = null;
			// connect to remote server
			try {
				conn_result = connection.execute(request);
				setResponse(conn_result);
			} catch (Exception e) {
				// Any failure leaves no response, so the loop breaks with no stream; errors are
				// never retried here.
				e.printStackTrace();
				connection.abort();
			}

			// transfer: handle HTTP responses
			if (conn_result != null)
				statusCode = conn_result.getStatusCode();
			else
				statusCode = null;

			if (statusCode != null && statusCode == 200) // case of return ok
			{
				dis = conn_result.getStream();
			} else if (statusCode != null && statusCode >= 300 && statusCode <= 307) // if
			// has
			// redirect
			{
				String redirectUrl = conn_result.getLocation();// get redirected url
				if (redirectUrl == null) {
					release();
					break;
				}
				// Here attempt counts only redirects, so the seventh redirect is not followed and
				// nothing is cached.
				if (attempt < maxRedirects) {
					String resolvedUrl = request.getUrl();
					resolvedUrl = UrlUtils.resolve(resolvedUrl, redirectUrl); // process
					// redirected
					// url
					request.setUrl(resolvedUrl); // set new url
					request.setMethod((byte) 0);
					attempt++;
					continue;
				}
			}
			break;
		} // end while

		if (cancelled) {
			release();
			return;
		}
		state = TSTATE_ACCEPT;

		if (dis != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int c = 0;
				// The cancelled flag is checked before each read, so cancel stops reading between
				// 4096-byte chunks.
				while (!cancelled && (c = dis.read(buffer, 0, buffer.length)) > 0) {
					baos.write(buffer, 0, c);
				}
				baos.flush();
				byte[] conf_bytes = baos.toByteArray();
				if (conf_bytes != null && !cancelled) {
					String config = new String(conf_bytes, charset == null ? "utf-8" : charset);
					// Keyed by the constructor's URL even after a redirect has changed the request
					// URL.
					AppEngine2.getInstance().getCssCache().put(url, config);
				}
				baos.close(); 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				release();
			}
		}
		elapsedMillis = (int) (System.currentTimeMillis() - t);
		release();
		if (cancelled)
			return;

		// Reached whether or not text was cached, so a download that got no 200 response also ends
		// in onFinish.
		state = TSTATE_COMPLETE;

		notifyState();
	}

	@Override
	public void cancel() {
		// dispatchState has no callback for TSTATE_CANCEL, so this notify reaches no listener.
		state = TSTATE_CANCEL;
		cancelled = true;
		setResponse(null);
		notifyState();
	}
}
