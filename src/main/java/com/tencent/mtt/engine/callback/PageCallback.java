package com.tencent.mtt.engine.callback;

/**
 * What a page offers to the code that loads content for it: the largest content it takes, and
 * releasing what it holds.
 */
public interface PageCallback {

	int getMaxSize();

	void clear();
}
