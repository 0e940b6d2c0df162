/*
 * Receives a URL string through one callback method.
 */
package com.tencent.mtt.engine;

public interface UrlCallback {
	public void onUrl(String url);
}
