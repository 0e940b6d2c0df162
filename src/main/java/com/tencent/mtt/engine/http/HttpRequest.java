package com.tencent.mtt.engine.http;

import android.os.Build;

import com.tencent.mtt.file.storage.UrlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One load: URL, method, headers, referer and body, plus how it travels. Route 0 goes straight to
 * the origin, route 1 through the page proxy (a WUP request to the server's /wup carrying the
 * attached PostData, see isWup), route 2 to a local handler. A request that carries a proxy
 * request (a PageRequest, PicRequest, JsRequest or ActionRequest) goes through the proxy unless a
 * route is set.
 */
public class HttpRequest {

	public static final byte METHOD_GET = 0;
	public static final byte METHOD_POST = 1;

	public static final byte ROUTE_DIRECT = 0;
	public static final byte ROUTE_BROKER = 1;
	public static final byte ROUTE_LOCAL = 2;

	private static int screenWidth;
	private static int screenHeight;
	private static String userAgent = buildUserAgent();
	private static int nextKey = 0;

	private String url;
	private byte method = METHOD_GET;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String referer;
	private RequestBody body;
	private BaseRequest postData;
	private byte requestType;
	private byte mode = 101;
	private byte route = -1;
	private Boolean secure;
	private boolean fromHistory;
	private boolean needsRedraw;
	private final int key;

	public HttpRequest() {
		synchronized (HttpRequest.class) {
			key = ++nextKey;
		}
	}

	/**
	 * Must be called before init, which puts the size into the user agent.
	 */
	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Builds the user agent that requests of type 104 send.
	 */
	public static void init() {
		userAgent = buildUserAgent();
	}

	private static String buildUserAgent() {
		StringBuilder sb = new StringBuilder("Mozilla/5.0 (Linux; U; Android ");
		sb.append(Build.VERSION.RELEASE).append("; ").append(Build.MODEL).append(")");
		if (screenWidth > 0 && screenHeight > 0)
			sb.append(" Screen/").append(screenWidth).append('x').append(screenHeight);
		return sb.toString();
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The URL resolved against the referer, so a relative link gives an absolute URL.
	 */
	public String getFullUrl() {
		if (referer == null || url == null)
			return url;
		return UrlUtils.resolve(referer, url);
	}

	/** Identifies this request (a history entry) for the page cache (PageRegistry keys are strings). */
	public String getKey() {
		return String.valueOf(key);
	}

	public void setMethod(byte method) {
		this.method = method;
	}

	/** Only the pages of GET requests are kept for going back; a POST is sent again. */
	public boolean isCacheable() {
		return method != METHOD_POST;
	}

	public void setRequestMethod(byte method) {
		setMethod(method);
	}

	public byte getMethodCode() {
		return method;
	}

	/** "GET" or "POST" */
	public String getMethod() {
		return method == METHOD_POST ? "POST" : "GET";
	}

	/** Sent with post data: a form's POST, or a page asked of the proxy (its PageRequest). */
	public boolean isPost() {
		return method == METHOD_POST || postData instanceof PageRequest;
	}

	public void addHeader(String name, String value) {
		if (name != null && value != null)
			headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public RequestBody getBody() {
		return body;
	}

	public RequestBody getPostBody() {
		return body;
	}

	public void setBody(RequestBody body) {
		this.body = body;
	}

	public void setPostData(RequestBody body) {
		this.body = body;
	}

	public void setPostData(byte[] data) {
		RequestBody b = RequestFactory.create();
		b.setPayload(data);
		this.body = b;
	}

	/**
	 * A form query "a=1&b=2", sent url-encoded.
	 */
	public void setPostData(String query) {
		RequestBody b = RequestFactory.createFormBody();
		b.setBody(query.getBytes());
		this.body = b;
	}

	/**
	 * Attaches the page proxy request this load sends. A PostData other than a BaseRequest is
	 * ignored.
	 */
	public void setPostData(PostData postData) {
		this.postData = postData instanceof BaseRequest ? (BaseRequest) postData : null;
	}

	public PostData getPostData() {
		return postData;
	}

	public void setPageRequest(PageRequest request) {
		setPostData(request);
	}

	public void setPicRequest(PicRequest request) {
		setPostData(request);
	}

	public void setActionRequest(ActionRequest request) {
		setPostData(request);
	}

	/**
	 * The proxy request to send. A load without one that is routed to the proxy (a failed direct
	 * load) gets a PageRequest for its URL and body.
	 */
	public BaseRequest getWupRequest() {
		if (postData == null) {
			PageRequest pr = new PageRequest();
			pr.setUrl(url);
			pr.setMethod(method);
			pr.setRequestType(requestType);
			pr.setBody(body);
			postData = pr;
		}
		return postData;
	}

	public byte getRequestType() {
		return requestType;
	}

	public void setRequestType(byte requestType) {
		this.requestType = requestType;
	}

	public byte getType() {
		return requestType;
	}

	/** Background loads: proxied image prefetches. */
	public boolean isForeground() {
		return !isPrefetch();
	}

	/** The open mode of the page (101, 102 or 103). */
	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setOpenMode(byte mode) {
		setMode(mode);
	}

	public void setPageType(byte mode) {
		setMode(mode);
	}

	public void setRoute(byte route) {
		this.route = route;
	}

	public byte getRoute() {
		if (route >= 0)
			return route;
		return postData != null ? ROUTE_BROKER : ROUTE_DIRECT;
	}

	public RoutePolicy getRoutePolicy() {
		return new RoutePolicy(getRoute());
	}

	public boolean isBrokerRequest() {
		return getRoute() == ROUTE_BROKER;
	}

	/** Sent as a WUP request to the page proxy. */
	public boolean isWup() {
		return isBrokerRequest();
	}

	/** An image request of a proxied page; its answer is a framed proxy answer, read as it comes. */
	public boolean isPrefetch() {
		return postData instanceof PicRequest && isBrokerRequest();
	}

	public boolean isStreamed() {
		return isPrefetch();
	}

	/** https, unless set otherwise (a failed secure load is retried as plain). */
	public boolean isSecure() {
		if (secure != null)
			return secure.booleanValue();
		return UrlUtils.isHttpsUrl(url);
	}

	public void setSecure(boolean secure) {
		this.secure = Boolean.valueOf(secure);
	}

	public void setFromHistory(boolean fromHistory) {
		this.fromHistory = fromHistory;
	}

	public boolean isFromHistory() {
		return fromHistory;
	}

	public boolean needsRedraw() {
		return needsRedraw;
	}

	public void setNeedsRedraw(boolean needsRedraw) {
		this.needsRedraw = needsRedraw;
	}

	/**
	 * Bytes this request puts on the wire: the request line, headers and body.
	 */
	public int getByteCount() {
		int count = getMethod().length() + 1 + (url == null ? 0 : url.length()) + 11;
		for (Map.Entry<String, String> e : headers.entrySet())
			count += e.getKey().length() + 2 + e.getValue().length() + 2;
		if (referer != null)
			count += "Referer: ".length() + referer.length() + 2;
		if (body != null)
			count += body.getLength();
		return count + 2;
	}

	/**
	 * Where a load goes: ROUTE_DIRECT, ROUTE_BROKER or ROUTE_LOCAL.
	 */
	public static class RoutePolicy {
		private final byte mode;

		RoutePolicy(byte mode) {
			this.mode = mode;
		}

		public byte getMode() {
			return mode;
		}
	}
}
