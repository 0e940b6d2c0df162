/*
 * Callback that SearchEngineManager.setSelectedIndex invokes with each new index it accepts.
 */
package com.tencent.mtt.engine.settings;

public abstract interface SearchIndexListener {
   public abstract void onSearchIndexChanged(int index);
}
