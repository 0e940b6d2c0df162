/*
 * Snaps horizontal scrolling to pages as wide as the view, keeping the index in currentPage and
 * reporting changes to a PageChangeListener. fling moves exactly one page per gesture when a
 * neighbour exists. On release or cancel, onTouchEvent snaps to a page with a half-width
 * threshold, unless scrollAnimating shows a fling in the same event already moved it. The page
 * count is the child container width rounded up to whole view widths.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * ScrollView which supports snaping to a predefined screen. 
 */
public class SearchTypeScrollView extends HorizontalScrollView {

	private int currentPage = 0;
	private SearchTypeScrollView.PageChangeListener pageListener;
	private boolean scrollAnimating;
	private boolean flinging;


	public SearchTypeScrollView(Context context) {
		this(context, null);
	}

	public SearchTypeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		setSmoothScrollingEnabled(false);
	}

	
	/**
	 * Positive velocity steps forward, bounded by the last child's right edge; negative velocity
	 * steps back, bounded at zero.
	 */
	@Override
	public void fling(int velocityX) {
		flinging = true;
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		
		int screenWidth = getWidth();
		int nextX;

		if (velocityX > 0) {
			nextX = screenWidth * (currentPage + 1);
			if (nextX < this.getChildAt(childCount - 1).getRight()) {
				smoothScrollTo(nextX, 0);
				scrollAnimating = true;
				currentPage++;
				
				// Cleared only when a step was taken; a fling that hits a boundary leaves the flag
				// true.
				flinging = false;
				if (pageListener != null) {
					pageListener.onPageChanged(getPageCount(), currentPage);
				}
			}
		}
		else {
			nextX = (currentPage - 1) * screenWidth;
			if (nextX >= 0) {
				smoothScrollTo(nextX, 0);
				scrollAnimating = true;
				currentPage--;
				
				flinging = false;
				if (pageListener != null) {
					pageListener.onPageChanged(getPageCount(), currentPage);
				}
			}
		}
	}

	/**
	 * A 700 px container in a 320 px view gives 2 with remainder 60, so 3 pages; before measuring
	 * it gives 0.
	 */
	private int getPageCount() {
		int pageCount = 0;
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			pageCount = 0;
		}
		else {
			ViewGroup pagesContainer = (ViewGroup) this.getChildAt(0);
			
			if (pagesContainer != null) {
				pageCount = pagesContainer.getWidth() / screenWidth;
				if(pagesContainer.getWidth() % screenWidth > 0)
					pageCount ++;;
			}
		}

		return pageCount;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int childCount = getChildCount();
		if (childCount == 0) {
			return super.onTouchEvent(ev);
		}

		// Reset before super handles the event, because super may call fling during it.
		scrollAnimating = false;
		boolean result = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// 如果本次事件以外的其它地方已造成位移，则不需要修正位置。一次事件只允许在一行处修改 currentPage
			if (scrollAnimating) {
				return result;
			}

			int screenWidth = getWidth();
			int scrollX = getScrollX();
			// With width 320, page 0 and scrollX 200, diff is -200, which passes the 160
			// threshold. The view moves to page 1 if 320 is before the last child's right edge,
			// and otherwise snaps back to 0.
			int diffScrollX = currentPage * screenWidth - scrollX;

			// Scroll left
			if (diffScrollX < 0) {
				// 移动距离低于半屏不翻页
				if (Math.abs(diffScrollX) >= screenWidth / 2) {
					// 已经滑动至最大，不可翻页
					if ((currentPage + 1) * screenWidth < getChildAt(childCount - 1).getRight()) {
						currentPage++;
						if (pageListener != null) {
							pageListener.onPageChanged(getPageCount(), currentPage);
						}
					}
				}

				smoothScrollTo(currentPage * screenWidth, 0);
				return true;
			}

			// Scroll right
			if (Math.abs(diffScrollX) >= screenWidth / 2) {
				if ((currentPage - 1) * screenWidth >= 0) {
					currentPage--;
					if (pageListener != null) {
						pageListener.onPageChanged(getPageCount(), currentPage);
					}
				}
			}

			smoothScrollTo(currentPage * screenWidth, 0);
			return true;
		}
		else {
			return result;
		}
	}

	public interface PageChangeListener {
		public void onPageChanged(int pageCount, int pageIndex);
	}
}
