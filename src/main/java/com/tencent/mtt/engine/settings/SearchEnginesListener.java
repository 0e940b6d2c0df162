/*
 * Callback that SearchEngineManager.refresh invokes, passing itself, after it replaces its engine
 * list.
 */
package com.tencent.mtt.engine.settings;

public abstract interface SearchEnginesListener {
   public abstract void onSearchEnginesChanged(SearchEngineManager manager);
}
