package com.tencent.mtt.engine.store;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the refreshers registered for the moment a window gets the focus back (the user returns
 * from another application, where files may have changed).
 */
public class FocusRefresher {

    private static final List refreshers = new ArrayList();

    public static synchronized void register(Runnable refresher) {
        if (!refreshers.contains(refresher))
            refreshers.add(refresher);
    }

    public static void onFocusGained() {
        Object[] current;
        synchronized (FocusRefresher.class) {
            current = refreshers.toArray();
        }
        for (Object r : current)
            ((Runnable) r).run();
    }
}
