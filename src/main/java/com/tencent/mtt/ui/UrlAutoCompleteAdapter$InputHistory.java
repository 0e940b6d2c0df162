package com.tencent.mtt.ui;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.UrlUtils;

/**
 * One suggestion. type indexes iconResIds: 0, 1 and 5 show the earth icon, 2 and 3 the history
 * icon, 4 the bookmark icon.
 */
public class UrlAutoCompleteAdapter$InputHistory {
    public static final int[] iconResIds = new int[] { R.drawable.earth_icon, R.drawable.earth_icon,
            R.drawable.icon_history, R.drawable.icon_history, R.drawable.icon_bookmark, R.drawable.earth_icon };
    public String title;
    public String url;
    public String normalizedUrl;
    public String domain;
    public byte type;

    /**
     * Defaults to type 0.
     */
    public UrlAutoCompleteAdapter$InputHistory(String title, String url) {
        this.title = title;
        this.url = url;
        normalizedUrl = UrlUtils.normalizeUrl(url);
        domain = extractDomain(normalizedUrl);
        type = 0;
    }

    public UrlAutoCompleteAdapter$InputHistory(String title, String url, byte type) {
        this.title = title;
        this.url = url;
        normalizedUrl = UrlUtils.normalizeUrl(url);
        domain = extractDomain(normalizedUrl);
        this.type = type;
    }

    /**
     * Copies field by field. The strings are shared.
     */
    public UrlAutoCompleteAdapter$InputHistory(UrlAutoCompleteAdapter$InputHistory other) {
        title = other.title;
        url = other.url;
        normalizedUrl = other.normalizedUrl;
        domain = other.domain;
        type = other.type;
    }

    /**
     * Returns the last two dot-separated labels. For example, "news.example.com" gives
     * "example.com". A url with no dot is returned unchanged.
     */
    public String extractDomain(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        String[] segs = url.split("\\.");
        if (segs.length < 2) {
            return url;
        }
        // For hosts with ".com." inside, keep the label before the last "com" segment
        if (url.contains(".com.")) {
            for (int i = segs.length - 1; i > 0; i--) {
                if (segs[i].toLowerCase().equals("com")) {
                    return segs[i - 1] + "." + segs[i];
                }
            }
        }
        return segs[segs.length - 2] + "." + segs[segs.length - 1];
    }
}
