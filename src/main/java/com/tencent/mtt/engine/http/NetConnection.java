/*
 * Runs one HTTP exchange per execute call through HttpClientManager's shared client and turns the
 * answer into an HttpResponse2. execute first picks the target: the page URL, or the session host
 * plus /wup for a WUP load. It then applies the proxy settings and builds a GET or POST. Next it
 * collects headers in a map and puts them either on the HTTP method or inside the WUP packet.
 * Finally it copies status, headers, content type and body stream into the response and hands the
 * response cookies to the cookie manager. The method and response are kept in fields so cancel can
 * abort and close can release them.
 */
package com.tencent.mtt.engine.http;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.cookie.CookieManager2;
import com.tencent.mtt.engine.net.HttpClientManager;
import com.tencent.mtt.engine.session.BrokerSession;
import com.tencent.mtt.file.storage.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

/**
 * A connection through the shared Apache HttpClient (HttpClientManager). It sends what
 * UrlConnectionTask sends (page headers, cookies, the identity headers, a WUP request to the
 * session host's /wup for a proxied load) and follows redirects only when asked to.
 */
public class NetConnection extends Connection {

	/**
	 * Kept after execute so cancel can abort it.
	 */
	private HttpRequestBase method;
	/**
	 * close releases it and sets it to null, so a second close does nothing.
	 */
	private CloseableHttpResponse httpResponse;

	@Override
	public HttpResponse2 execute(HttpRequest request) throws IOException {
		// A null request yields a null response rather than an exception.
		if (request == null)
			return null;
		DeviceInfo.refresh();
		setNetworkType(DeviceInfo.networkType);
		BrokerSession session = AppEngine2.getInstance().getNetManager();
		String target = request.isWup() ? session.getHost() + "/wup" : request.getUrl();
		URL url = UrlUtils.toUrl(target);
		// Cookies and identity headers are chosen by the page's URL, not the /wup address, so a
		// WUP load still carries the cookies of the page it fetches.
		URL pageUrl = request.isWup() ? UrlUtils.toUrl(UrlUtils.normalizeUrl(request.getUrl())) : url;

		RequestConfig.Builder config = RequestConfig.custom().setConnectTimeout(connectTimeout)
				.setSocketTimeout(readTimeout).setRedirectsEnabled(followRedirects);
		String sendUrl = url.toString();
		String onlineHost = null;
		if (DeviceInfo.useProxy) {
			if (DeviceInfo.proxyType == 1) {
				config.setProxy(new HttpHost(DeviceInfo.proxyHost, 80));
			} else {
				onlineHost = url.getAuthority();
				sendUrl = "http://" + DeviceInfo.proxyHost + url.getFile();
			}
		}

		if (request.isWup() || request.isPost()) {
			HttpPost post = new HttpPost(sendUrl);
			RequestBody body = request.getPostBody();
			// WUP posts get their entity later, once the headers are inside the packet. A non-WUP
			// post without content is sent with no entity.
			if (!request.isWup() && body != null && body.hasContent()) {
				ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
				// The boundary comes from the body itself so the header matches the encoded parts.
				entity.setContentType(body.isMultipart() ? "multipart/form-data; boundary=" + body.getBoundary() : "application/x-www-form-urlencoded");
				post.setEntity(entity);
			}
			method = post;
		} else {
			method = new HttpGet(sendUrl);
		}
		method.setConfig(config.build());
		if (onlineHost != null)
			method.setHeader("X-Online-Host", onlineHost);
		// identity asks the server for no content coding, so the body arrives as raw bytes.
		if (appendMode)
			method.setHeader("Accept-Encoding", "identity");

		// Copied so the additions below leave the request's own header map unchanged.
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		if (request.getReferer() != null && request.getReferer().length() > 0)
			headers.put("Referer", request.getReferer());
		CookieManager2 cookies = AppEngine2.getInstance().getCookieManager();
		if (cookieEnabled && cookies != null) {
			String cookie = cookies.getCookie(pageUrl);
			if (cookie != null && cookie.length() > 0)
				headers.put("Cookie", cookie);
		}
		// the identity headers, once the engine has its session
		if (session != null && UrlConnectionTask.enableQua && session.getQua() != null)
			headers.put("Q-UA", session.getQua());
		if (session != null && UrlConnectionTask.enableQua && session.shouldSendIdentity(pageUrl)) {
			String qcookie = cookies == null ? null : cookies.getQCookie(pageUrl);
			if (qcookie != null && qcookie.length() > 0)
				headers.put("QCookie", qcookie);
			if (session.getGuid() != null && session.getGuid().length() > 0)
				headers.put("Q-GUID", session.getGuid());
			if (session.getAuth() != null && session.getAuth().length() > 0)
				headers.put("Q-Auth", session.getAuth());
		}
		// For WUP loads these headers travel inside the packet, not on the /wup POST. The
		// X-Online-Host and Accept-Encoding headers set above stay on the method either way.
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (request.isWup())
				request.getWupRequest().addHeader(e.getKey(), e.getValue());
			else
				method.setHeader(e.getKey(), e.getValue());
		}
		if (request.isWup()) {
			// the packet is built after the page headers went into it
			ByteArrayEntity entity = new ByteArrayEntity(request.getWupRequest().getBody().toByteArray());
			((HttpPost) method).setEntity(entity);
		}

