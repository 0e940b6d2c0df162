/*
 * Carries a URL, request body, tab id and new-window flag to BrowserMessageHandler.
 */
package com.tencent.mtt.engine;

import com.tencent.mtt.engine.http.RequestBody;

class LoadRequest {
	public String url;
	public RequestBody target;
	public int tabId;
	public boolean newWindow;
}
