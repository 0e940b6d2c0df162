package com.tencent.mtt.ui.input;

import com.tencent.mtt.ui.SearchEngineItem;

/**
 * Told by SearchEngineDialog which engine item the user picked.
 */
public interface OnEngineChangedListener {
    public void onEngineChanged(SearchEngineItem item);
}
