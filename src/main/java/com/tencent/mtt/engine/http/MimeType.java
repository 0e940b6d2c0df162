package com.tencent.mtt.engine.http;

/**
 * A content type split into its type, subtype and charset, e.g. text/html with utf-8.
 */
public class MimeType {

	private String type;
	private String subType;
	private String charset;

	public MimeType(String type, String subType, String charset) {
		this.type = type;
		this.subType = subType;
		this.charset = charset;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * "type/subtype", or the type alone when there is no subtype.
	 */
	@Override
	public String toString() {
		return subType == null ? type : type + "/" + subType;
	}

	/**
	 * Splits a Content-Type value: "text/html; charset=utf-8" gives text, html and utf-8. A
	 * missing or blank value gives text/html.
	 */
	public static MimeType parse(String contentType) {
		MimeType mime = new MimeType("text", "html", null);
		if (contentType == null || contentType.trim().length() == 0)
			return mime;
		String value = contentType.trim();
		String params = null;
		int semi = value.indexOf(';');
		if (semi != -1) {
			params = value.substring(semi + 1);
			value = value.substring(0, semi);
		}
		int slash = value.indexOf('/');
		if (slash != -1) {
			mime.setType(value.substring(0, slash).trim());
			mime.setSubType(value.substring(slash + 1).trim());
		} else {
			mime.setType(value.trim());
			mime.setSubType(null);
		}
		if (params != null) {
			for (String p : params.split(";")) {
				int eq = p.indexOf('=');
				if (eq != -1 && p.substring(0, eq).trim().equalsIgnoreCase("charset"))
					mime.setCharset(p.substring(eq + 1).trim().replace("\"", ""));
			}
		}
		return mime;
	}
}
