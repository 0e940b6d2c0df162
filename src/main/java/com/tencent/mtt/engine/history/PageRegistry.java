package com.tencent.mtt.engine.history;

import com.tencent.mtt.pagecontrol.BrowserPageController;

import java.util.HashMap;

/**
 * The pages of the in-house engine's back/forward list, by their request key, so that going back
 * shows the parsed page again instead of loading it. MttWebView releases a page before it removes
 * it.
 */
public class PageRegistry {

    private final HashMap<String, BrowserPageController> pages = new HashMap<String, BrowserPageController>();

    /**
     * @return the page stored under the key, or null
     */
    public synchronized BrowserPageController getPage(String key) {
        return pages.get(key);
    }

    public synchronized void putPage(String key, BrowserPageController page) {
        pages.put(key, page);
    }

    public synchronized void removePage(String key) {
        pages.remove(key);
    }

    /** Forgets every page. */
    public synchronized void clearPages() {
        pages.clear();
    }
}
