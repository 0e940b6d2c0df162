/*
 * Turns a Bookmark into ContentValues with title, url, folder and parent_uuid for provider writes;
 * a null Bookmark gives null.
 */
package com.tencent.mtt.bookmark;

import android.content.ContentValues;

/**
 * 属性获取.
 */
public class BookmarkValues {

    public static ContentValues toContentValues(Bookmark bm) {
        if (bm != null) {
            ContentValues values = new ContentValues();
            values.put("title", bm.title);
            values.put("url", bm.url);
            values.put("folder", bm.folder);
            values.put("parent_uuid", bm.parentUuid);
            // A uuid of 0 or less is left out, so an update does not overwrite the stored uuid.
            if (bm.uuid > 0) values.put("uuid", bm.uuid);

            return values;
        }

        return null;
    }
}
