/*
 * Thin wrapper around a RecommendSiteStore. load and clear failures are printed rather than
 * thrown, and getRecommendSites returns the store's own list. onReady only resets the settings
 * flag for changed sites, and onTick does nothing.
 */
package com.tencent.mtt.engine.recommendsites;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;

import java.util.List;

public class RecommendManager implements Callback, Listener {


    private RecommendSiteStore store;

    public RecommendManager() {
        store = new RecommendSiteStore();
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onReady() {
        // The flag is cleared without reloading the store.
        if (AppEngine.getInstance().getSettingManager().isRecommendSitesChanged()) {
            AppEngine.getInstance().getSettingManager().setRecommendSitesChanged(false);
        }
    }

    public void loadRecommendSites() {
        try {
            store.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRecommendSites() {
        try {
            store.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public List getRecommendSites() {
        return store.getSites();
    }
}
