/*
 * Holds one answer as a plain set of fields with no checks or locking: NetConnection.execute fills
 * them from the HttpClient response, and callers read them back. Several getters read the same
 * field: getStatus and getStatusCode, getMimeType and getContentType, getBody, getStream and
 * getContent. setContentStream goes through setBodyStream. The q-need and q-nkey values are read
 * through getProfileValue and getProfileKey.
 */
package com.tencent.mtt.engine.http;

/**
 * The answer to an HttpRequest: status, the headers the engine reads, the parsed content type and
 * the body stream. Redirects are not followed by the connections, so a 3xx answer carries its
 * Location here.
 */
public class HttpResponse2 {

	/**
	 * Boxed, so a caller that compares it with an int unboxes it and gets a NullPointerException
	 * while it is unset.
	 */
	private Integer statusCode;
	private String location;
	private String server;
	/**
	 * NetConnection stores 0 both for an empty body and for one of unknown length. It stays 0 when
	 * no body stream was set.
	 */
	private long contentLength;
	private String contentEncoding;
	private String charset;
	private String transferEncoding;
	private String lastModified;
	private String byteRanges;
	private String cacheControl;
	private String connection;
	private String contentRange;
	private String contentDisposition;
	/**
	 * qNeed and qNkey have no getters of their own; getProfileValue and getProfileKey return them.
	 */
	private String qNeed;
	private String qNkey;
	private String qTip;
	private MimeType mimeType;
	/**
	 * This is the HttpClient entity's stream wrapped for counting. The response never closes it;
	 * NetConnection.close releases the underlying response.
	 */
	private ByteCountingStream body;
	/**
	 * NetConnection copies request.isWup here, so true means the body is the reply to a post to
	 * the session host's /wup.
	 */
	private boolean wup;

	/** null until an answer was read */
	public Integer getStatusCode() {
		return statusCode;
	}

	/**
	 * Same field as getStatusCode.
	 */
	public Integer getStatus() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getTransferEncoding() {
		return transferEncoding;
	}

	public void setTransferEncoding(String transferEncoding) {
		this.transferEncoding = transferEncoding;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getByteRanges() {
		return byteRanges;
	}

	public void setByteRanges(String byteRanges) {
		this.byteRanges = byteRanges;
	}

	public String getCacheControl() {
		return cacheControl;
	}

	public void setCacheControl(String cacheControl) {
		this.cacheControl = cacheControl;
	}

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getContentRange() {
		return contentRange;
	}

	public void setContentRange(String contentRange) {
		this.contentRange = contentRange;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public void setQNeed(String qNeed) {
		this.qNeed = qNeed;
	}

	public void setQNkey(String qNkey) {
		this.qNkey = qNkey;
	}

	public void setQTip(String qTip) {
		this.qTip = qTip;
	}

	public String getQTip() {
		return qTip;
	}

	/** the q-nkey header: the profile key a server asks the client to store */
	public String getProfileKey() {
		return qNkey;
	}

	/** the q-need header: the value that goes with getProfileKey */
	public String getProfileValue() {
		return qNeed;
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	/**
	 * Same object as getMimeType. MimeType.parse never returns null, so after NetConnection fills
	 * it this is at least text/html.
	 */
	public MimeType getContentType() {
		return mimeType;
	}

	public void setMimeType(MimeType mimeType) {
		this.mimeType = mimeType;
	}

	/** null when the answer has no body */
	public ByteCountingStream getBody() {
		return body;
	}

	/**
	 * Same field as getBody and getContent.
	 */
	public ByteCountingStream getStream() {
		return body;
	}

	public ByteCountingStream getContent() {
		return body;
	}

	public void setBodyStream(ByteCountingStream body) {
		this.body = body;
	}

	/**
	 * Forwards to setBodyStream, so both setters behave alike.
	 */
	public void setContentStream(ByteCountingStream body) {
		setBodyStream(body);
	}

	/** body bytes read so far */
	public int getByteCount() {
		// Asks the wrapping ByteCountingStream, so the count grows only as the caller reads.
		return body == null ? 0 : body.getCount();
	}

	public boolean isWup() {
		return wup;
	}

	public void setWup(boolean wup) {
		this.wup = wup;
	}
}
