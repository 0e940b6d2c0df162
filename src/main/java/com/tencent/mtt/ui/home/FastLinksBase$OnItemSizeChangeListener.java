package com.tencent.mtt.ui.home;

/**
 * Receives the item size and the first cell's top-left corner after each layout pass.
 */
public interface FastLinksBase$OnItemSizeChangeListener
{
	void onItemSizeChanged(int itemWidth, int itemHeight, int left, int top);
}
