package com.tencent.mtt.engine.http;

import com.tencent.mtt.file.storage.UrlUtils;

/**
 * The URL classes that UrlUtils.getUrlType returns.
 */
public final class UrlKind {

	/** blank text */
	public static final int TYPE_NONE = UrlUtils.URL_TYPE_NONE;
	/** http, https or text without a scheme */
	public static final int TYPE_WEB = UrlUtils.URL_TYPE_WEB;
	/** any other scheme (file, asset, app and internal pages) */
	public static final int TYPE_SPECIAL = UrlUtils.URL_TYPE_SPECIAL;

	private UrlKind() {
	}
}
