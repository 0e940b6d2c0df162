package com.tencent.mtt.engine.http;

import MTT.BrokerRequestInfo;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.BrokerSession;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the page proxy (sent as a WUP packet to the server's /wup). Subclasses put their
 * JCE struct into the packet in buildPacket; this class holds the request head (requestInfo), the
 * user's guid and the page headers that go along inside the packet.
 */
public abstract class BaseRequest implements PostData {

	/** packet value that carries the page headers, as CRLF-separated "Name: value" lines */
	public static final String HEADERS_KEY = "BrokerRequestHeaders";

	private static int sequence = 0;

	protected BrokerRequestInfo requestInfo = new BrokerRequestInfo();
	protected byte[] guid = currentGuid();
	protected RequestBody body;
	protected byte mode;
	protected byte requestType;
	protected byte method;
	protected byte priority;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	private static byte[] currentGuid() {
		AppEngine2 engine = AppEngine2.getInstance();
		BrokerSession session = engine == null ? null : engine.getNetManager();
		byte[] g = session == null ? null : session.getGuidBytes();
		return g == null ? new byte[0] : g;
	}

	/**
	 * Each call gives the next number of this run, shared by all requests.
	 */
	protected static synchronized int getSequence() {
		return ++sequence;
	}

	/**
	 * The encoded packet of this request, as a body.
	 */
	public abstract RequestBody buildPacket();

	/**
	 * The body to send: the packet with the page headers added. Null when the packet could not be
	 * built.
	 */
	public RequestBody getBody() {
		// a multipart body names its boundary, as the direct path does (UrlConnectionTask)
		if (body != null && body.isMultipart())
			addHeader("Content-Type", "multipart/form-data; boundary=" + body.getBoundary());
		RequestBody packetBody = buildPacket();
		if (packetBody == null || headers.isEmpty())
			return packetBody;
		UniPacket packet = new UniPacket();
		packet.decode(packetBody.toByteArray());
		packet.put(HEADERS_KEY, getHeaderText());
		RequestBody withHeaders = UploadUtils.createBody();
		withHeaders.setPayload(packet.encode());
		return withHeaders;
	}

	/**
	 * A header with the same name replaces the earlier one.
	 */
	public void addHeader(String name, String value) {
		if (name != null && value != null)
			headers.put(name, value);
	}

	public String getHeaderText() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		return sb.toString();
	}

	public void setUrl(String url) {
		requestInfo.setUrl(url);
	}

	public String getUrl() {
		return requestInfo.url;
	}

	public void addUrl(String url) {
		setUrl(url);
	}

	public void setTransferKey(String transferKey) {
		requestInfo.setTransferKey(transferKey);
	}

	public void setCharset(String charset) {
		requestInfo.setCharset(charset);
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setRequestType(byte requestType) {
		this.requestType = requestType;
	}

	public void setBody(RequestBody body) {
		this.body = body;
	}

	public void setMethod(byte method) {
		this.method = method;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}
}
