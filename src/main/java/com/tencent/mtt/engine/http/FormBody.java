package com.tencent.mtt.engine.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A body sent as one block of bytes: an url-encoded form ("a=1&b=2", built by addPart or given
 * whole) or a raw payload such as an encoded WUP packet.
 */
class FormBody implements RequestBody {

	private byte[] data;
	private boolean cancelled;

	/**
	 * Appends name=value, url-encoded as UTF-8. A form body carries no files, so fileURI is
	 * ignored.
	 */
	public void addPart(String name, String value, String fileURI) {
		if (name == null)
			return;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (data != null && data.length > 0) {
				out.write(data);
				out.write('&');
			}
			out.write(URLEncoder.encode(name, "UTF-8").getBytes("US-ASCII"));
			out.write('=');
			if (value != null)
				out.write(URLEncoder.encode(value, "UTF-8").getBytes("US-ASCII"));
			data = out.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setPayload(byte[] payload) {
		this.data = payload;
	}

	public void setBody(byte[] body) {
		this.data = body;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getLength() {
		return data == null ? 0 : data.length;
	}

	public void writeTo(OutputStream out) throws IOException {
		if (data != null && !cancelled)
			out.write(data);
		out.flush();
	}

	/**
	 * The boundary of MultipartBody, for a raw body that is announced as multipart.
	 */
	public String getBoundary() {
		return "7d92bf36e1196";
	}

	public boolean hasContent() {
		return getLength() > 0;
	}

	public boolean isComplete() {
		return true;
	}

	public void cancel() {
		cancelled = true;
	}

	public byte[] toByteArray() {
		return data;
	}

	public boolean isMultipart() {
		return false;
	}

	public boolean isFileUpload() {
		return false;
	}

	public boolean isReadable() {
		return true;
	}

	/**
	 * The bytes stay, so that a retry sends the same body.
	 */
	public void release() {
		cancelled = false;
	}
}
