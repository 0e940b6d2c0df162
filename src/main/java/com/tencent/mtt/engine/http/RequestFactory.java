package com.tencent.mtt.engine.http;

/**
 * Makes request bodies: a plain body for raw data, an url-encoded form body, or a body for a
 * form's encoding type.
 */
public class RequestFactory {

	/** the form encoding type multipart/form-data */
	public static final short ENCTYPE_MULTIPART = 44;

	public static RequestBody create() {
		return new FormBody();
	}

	public static RequestBody createFormBody() {
		return new FormBody();
	}

	/**
	 * A multipart body for ENCTYPE_MULTIPART, else an url-encoded form body.
	 */
	public static RequestBody createBody(short encType) {
		if (encType == ENCTYPE_MULTIPART)
			return new MultipartBody();
		return new FormBody();
	}
}
