/*
 * Calls a page layout makes back to the view hosting it: redraws, scroll range and listener, press
 * cancelling, and the view itself.
 */
package com.tencent.mtt.ui.scroll;

public interface ScrollHost {
	
	void invalidateView();
	
	void setScrollRange(int scrollOffset,int scrollMin,int scrollMax);
	
    void invalidateRect(int left, int top, int right, int bottom);
    
    void setScrollListener(ScrollListener listener, byte orientation);
    
    boolean isScrollFinished();
    
    void cancelPress();
    
    ScrollLayout getScrollView();
}
