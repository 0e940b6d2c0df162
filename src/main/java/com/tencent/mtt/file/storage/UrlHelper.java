package com.tencent.mtt.file.storage;

import com.tencent.mtt.base.utils.HashUtils;

/**
 * Names under which data about a URL is kept: icons, thumbnails, style sheets and picture files
 * of one URL share one key, the hash of the URL.
 */
public class UrlHelper {

    /** The file-safe key of a URL (32 hex digits); null for null. */
    public static String toKey(String url) {
        if (url == null)
            return null;
        return HashUtils.hash(url);
    }

    public static String toFileName(String url) {
        return toKey(url);
    }

    public static String getCacheKey(String url) {
        return toKey(url);
    }

    public static String getId(String url) {
        return toKey(url);
    }

    /**
     * Splits a URL into host and path: when given, hostOut[0] gets UrlUtils.getHost and pathOut[0]
     * UrlUtils.getPath. Returns whether the URL is a valid web URL.
     */
    public static boolean parseUrl(String url, String[] hostOut, String[] pathOut) {
        if (hostOut != null && hostOut.length > 0)
            hostOut[0] = UrlUtils.getHost(url);
        if (pathOut != null && pathOut.length > 0)
            pathOut[0] = UrlUtils.getPath(url);
        return UrlUtils.isValidUrl(url);
    }
}
