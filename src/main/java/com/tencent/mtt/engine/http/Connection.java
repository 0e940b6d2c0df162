package com.tencent.mtt.engine.http;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * One exchange with a server or a local source, made by HttpRequestFactory: execute sends the
 * request and returns the answer with its body still open; close releases it. Subclasses either
 * override execute, or implement open2, which execute runs between onStart and onStop.
 */
public abstract class Connection {

	public static final int STATE_IDLE = -1;
	public static final int STATE_OPENING = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_CLOSED = 2;

	protected int connectTimeout = 20000;
	protected int readTimeout = 20000;
	protected boolean cookieEnabled = true;
	/** whether the last answer's Set-Cookie headers were stored */
	protected boolean cookieSaveResult;
	protected boolean followRedirects = false;
	protected boolean keepAlive = true;
	protected boolean appendMode;
	protected boolean async;
	protected int networkType = -1;
	protected int state = STATE_IDLE;
	protected HttpResponse2 response;
	/** set for connections whose close the cookie manager is told about */
	public boolean counted;

	public HttpResponse2 execute(HttpRequest request) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		onStart();
		try {
			response = open2(request);
			setState(response != null ? STATE_OPEN : STATE_CLOSED);
			return response;
		} finally {
			onStop();
		}
	}

	/**
	 * Opens the source the request names. A connection that overrides execute need not
	 * implement it.
	 */
	public HttpResponse2 open2(HttpRequest request) throws IOException {
		throw new UnsupportedOperationException(getClass().getName() + " does not implement open2");
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public HttpResponse2 getResponse() {
		return response;
	}

	public void close() {
		if (response != null && response.getBody() != null) {
			try {
				response.getBody().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setState(STATE_CLOSED);
	}

	public void cancel() {
		close();
	}

	/** Ends an exchange that failed. */
	public void abort() {
		cancel();
	}

	public void disconnect() {
		cancel();
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setCookieEnabled(boolean cookieEnabled) {
		this.cookieEnabled = cookieEnabled;
	}

	public boolean getCookieSaveResult() {
		return cookieSaveResult;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/** the read timeout in milliseconds */
	public int getTimeout() {
		return readTimeout;
	}

	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * A resumed download appends to what it has, so its body must come unencoded (a Range of a
	 * compressed body cannot be appended).
	 */
	public void setAppendMode(boolean appendMode) {
		this.appendMode = appendMode;
	}

	/** false: execute blocks until the answer is there (the only mode the connections have) */
	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	/**
	 * Requests of type 104 are made for the system WebView, whose cookie store then holds the
	 * page's cookies.
	 */
	protected boolean shouldUseWebViewCookies() {
		return true;
	}
}
