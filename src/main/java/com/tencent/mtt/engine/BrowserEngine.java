package com.tencent.mtt.engine;

/**
 * The name the DOM classes use for the AppEngine2 singleton (CSS cache, picture task manager).
 */
public class BrowserEngine {

    private BrowserEngine() {
    }

    public static AppEngine2 getInstance() {
        return AppEngine2.getInstance();
    }
}
