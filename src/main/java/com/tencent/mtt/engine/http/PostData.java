package com.tencent.mtt.engine.http;

/**
 * The page proxy request that a load carries (PageRequest, JsRequest, ActionRequest ...). The web
 * view copies the load's URL, request type and body into it before it is sent.
 */
public interface PostData {

	void setMode(byte mode);

	void setUrl(String url);

	void setRequestType(byte requestType);

	void setBody(RequestBody body);
}
