package com.tencent.mtt.engine;

import android.content.Context;

/**
 * Holds the application Context for helpers that have no other way to it (StoragePaths,
 * StringUtils, AssetUtils). Whoever starts the application sets it once.
 */
public class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();

    private Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /** Keeps the application Context of the given one, so that no Activity is held. */
    public synchronized void setContext(Context context) {
        if (context == null) {
            this.context = null;
            return;
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The Context set last; null before the first setContext. */
    public synchronized Context getContext() {
        return context;
    }
}
