package com.tencent.mtt.engine.history;

import com.tencent.mtt.engine.model.BaseItem;

/**
 * Equality compares the url only, so title, time and visit count are ignored.
 */
public class HistoryItem extends BaseItem {
    private int visitCount = 1;

    public HistoryItem () {
    }

    public HistoryItem (HistoryItem src) {
        this.title = src.title;
        this.url = src.url;
        this.created = src.created;
    }

    /**
     * A null or empty title falls back to the url.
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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HistoryItem ? this.url.equals(((HistoryItem) obj).url) : false;
    }
}
