/*
 * Holds one titled time span and the history items placed in it: rangeCompare tells whether a
 * timestamp is after, inside or before the span, addItem creates the item list on first use, and
 * the copy constructor copies the span with an empty list.
 */
package com.tencent.mtt.engine.history;

import java.util.ArrayList;
import java.util.List;

public class DateGroup {
    private long startMillis;
    private long endMillis;
    private String title;
    private List items;

    public DateGroup(String title, long startMillis, long endMillis) {
        this.title = title;
        if (endMillis < startMillis) {
            throw new IllegalStateException();
        }
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public DateGroup(DateGroup src) {
        this(src.title, src.startMillis, src.endMillis);
        this.items = new ArrayList();
    }

    /** The group's name (Today, Yesterday, ...), which heads it in the history list. */
    public String getStartLabel() {
        return this.title;
    }

    public void addItem(HistoryItem item) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.add(item);
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Start is exclusive and end inclusive: with start 100 and end 200, 200 gives 0, 201 gives 1
     * and 100 gives -1.
     */
    public int rangeCompare(long millis) {
        int result = -1;
        if (millis > this.endMillis) {
            result = 1;
        } else if (millis <= this.endMillis && millis > this.startMillis) {
            result = 0;
        }
        return result;
    }
}
