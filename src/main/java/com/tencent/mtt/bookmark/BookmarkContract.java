/*
 * Holds the provider content URI used for bookmark queries and inserts.
 */
package com.tencent.mtt.bookmark;

import android.net.Uri;

/**
 * 书签内容URI.
 */
public final class BookmarkContract {

	public static final Uri CONTENT_URI = Uri.parse("content://international_mtt_bookmarks/bookmark");

	private BookmarkContract() {}
}
