/*
 * Vertically scrolling list that stacks its visible children top to bottom and keeps scrollY
 * between height - contentHeight and 0. firstVisible is the index where drawing and touch lookup
 * start; layoutChildren sets it and scrollBy updates it through updateFirstVisible. dispatchTouch
 * chooses between dragging and passing touches to the children. A move of more than 10 px turns
 * into a drag that consumes the events, registers the container with the ScrollHost and cancels
 * pending presses. The release hands the tracked velocity to FlingRunner. onScrolled, the
 * ScrollListener callback, converts reported positions into scrollBy calls, and stopScrolling
 * schedules the scrollbar message.
 */
package com.tencent.mtt.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.scroll.FlingRunner;
import com.tencent.mtt.ui.scroll.ScrollHost;
import com.tencent.mtt.ui.scroll.ScrollLayout;
import com.tencent.mtt.ui.scroll.ScrollListener;

import java.util.Objects;
import java.util.Vector;

public class ScrollContainer extends UiComponent implements ScrollListener {

	/**
	 * Total of visible children's heights plus their vertical margins, recomputed from zero by
	 * each layoutChildren call.
	 */
	protected int contentHeight = 0;
	
	/**
	 * Index of the first child intersecting the viewport, or -1 before layout or when none does;
	 * drawing and touch dispatch are skipped while it is -1.
	 */
	private int firstVisible = -1;

	public ScrollContainer(ScrollHost controller) {
		this.controller = controller;
		children = new Vector();
		
		// initialize the scrollbar
		scrollbar = AppEngine.getInstance().getResources().getDrawable(R.drawable.scrollbar_vertical);
		// The bar starts fully transparent and becomes visible only when showScrollbar runs at the
		// start of a drag.
		scrollbar.setAlpha(0);
		scrollbarWidth = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_scrollbar_width);
		
		// initialize the fling runner
		ScrollLayout scrollView = controller.getScrollView();
		// Fails at once with a NullPointerException if the host has no scroll view, rather than
		// when the first fling starts.
		flinger = new FlingRunner(Objects.requireNonNull(scrollView));
		
