/*
 * Bookmark entry holding a title, URL and creation time; new entries take the current clock time,
 * while the copy constructor keeps the source's timestamp.
 */
package com.tencent.mtt.engine.bookmarks;

import com.tencent.mtt.engine.model.BaseItem;

public class Bookmark extends BaseItem {
    
    public Bookmark() {
        this("", "");
    }
    
    public Bookmark(String title, String url) {
        this.title = title;
        this.url = url;
        created = System.currentTimeMillis();
    }
    
    public Bookmark(Bookmark b) {
        title = b.getTitle();
        url = b.getUrl();
        created = b.getCreated();
    }

}
