package com.tencent.mtt.engine.http;

import java.io.IOException;

/**
 * An HTTP protocol failure (a malformed answer or a refused protocol step), as distinct from a
 * network failure. The download tasks never retry it.
 */
public class HttpException extends IOException {

	private int statusCode = -1;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * The status of the answer that caused it, or -1 when there was none.
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
