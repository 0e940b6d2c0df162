package com.tencent.mtt.ui;

/**
 * pageIndex is zero-based; pageCount is the container width over the view width, rounded up.
 */
public interface SearchTypeScrollView$PageChangeListener {
	public void onPageChanged(int pageCount, int pageIndex);
}
