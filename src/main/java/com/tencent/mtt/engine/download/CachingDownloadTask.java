/*
 * Downloads one URL on a worker thread, following up to six redirects and retrying failed
 * connections. It then either feeds the body to a ResponseParser for streamed requests, or
 * collects the whole body and passes it to store. store keeps the bytes, puts them in PictureCache
 * when caching is enabled and reports the URL to the result callback when one is set. run opens a
 * fresh connection for each attempt and turns exceptions into error codes that decide retries. It
 * ends by setting a final state that the base class dispatches to listeners. cancel sets the
 * shared cancelled flag, which run checks after each attempt and again before reading.
 */
package com.tencent.mtt.engine.download;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.PictureCache;
import com.tencent.mtt.engine.StringResultCallback;
import com.tencent.mtt.engine.http.ByteCountingStream;
import com.tencent.mtt.engine.http.HttpException;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.file.storage.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class CachingDownloadTask extends DownloadTask2 implements ResponseCallback {
	private StringResultCallback listener;
	private byte[] data;
	/**
	 * Copied from the request when run starts, before redirects rewrite the request URL, so stored
	 * bytes are keyed by the URL that was first asked for.
	 */
	private String url;
	private ResponseParser progressTracker;
	private boolean cacheEnabled;
	/**
	 * Measured from the start of run, so earlier attempts and followed redirects use up the same
	 * 30-second window.
	 */
	private static int maxRetryWindowMillis = 30000;
	/**
	 * Shared by the whole run and never reset on redirect, so at most two retries happen per run.
	 */
	private static int maxRetries = 2;
	private static int maxRedirects = 6;

	public String getUrl() {
		return url;
	}

	@Override
	public void run() {
		url = request.getUrl();
		ByteCountingStream dis = null;
		int attempt = 0;
		int redirects = 0;
		long t = System.currentTimeMillis();
		Integer statusCode = null;
		boolean retryNeeded = true;
		int errorCode;
		while (retryNeeded) {
			// Closes the previous attempt's connection, if any, before a new one is made.
			release();
			String url_value = request.getUrl();
			if (UrlUtils.isNetworkUrl(url_value)) {
				if (UrlUtils.isSecureUrl(url_value))
					connection = HttpRequestFactory.createRequest(1, 1);
				else
					connection = HttpRequestFactory.createRequest(1, 0);
				setReady(false);
			} else if (UrlUtils.isLocalUrl(url_value)) {
				connection = HttpRequestFactory.createRequest(2);
				setReady(true);
			} else {
				// URLs that are neither network nor local are rejected without any connection.
				state = TSTATE_REJECT;
				notifyState();
				return;
			}
			HttpResponse2 conn_result = null;
			// connect to remote server
			try {
				conn_result = connection.execute(request);
				setResponse(conn_result);
				errorCode = 0;
			} catch (HttpException e) {
				connection.abort();
				errorCode = 1;
			} catch (UnknownHostException e2) {
				connection.abort();
				errorCode = 3;
			} catch (SocketTimeoutException e3) {
				connection.abort();
				errorCode = 4;
			} catch (FileNotFoundException e4) {
				connection.abort();
				errorCode = 7;
			} catch (IOException e5) {
				e5.printStackTrace();
				connection.abort();
				errorCode = 2;
			} catch (Exception e) {
				e.printStackTrace();
				connection.abort();
				errorCode = 8;
			}
			// transfer: handle HTTP responses
			if (conn_result != null)
				statusCode = conn_result.getStatusCode();
			else
				statusCode = null;
			// A call that returns no status is treated like an unexpected error, so it can be
			// retried.
			if (errorCode == 0 && statusCode == null) {
				errorCode = 8;
			}
			if (cancelled) {
				release();
				state = TSTATE_REJECT;
				notifyState();
				return;
			}
			// errors 1 (HttpException) and 7 (file not found) are never retried
			if (errorCode != 1 && (errorCode != 0 || statusCode == null || statusCode == -1))
			{
				long tt = System.currentTimeMillis();
				if (errorCode != 7)
				{
					// retry
					if ((attempt < maxRetries)
							&& ((int) (tt - t) < maxRetryWindowMillis)) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						attempt++;
						continue;
					}
				}
			}
			if (statusCode != null && statusCode == 200) // case of return ok
			{
				dis = conn_result.getStream();
			} else if (statusCode != null && statusCode >= 300
					&& statusCode <= 307) // if has redirect
			{
				String redirectUrl = conn_result.getLocation();// get redirected url
				if (redirectUrl == null) {
					release();
					state = TSTATE_REJECT;
					notifyState();
					return;
				}
				// On a seventh redirect the cap is reached, so the loop breaks with no stream and
				// the task ends in REJECT.
				if (redirects < maxRedirects) {
					String resolvedUrl = request.getUrl();
					resolvedUrl = UrlUtils.resolve(resolvedUrl, redirectUrl); // process
					// redirected
					// url
					request.setUrl(resolvedUrl); // set new url
					request.setMethod((byte) 0);
					redirects++;
					continue;
				}
			}
			break;
		} // end while

		state = TSTATE_ACCEPT;
		if (cancelled) {
			release();
			state = TSTATE_REJECT;
			notifyState();
			return;
		}

		// read the dis and store the result
		boolean downloadOK = false;
		// dis is set only for a 200 response, so any other ending reaches REJECT below.
		if (dis != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Streamed bodies go only to the parser and are never stored, yet the download
				// still counts as OK.
				if (request.isStreamed()) {
					progressTracker = new ResponseParser(this);
				}
				byte[] buffer = new byte[4096];
				int c = 0;
				while ((c = dis.read(buffer, 0, buffer.length)) > 0) {
					if (request.isStreamed()) {
						if (progressTracker != null)
							progressTracker.feed(buffer, 0, c);
					} else
						baos.write(buffer, 0, c);
				}
				if (!request.isStreamed()) {
					baos.flush();
					String ctype = response.getContentType().toString();
					// complete picture downloading, store the bytes
					store((byte) 1, url , baos
							.toByteArray(), ctype);
					baos.close();
				}
				downloadOK = true;
			} catch (OutOfMemoryError e8) {
				downloadOK = false;
				AppEngine.getInstance().onOutOfMemory(0);
			} catch (Exception e) {
				e.printStackTrace();
				downloadOK = false;
			} finally {
				release();
			}
		}
		elapsedMillis = (int) (System.currentTimeMillis() - t);
		release();
		if (downloadOK) {
			state = TSTATE_COMPLETE;
		} else {
			state = TSTATE_REJECT;
		}
		notifyState();
	}

	@Override
	public void cancel() {
		cancelled = true;
		if (progressTracker != null) {
			progressTracker.stop();
		}
		setResponse(null);
		state = TSTATE_CANCEL;
		notifyState();
	}

	@Override
	public void store(byte kind, String r_key, Object data, String media_type) {
		// Only non-empty byte arrays of kind 1 with a non-null key are kept. Anything else is
		// ignored, and the listener is not called.
		if (kind == 1 && r_key != null && data != null
				&& data instanceof byte[]) {
			byte[] bytes = (byte[]) data;
			if (bytes.length > 0) {
				this.data = bytes;
				if (cacheEnabled) {
					PictureCache.getInstance().put(r_key, this.data);
				}
				if (listener != null) {
					listener.onResult(r_key);
				}
			}
		}
	}
}
