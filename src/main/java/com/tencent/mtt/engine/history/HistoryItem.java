/*
 * A page entry built on BaseItem that adds a visit count starting at 1 and a modified flag; the
 * int setters for uuid, parent, folder and order map onto BaseItem's fields, and equality compares
 * URLs only.
 */
package com.tencent.mtt.engine.history;

import com.tencent.mtt.engine.model.BaseItem;

public class HistoryItem extends BaseItem {
    private int visitCount = 1;
    private boolean modified = false;

    public HistoryItem () {
    }

    public HistoryItem (HistoryItem src) {
        this.title = src.title;
        this.url = src.url;
        this.created = src.created;
        this.visitCount = src.visitCount;
        this.type = src.type;
    }

    /**
     * An empty or null title falls back to the URL, and the creation time is the moment of
     * construction.
     */
    public HistoryItem (String title, String url) {
        if (title != null && title.length() != 0) {
            this.title = title;
        } else {
            this.title = url;
        }
        this.url = url;
        this.created = System.currentTimeMillis();
    }

    public int getVisitCount() {
        return this.visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public long getTime() {
        return getCreated();
    }

    /** A speed dial row's uuid goes into type, as a bookmark's does. */
    public void setUuid(int uuid) {
        setType(uuid);
    }

    public void setParentUuid(int parentUuid) {
        setParentId(parentUuid);
    }

    public void setFolder(int folder) {
        setFolder(folder == 1);
    }

    public void setOrderIndex(int orderIndex) {
        setPosition(orderIndex);
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean equals(Object obj) {
        // Only URLs are compared, so entries with different titles, IDs or times but the same URL
        // are equal.
        return obj instanceof HistoryItem ? this.url.equals(((HistoryItem) obj).url) : false;
    }
}