		setState(STATE_OPENING);
		try {
			// Only ClientProtocolException is wrapped. Timeouts and connect failures pass through
			// as IOException, with the state left at STATE_OPENING.
			httpResponse = HttpClientManager.getClient().execute(method);
		} catch (ClientProtocolException e) {
			throw new HttpException("protocol error: " + e.getMessage(), e);
		}
		setState(STATE_OPEN);

		response = new HttpResponse2();
		// Set first because the body check below reads it.
		response.setStatusCode(Integer.valueOf(httpResponse.getStatusLine().getStatusCode()));
		response.setLocation(header("Location"));
		response.setServer(header("Server"));
		response.setContentEncoding(header("Content-Encoding"));
		response.setCharset(header("Charset"));
		response.setTransferEncoding(header("Transfer-Encoding"));
		response.setLastModified(header("Last-Modified"));
		response.setByteRanges(header("Byte-Ranges"));
		response.setCacheControl(header("Cache-Control"));
		response.setConnection(header("Connection"));
		response.setContentRange(header("Content-Range"));
		response.setContentDisposition(header("Content-Disposition"));
		response.setQNeed(header("q-need"));
		response.setQNkey(header("q-nkey"));
		response.setQTip(header("q-tip"));
		response.setMimeType(MimeType.parse(header("Content-Type")));
		HttpEntity entity = httpResponse.getEntity();
		// As with HttpURLConnection, an error status without a body leaves the response without one.
		if (entity != null && (entity.getContentLength() != 0 || response.getStatusCode() < 400)) {
			// An unknown length (-1, as with chunked transfer) is stored as 0.
			response.setContentLength(entity.getContentLength() < 0 ? 0 : entity.getContentLength());
			InputStream in = entity.getContent();
			if (in != null)
				response.setBodyStream(new ByteCountingStream(in));
		}
		if (cookieEnabled && cookies != null) {
			// Values are grouped by name because a response may repeat a header such as
			// Set-Cookie. Names keep the server's spelling.
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			for (Header h : httpResponse.getAllHeaders()) {
				List<String> values = map.get(h.getName());
				if (values == null)
					map.put(h.getName(), values = new ArrayList<String>());
				values.add(h.getValue());
			}
			cookieSaveResult = cookies.saveCookies(pageUrl, map);
		}
		response.setWup(request.isWup());
		return response;
	}

	private String header(String name) {
		// Only the first of repeated headers is returned.
		Header h = httpResponse.getFirstHeader(name);
		return h == null ? null : h.getValue();
	}

	@Override
	public void close() {
		// An IOException from releasing the response is printed, not thrown, so close always
		// completes.
		super.close();
		if (httpResponse != null) {
			try {
				httpResponse.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpResponse = null;
		}
	}

	@Override
	public void cancel() {
		// Aborting before close interrupts a request still in progress. Before any execute, method
		// is null and only close runs.
		if (method != null)
			method.abort();
		close();
	}
}