		// Alignment 2 lays children out against the left edge plus their left margin.
		setAlignment((byte) 2);
	}
	
	@Override
	protected void drawChildren(Canvas canvas, Paint paint, int absX, int absY) {
		// Replaces the base loop by starting at firstVisible, so children above the viewport are
		// never visited.
		if (isLaidOut() && firstVisible >= 0 && children != null && children.size() > 0) {
			// start from the first visible item
			for (int i = firstVisible, size = children.size(); i < size; ++i) {
				UiComponent child = (UiComponent)children.get(i);
				if (child.isVisible()) {
					if (child.intersects(-scrollX, -scrollY, width, height)) {
						child.draw(canvas, paint, absX + scrollX, absY + scrollY);
					}
					else if (child.isOutside(-scrollX, -scrollY, width, height)) {
						// Children are stacked in index order, so the first visible child wholly
						// below the viewport ends the loop.
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void drawForeground(Canvas canvas, Paint paint, int absX, int absY) {
		drawScrollbar(canvas);
		
		drawEdges(canvas);
	}
	
	/**
	 * Bar height is proportional to the visible fraction, and its offset maps scrollY from
	 * 0..(height - contentHeight) onto 0..(height - barHeight); e.g. height 400 and content 800
	 * give a 200 px bar, and scrollY -200 gives (200 * -200) / -400 = 100.
	 */
	private void drawScrollbar(Canvas canvas) {
		if (contentHeight > height) {
			// draw the scrollbar
			int scrollbarHeight = height * height / contentHeight;
			int offsetY = ((height - scrollbarHeight) * scrollY) / (height - contentHeight);
			
			scrollbar.setBounds(0, 0, scrollbarWidth, scrollbarHeight);
			
			canvas.save();
			// Placed from the container's own left/top rather than the absX/absY passed in,
			// against the right edge.
			canvas.translate(left + width - scrollbarWidth, offsetY + top);
			scrollbar.draw(canvas);
			canvas.restore();
		}
	}
	
	/**
	 * Each edge drawable is stretched to the full width at its intrinsic height, and pinned to the
	 * top or bottom edge.
	 */
	private void drawEdges(Canvas canvas) {
		if (topEdge != null) {
			topEdge.setBounds(0, 0, width, topEdge.getIntrinsicHeight());
			canvas.save();
			canvas.translate(left, top);
			topEdge.draw(canvas);
			canvas.restore();
		}
		
		if (bottomEdge != null) {
			bottomEdge.setBounds(0, 0, width, bottomEdge.getIntrinsicHeight());
			canvas.save();
			canvas.translate(left, top + height - bottomEdge.getIntrinsicHeight());
			bottomEdge.draw(canvas);
			canvas.restore();
		}
	}
	
	/**
	 * Uses the current scrollY to find firstVisible, then corrects scrollY if the content no
	 * longer reaches the bottom of the viewport.
	 */
	public void layoutChildren() {
		laidOut = true;
		contentHeight = 0;
		firstVisible = -1;
		
		if (children != null && children.size() > 0) {
			int size = children.size();
			
			for (int i = 0; i < size; ++i) {	
				UiComponent child = (UiComponent)children.get(i);
				if (!child.isVisible()) continue;
				
				contentHeight += child.marginTop; // apply child's margin-top

				// Fill-width children get the container width minus their side margins; height is
				// left to the child.
				if (child.widthMode == -2) {
					child.setWidth(width - child.marginLeft - child.marginRight); // fill the parent's width
				}
				
				// Alignment 2 is left, 3 is right, and anything else centers horizontally.
				if (alignment == 2) {
					child.setPosition(child.marginLeft, contentHeight);
				}
				else if (alignment == 3){
					child.setPosition(width - child.marginRight - child.getWidth(), contentHeight);
				}
				else {
					child.setPosition((width - child.getWidth())/2, contentHeight);
				}
				
				//layout the child itself
				child.layoutChildren();
				
				// Tests in content coordinates: the viewport is the rectangle at (-scrollX,
				// -scrollY) with the container's size.
				if (firstVisible == -1 && child.intersects(-scrollX, -scrollY, width, height)) {
					firstVisible = i;
				}
				
				//move down the content height
				contentHeight += child.getHeight() + child.marginBottom;
			}
			
			// if the content height is smaller then the scroll container
			// move the items to match the container
			if (scrollY + contentHeight < height) {
				// Clamping to at most 0 means short content snaps back to scrollY 0, while tall
				// content is pulled down to end at the bottom; e.g. height 400, content 600,
				// scrollY -300 gives 300 < 400, offset -200, and scrollY becomes -200.
				int offset = height - contentHeight;
				offset = offset > 0 ? 0 : offset;
				
				// adjust the first visible item
				updateFirstVisible(scrollY - offset);
				
				// updateFirstVisible is called first because it computes positions as scrollY -
				// dy, which equals the new offset.
				scrollY = offset;
			}	
		}
	}
	
	public UiComponent dispatchTouch(MotionEvent e, int absX, int absY) {
		// Inclusive bounds are checked before velocity tracking, so outside touches are not
		// recorded, except the release of a drag.
		boolean dragRelease = touchState == TOUCH_STATE_SCROLL
				&& (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL);
		// The release of an active drag is handled even when it falls outside, so the fling starts
		// and the tracker is recycled.
		if (!dragRelease && (absX < left || absX > left + width)) return null;
		if (!dragRelease && (absY < top || absY > top + height)) return null;
		
		// Obtained lazily on the first event and recycled on release or cancel, so each gesture
		// starts with a fresh tracker.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(e);
		
		int action = e.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A down also stops a running fling, so touching a moving list catches it instead of
			// tapping an item.
			lastTouchY = e.getY();
			
			// stop the layout controller
			if (!controller.isScrollFinished()) {
				flinger.finish(true);
			}
			
			touchState = TOUCH_STATE_REST;
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Content that fits in the container never starts a drag, so its moves go to the
			// children.
			if (contentHeight > height) {
				if (touchState == TOUCH_STATE_REST) {
					// Below the 10 px slop the move falls through to the children, letting a
					// pressed item see it; past it the container takes over the gesture.
					if (Math.abs(e.getY() - lastTouchY) > 10) {
						showScrollbar();
						lastTouchY = e.getY();
						touchState = TOUCH_STATE_SCROLL;
						// Registers this container as the host's scroll listener and cancels the
						// press a child may hold, so the drag does not end in a click.
						controller.setScrollListener(this, (byte) 1);
						controller.cancelPress();
						return this;
					}
				}
				else if (touchState == TOUCH_STATE_SCROLL) {
					// dy is positive when the finger moves up; scrollBy then decreases scrollY and
					// the content follows the finger.
					int dy = (int)(lastTouchY - e.getY());
					if (Math.abs(dy) > 0) {
						//scroll content
						scrollBy(dy);
						lastTouchY = e.getY();
						return this;
					}
				}
			}
			
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLL) {
				// Velocity is measured in pixels per second; its sign is flipped for fling,
				// matching scrollBy's convention.
				final VelocityTracker tracker = velocityTracker;
				tracker.computeCurrentVelocity(1000); // use 1000ms as the unit

				int vY = (int) tracker.getYVelocity();

				controller.setScrollRange(scrollY, height, contentHeight);
				flinger.fling(-vY);
			}
			// The state is reset before the child loop below, so this release or cancel is also
			// dispatched to the visible children.
			touchState = TOUCH_STATE_REST;
			
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			
			break;
		}

		if(touchState == TOUCH_STATE_REST)
		{
			// Touches are not routed to children before the first layout or while no child is in
			// view.
			if (!isLaidOut() || firstVisible < 0) {
				return null;
			}

			if (children != null && children.size() > 0) {
				for (int i = firstVisible, size = children.size(); i < size; ++i) {
					if (i < 0) continue;
					UiComponent child = (UiComponent)children.get(i);
					if (!child.isVisible()) continue;
					
					if (child.intersects(-scrollX, -scrollY, width, height)) {
						UiComponent component = null;
						// Child coordinates subtract the container's left and top and its vertical
						// scroll, matching where the child is drawn.
						if ((component = child.dispatchTouch(e, absX - left, absY - top - scrollY)) != null) {
							return component;
						}
					}
					else if (child.isOutside(-scrollX, -scrollY, width, height)) {
						// Same early stop as in drawing: the first child below the viewport ends
						// the search.
						break;
					}
				}
			}
			
			return null;
		}
		return null;
	}
	
	/**
	 * -velocityY is compared with scrollY, and their difference is passed as the distance to
	 * startScrollWithDuration, with velocityX as its third argument; nothing happens when they are
	 * equal.
	 */
	public void startFling(int velocityY, int velocityX) {
		if (-velocityY != scrollY) {
			controller.setScrollListener(this, (byte) 1);
			controller.setScrollRange(scrollY, height, contentHeight);
			if (-velocityY > scrollY) {
				flinger.startScrollWithDuration(scrollX, -velocityY - scrollY, velocityX);
			}
			else {
				flinger.startScrollWithDuration(-scrollX, -velocityY - scrollY, velocityX);
			}
		}
	}
	
	/**
	 * Clamps dy so scrollY stays within height - contentHeight..0; e.g. at scrollY 0 a dy of -30
	 * would give 30 > 0, so dy becomes 0 and nothing moves.
	 */
	public void scrollBy(int dy) {
		if (scrollY - dy > 0) {
			dy = scrollY;
		}
		else if (scrollY - dy < (height - contentHeight)) {
			dy = scrollY - (height - contentHeight);
		}
		
		if (Math.abs(dy) > 0) {
			// adjust the first visible item
			updateFirstVisible(dy);
			
			// firstVisible was updated with the pre-change scrollY and dy, so both stay consistent
			// before the redraw is requested.
			scrollY -= dy;
			controller.invalidateView();
		}		
	}
	
	/**
	 * Computes child positions at the future scroll offset scrollY - dy, so it must run before
	 * scrollY changes.
	 */
	private void updateFirstVisible(int dy) {
		if (firstVisible != -1) {
			UiComponent tmp = (UiComponent)children.get(firstVisible);
			if (dy > 0) { //scroll down
				// Moving down only searches forward when the current first child's bottom reaches
				// the top edge, and it takes the first visible child whose bottom is below it.
				if (scrollY - dy + tmp.getContentTop() + tmp.getHeight() <= 0) {
					for (int i = firstVisible + 1; i < children.size(); ++i) {
						tmp = (UiComponent)children.get(i);

						if (!tmp.isVisible()) continue;
						
						//check if the item is visible
						if (scrollY - dy + tmp.getContentTop() + tmp.getHeight() > 0) {
							firstVisible = i;
							break;
						}
					}
				}
			}
			else { // scroll up
				// Moving up only searches backward when a gap opens above the current first child;
				// the search keeps taking earlier children whose bottom is still in view.
				if (scrollY - dy + tmp.getContentTop() > 0) {
					for (int i = firstVisible - 1; i >= 0; --i) {
						tmp = (UiComponent)children.get(i);
						
						if (!tmp.isVisible()) continue;
						
						//check if the item is visible
						if (scrollY - dy + tmp.getContentTop() + tmp.getHeight() > 0) {
							firstVisible = i;
						}
						else if (scrollY - dy + tmp.getContentTop() + tmp.getHeight() < 0) {
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Leaves children null, not empty; addChild recreates the Vector on the next add.
	 */
	public void clearChildren() {
		if (children != null) {
			children.clear();
			children = null;
		}
	}
	
	/**
	 * Reports handled only when the content is taller than the container; the scroll amount is the
	 * change from y1 to y2.
	 */
	public boolean onScrolled(int x1, int y1, int x2, int y2) {
		if (contentHeight > height) {
			scrollBy(y1 - y2);
			return true;
		}
		return false;
	}
	
	public void stopScrolling() {
		scheduleHide();
	}
	
	/**
	 * Removes a pending hide message first, so a message queued at the end of an earlier drag does
	 * not act on the bar after a new drag starts.
	 */
	private void showScrollbar() {
		hideHandler.removeMessages(MSG_HIDESCROLLBAR);
		scrollbar.setAlpha(255);
	}
	
	/**
	 * Posts MSG_HIDESCROLLBAR to hideHandler after HIDESCROLLBAR_DELAY milliseconds.
	 */
	private void scheduleHide() {
		hideHandler.sendEmptyMessageDelayed(MSG_HIDESCROLLBAR, HIDESCROLLBAR_DELAY);
	}
	
	/** touch related */
	private static final byte TOUCH_STATE_REST = 0;
	private static final byte TOUCH_STATE_SCROLL = 1;
	/**
	 * REST lets events reach the children; SCROLL means the container consumes the gesture.
	 */
	private byte touchState;
	/**
	 * Y of the last event that started a drag or scrolled; dy is measured from it, so small moves
	 * accumulate until one scrolls.
	 */
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	
	/** scrollbar related */
	private static final int MSG_HIDESCROLLBAR = 1;
	private static final int HIDESCROLLBAR_DELAY = 500;
	
	Drawable scrollbar;
	private int scrollbarWidth;
	
	private Drawable topEdge = null;
	private Drawable bottomEdge = null;

	/**
	 * Receives the delayed MSG_HIDESCROLLBAR; showScrollbar and scheduleHide both work through it.
	 */
	private Handler hideHandler = new FadeHandler(this);
	
	/** fling related */
	private FlingRunner flinger;
	
	/** scroll controller */
	protected ScrollHost controller;
}
