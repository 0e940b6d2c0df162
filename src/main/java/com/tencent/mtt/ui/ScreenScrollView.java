/*
 * A horizontal scroller that snaps to whole pages, a page being the view's own width, with the
 * index kept in currentPage. Flings, touch release, D-pad keys and layout each move currentPage by
 * at most one, scroll to currentPage times the width, and report the page count and index to the
 * PageChangeListener. The page count comes from the width of the single child container.
 * scrollAnimating tells onTouchEvent that a fling in the same event already changed the page, so
 * it skips its own snap.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScreenScrollView extends HorizontalScrollView {

	private int currentPage = 0;
	private ScreenScrollView.PageChangeListener pageListener;
	private boolean scrollAnimating;
	private boolean isFlinging;


	public ScreenScrollView(Context context) {
		this(context, null);
	}

	public ScreenScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		setSmoothScrollingEnabled(false);
	}

	
	/**
	 * Replaces the default fling with a single page step; positive velocity moves forward. A
	 * forward step needs the next page's left edge to lie before the last child's right edge, and
	 * a backward step needs a non-negative target.
	 */
	@Override
	public void fling(int velocityX) {
		isFlinging = true;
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
				
				if (pageListener != null) {
					isFlinging = false;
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
				
				if (pageListener != null) {
					isFlinging = false;
					pageListener.onPageChanged(getPageCount(), currentPage);
				}
			}
		}
	}

	/**
	 * Rounds the container width up to whole views: a 1000 px container in a 480 px view gives 2
	 * with remainder 40, so 3 pages. Returns 0 before the view has been measured.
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

		// Cleared before super.onTouchEvent, which may call fling and set it again. True
		// afterwards means the page already moved in this event.
		scrollAnimating = false;
		boolean result = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// 如果本次事件以外的其它地方已造成位移，则不需要修正位置。一次事件只允许在一行处修改 currentPage
			if (scrollAnimating) {
				return result;
			}

			int screenWidth = getWidth();
			int scrollX = getScrollX();
			// Negative means the content was dragged past the current page toward the next. With
			// width 480, page 1 and scrollX 760, diff is -280 and its size is at least 240, so the
			// view moves to page 2 if 960 is before the last child's right edge.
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

				// Snaps even when the page is unchanged, pulling a short drag back to the current
				// page.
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

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// On key release, a D-pad left or right moves one page only when the focused page child
		// sits at a page edge. Otherwise the default focus movement runs. Child 0 must be a
		// ViewGroup.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			final ViewGroup pagesContainer = (ViewGroup) this.getChildAt(0);
			for (int i = 0; i < pagesContainer.getChildCount(); i++) {
				View v = pagesContainer.getChildAt(i);

				if (v.isFocused()) {
					// 右键
					int newPage = currentPage;
					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
						newPage++;
					}
					else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
						newPage--;
					}

					// 是否在翻页边缘的调整
					boolean isAligned = isViewPageAligned(v, event.getKeyCode());
					if (isAligned) {
						smoothScrollTo(getWidth() * newPage, 0);
						currentPage = newPage;
						if (pageListener != null) {
							pageListener.onPageChanged(getPageCount(), currentPage);
						}
						return true;
					}
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * For right, the offset is the view's left edge minus its left margin. For left, it is the
	 * right edge plus the right margin minus the width. The view is aligned when the offset is a
	 * multiple of the width. The cast requires LinearLayout.LayoutParams.
	 */
	public boolean isViewPageAligned(View view, int keyCode) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		int offset = -1;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			offset = view.getLeft() - params.leftMargin;
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			offset = view.getRight() + params.rightMargin - getWidth();
		}

		return offset % getWidth() == 0;
	}
	
	@Override
	protected void onLayout(boolean changed,
			int l, int t, int r, int b) {
		
		// After a layout that leaves fewer pages, currentPage is pulled back to the last page, or
		// to -1 when there are none. The new page is then reported and jumped to without
		// animation.
		super.onLayout(changed, l, t, r, b);
		
		if (currentPage >= getPageCount()) {
			currentPage = getPageCount() - 1;
		}
		if (pageListener != null) {
			pageListener.onPageChanged(getPageCount(), currentPage);
		}
		
		
		scrollTo(currentPage * getWidth(), 0);
	}
	
	/**
	 * Every scroll made while the container's first child has focus, with a listener set, forces
	 * currentPage to 0 and reports it.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		final ViewGroup pagesContainer = (ViewGroup) this.getChildAt(0);
		
		if (pagesContainer.getChildCount() > 0) {
			if (pagesContainer.getChildAt(0).isFocused()){
				if (pageListener != null) {
					currentPage = 0;
					pageListener.onPageChanged(getPageCount(), 0);
				}
			}
		}
	}
	
	/**
	 * Focus landing on the container's first child is redirected to the first child of the current
	 * page. With 12 children over 3 pages, viewPerPage is 4 and page 2 focuses child 8. A page
	 * count of 0 makes the division throw.
	 */
	@Override
	public void requestChildFocus (View child, View focused) {
		final ViewGroup pagesContainer = (ViewGroup) this.getChildAt(0);
		if (focused == pagesContainer.getChildAt(0)) {
			int viewPerPage = pagesContainer.getChildCount() / getPageCount();
			super.requestChildFocus(child, pagesContainer.getChildAt(viewPerPage * currentPage));
			pagesContainer.getChildAt(viewPerPage * currentPage).requestFocus();
		}
		else {
			super.requestChildFocus(child, focused);
		}
	}

	/**
	 * pageIndex is zero-based.
	 */
	public interface PageChangeListener {
	    public void onPageChanged(int pageCount, int pageIndex);
	}
}
