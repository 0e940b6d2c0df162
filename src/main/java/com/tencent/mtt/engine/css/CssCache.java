/*
 * Serves stylesheet text by URL from a three-entry in-memory LRU cache backed by one file per URL.
 * A file hit is copied into memory, and each write goes to the file first and then to memory.
 * Exceptions are printed and swallowed, so a failure shows up as a null result from getCss or
 * false from hasCss.
 */
package com.tencent.mtt.engine.css;

import com.tencent.mtt.engine.cache.LruCache;

public class CssCache {
	private CssFileStore fileStore = new CssFileStore();
	private LruCache memCache = new LruCache(3);

	public String getCss(String url) {
		if (url == null)
			return null;
		
		String css = (String) memCache.get(url);
		if (css == null) {
			try {
				css = fileStore.readCss(url);
				if (css != null) {
					memCache.put(url, css);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return css;
	}

	public boolean hasCss(String url) {
		if (url == null)
			return false;

		String css = (String) memCache.get(url);
		if (css != null) {
			return true;
		}

		boolean has = false;
		try {
			has = fileStore.hasFile(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return has;
	}

	public void putCss(String url, String css) {
		if (url == null)
			return;

		try {
			// The file is written before memory is touched, so if writing throws, the memory entry
			// for the URL is not updated.
			fileStore.writeCss(url, css);
			if (css != null) {
				memCache.put(url, css);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** The same as getCss. */
	public String get(String url) {
		return getCss(url);
	}

	/** The same as putCss. */
	public void put(String url, String css) {
		putCss(url, css);
	}
}
