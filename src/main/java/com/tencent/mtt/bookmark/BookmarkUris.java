/*
 * Collects content URIs of the bookmark provider. CONTENT_URI holds the same string as
 * BookmarkContract.CONTENT_URI, and Bookmark uses the two for the same table. The other four name
 * provider paths that no Bookmark method uses.
 */
package com.tencent.mtt.bookmark;

import android.net.Uri;

/**
 * 所有的URI.
 */
public final class BookmarkUris {

    public static final Uri CONTENT_URI = Uri.parse("content://international_mtt_bookmarks/bookmark");

    public static final Uri UPDATE_CONNECTION_URI =
            Uri.parse("content://international_mtt_bookmarks/update_connection");

    public static final Uri REMOVE_DELETED_URI =
            Uri.parse("content://international_mtt_bookmarks/remove_items_with_delete_flag");

    public static final Uri ROOT_FOLDER_CHANGED_URI =
            Uri.parse("content://international_mtt_bookmarks/root_folder_changed");

    public static final Uri ALL_ITEMS_URI =
            Uri.parse("content://international_mtt_bookmarks/get_all_items");
}
