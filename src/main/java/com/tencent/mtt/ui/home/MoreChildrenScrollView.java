/*
 * Implements vertical scrolling for a View that draws its own content rather than holding
 * children, with contentHeight as the scrollable extent. Touch drags move the view through
 * scrollBy. A fast enough release starts a Scroller fling, and computeScroll advances it frame by
 * frame. Both paths end in the overridden scrollTo, which clamps the offset to 0..contentHeight
 * minus the padded height. Unhandled key presses route through handleKeyScroll into pageScroll and
 * fullScroll, which build a target window in the shared tempRect and move focus toward it.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import java.util.List;

/**
 * Scrolls a single drawn surface of contentHeight pixels vertically; contentHeight is 0 from
 * construction until a subclass measures its content (FastLinksBase.onMeasure).
 */
public abstract class MoreChildrenScrollView extends View {

   /**
    * Scratch rectangle shared by the key, page, focus and visibility methods; each overwrites it
    * before reading, so its contents mean something only within one call.
    */
   private final Rect tempRect = new Rect();
   /**
    * Drives both flings and animated smoothScrollBy moves; computeScroll reads its position on
    * each frame.
    */
   private Scroller scroller;
   private boolean layoutRequested;
   private boolean ignoreFocusChange;
   /**
    * Animation clock time of the last smoothScrollBy call, used to allow at most one animated move
    * per 250 ms.
    */
   private long lastScrollTime;
   private View pendingFocusView;
   /**
    * Scaled for screen density by ViewConfiguration, like minFlingVelocity below.
    */
   private int touchSlop;
   private int minFlingVelocity;
   private VelocityTracker velocityTracker;
   private boolean isDragging;
   /**
    * Set at the down event and moved on each drag step; both the slop test and every scroll step
    * are measured from it.
    */
   private float lastTouchY;
   private boolean smoothScrollEnabled;
   private int measuredHeight;
   /**
    * Full height of the drawn content in pixels; package-visible, and it bounds every clamp, the
    * scroll range and the bottom fading edge.
    */
   int contentHeight;
   private boolean touchEnabled;
   /**
    * Set true by onScrollChanged and false only when computeScroll finds the scroller finished, so
    * a plain scroll also leaves it true until that next check.
    */
   private boolean isScrollAnimating;
   private static String TAG;

   /**
    * The other two constructors funnel here; initScroller needs the context, so it runs after
    * super.
    */
   public MoreChildrenScrollView(Context context, AttributeSet attrs, int defaultStyle) {
      super(context, attrs, defaultStyle);
      this.layoutRequested = true;
      this.pendingFocusView = null;
      this.isDragging = false;
      this.smoothScrollEnabled = true;
      this.measuredHeight = 0;
      this.contentHeight = 0;
      this.touchEnabled = true;
      this.isScrollAnimating = false;
      this.initScroller();
   }

   public MoreChildrenScrollView(Context context) {
      this(context, (AttributeSet)null);
   }

   public MoreChildrenScrollView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Ramps the top fade from 0 at the top of the content to full once the offset reaches the fade
    * length; with length 30 and scrollY 15 the strength is 0.5.
    */
   protected float getTopFadingEdgeStrength() {
      int scrollY = this.getScrollY();
      int length = this.getVerticalFadingEdgeLength();
      return scrollY < length?(float)scrollY / (float)length:1.0F;
   }

   /**
    * Measures the content left below the padded bottom edge: contentHeight 1000, scrollY 580,
    * height 420 and paddingBottom 0 give a span of 0, so no fade at the very end.
    */
   protected float getBottomFadingEdgeStrength() {
      int length = this.getVerticalFadingEdgeLength();
      int bottomEdge = this.getHeight() - this.getPaddingBottom();
      int span = this.contentHeight - this.getScrollY() - bottomEdge;
      return span < length?(float)span / (float)length:1.0F;
   }

   private void initScroller() {
      this.scroller = new Scroller(this.getContext());
      // Clickable and focusable so touch and key events reach the view; setWillNotDraw(false)
      // makes the framework call onDraw for it.
      this.setClickable(true);
      this.setFocusable(true);
      this.setWillNotDraw(false);
      ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
      this.touchSlop = configuration.getScaledTouchSlop();
      this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
   }

   // True when the view is shorter than its content plus padding, i.e. it can scroll
   private boolean isContentShorter() {
      int requiredHeight = this.contentHeight + this.getPaddingTop() + this.getPaddingBottom();
      return this.getHeight() < requiredHeight;
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // View's own measuring runs first and is then overridden with the raw spec sizes, so the
      // spec mode is ignored and the parent's size is taken as given.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
      this.setMeasuredDimension(widthSize, this.measuredHeight);
   }

   public void setTouchEnabled(boolean enabled) {
      this.touchEnabled = enabled;
   }

   /**
    * True during a drag and, through isScrollAnimating, until computeScroll sees the scroller
    * finish.
    */
   public boolean isScrolling() {
      return this.isScrollAnimating || this.isDragging;
   }

   public boolean dispatchKeyEvent(KeyEvent event) {
      // Key scrolling is a fallback: only events the normal dispatch leaves unhandled reach
      // handleKeyScroll.
      return super.dispatchKeyEvent(event) || this.handleKeyScroll(event);
   }

   public boolean handleKeyScroll(KeyEvent event) {
      this.tempRect.setEmpty();
      // Nothing to scroll when the content fits, so the key is left unhandled.
      if(!this.isContentShorter()) {
         return false;
      } else {
         // 0 is KeyEvent.ACTION_DOWN, so auto-repeated key downs scroll again and key up is
         // ignored.
         if(event.getAction() == 0) {
            switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
               // 33 and 130 are View.FOCUS_UP and View.FOCUS_DOWN. Without Alt the result is just
               // canScrollDirection, which here is always true, so the arrow is consumed without
               // moving; with Alt the view jumps to that end.
               return !event.isAltPressed()?this.canScrollDirection(33):this.fullScroll(33);
            case KeyEvent.KEYCODE_DPAD_DOWN:
               return !event.isAltPressed()?this.canScrollDirection(130):this.fullScroll(130);
            case KeyEvent.KEYCODE_SPACE:
               // Space pages down, or up with Shift, but control then leaves the switch, so the
               // event is still reported as unhandled.
               this.pageScroll(event.isShiftPressed()?33:130);
            }
         }

         return false;
      }
   }

   public boolean dispatchTouchEvent(MotionEvent event) {
      // With touch disabled the standard dispatch runs and none of the drag state changes.
      if(!this.touchEnabled) {
         return super.dispatchTouchEvent(event);
      } else if(event.getAction() == 0 && event.getEdgeFlags() != 0) {
         return false;
      } else {
         // Obtained lazily and recycled when a drag ends by up or cancel.
         if(this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
         }

         this.velocityTracker.addMovement(event);
         switch(event.getAction()) {
         // Down (0) stops any fling or animation in progress and records the anchor; it does not
         // count as a drag yet.
         case 0:
            if(!this.scroller.isFinished()) {
               this.scroller.abortAnimation();
            }

            this.isDragging = false;
            this.lastTouchY = event.getY();
            break;
         // Up (1) measures velocity in pixels per second and flips its sign, since a finger moving
         // up means scrolling down: with minFlingVelocity 50, a flick at -1200 px/s starts
         // fling(1200).
         case 1:
            if(this.isDragging) {
               VelocityTracker tracker = this.velocityTracker;
               tracker.computeCurrentVelocity(1000);
               int velocity = (int)tracker.getYVelocity();
               if(Math.abs(velocity) > this.minFlingVelocity) {
                  this.fling(-velocity);
               }

               this.isDragging = false;
               if(this.velocityTracker != null) {
                  this.velocityTracker.recycle();
                  this.velocityTracker = null;
               }

               // Returning here skips the standard dispatch, so the up that ends a drag is not
               // also treated as a tap.
               return true;
            }
            break;
         // Move (2) starts a drag only once movement passes touchSlop, and resets the anchor then
         // so the slop distance is not scrolled. With slop 8 and a down at y 100, a move to 110
         // starts the drag with no scroll, and a move to 104 next scrolls by 6.
         case 2:
            float y = event.getY();
            int dy = (int)Math.abs(y - this.lastTouchY);
            if(!this.isDragging && dy > this.touchSlop) {
               this.isDragging = true;
               this.lastTouchY = y;
               this.onDragStart();
            }

            if(this.isDragging) {
               // Positive when the finger moves up, raising scrollY; scrollBy goes through the
               // clamping scrollTo.
               this.scrollBy(0, (int)(this.lastTouchY - y));
               this.lastTouchY = y;
               return true;
            }
            break;
         // Cancel (3) ends a drag without flinging.
         case 3:
            if(this.isDragging) {
               this.isDragging = false;
               if(this.velocityTracker != null) {
                  this.velocityTracker.recycle();
                  this.velocityTracker = null;
               }

               return true;
            }
         }

         // Events outside a drag go to the standard View handling, so taps still reach
         // onTouchEvent.
         return super.dispatchTouchEvent(event);
      }
   }

   /**
    * Hook called once per drag, at the move that crosses touchSlop; the base version does nothing.
    */
   protected void onDragStart() {
   }

   /**
    * Keeps the current focus if it still overlaps the window at scrollY, shrunk by half the
    * fading-edge length at each end; otherwise searches that window.
    */
   private View findNextFocusable(boolean down, int scrollY, View currentFocus) {
      int fadingEdge = this.getVerticalFadingEdgeLength() / 2;
      int top = scrollY + fadingEdge;
      int bottom = scrollY + this.getHeight() - fadingEdge;
      return currentFocus != null && currentFocus.getTop() < bottom && currentFocus.getBottom() > top?currentFocus:this.findFocusableInRange(down, top, bottom);
   }

   /**
    * Scans getFocusables(View.FOCUS_FORWARD) for views overlapping top..bottom, and returns null
    * when none does. A fully contained view beats any partial one. Among views of the same kind, a
    * smaller top wins when down is true and a larger bottom wins otherwise. Containment is strict,
    * so a view touching an edge counts as partial.
    */
   private View findFocusableInRange(boolean down, int top, int bottom) {
      List focusables = this.getFocusables(2);
      View result = null;
      boolean fullyContained = false;
      int count = focusables.size();

      for(int i = 0; i < count; ++i) {
         View child = (View)focusables.get(i);
         int childTop = child.getTop();
         int childBottom = child.getBottom();
         if(top < childBottom && childTop < bottom) {
            boolean childIsFullyContained = top < childTop && childBottom < bottom;
            boolean isCloser;
            if(result == null) {
               isCloser = true;
            } else {
               isCloser = down && childTop < result.getTop() || !down && childBottom > result.getBottom();
            }

            // Fully visible candidates are preferred over partially visible ones
            if(fullyContained) {
               if(childIsFullyContained && isCloser) {
                  result = child;
                  fullyContained = true;
               }
            } else if(childIsFullyContained) {
               result = child;
               fullyContained = true;
            } else if(isCloser) {
               result = child;
            }
         }
      }

      return result;
   }

   public boolean pageScroll(int direction) {
      // Builds a one-view-high target window one page below or above the current scroll. Down is
      // limited by contentHeight and up by 0.
      boolean down = direction == 130;
      int height = this.getHeight();
      // With height 400, contentHeight 1000 and scrollY 500, down gives top 900, capped to 600, so
      // the window is 600..1000; up from scrollY 300 gives -100, raised to 0.
      if(down) {
         this.tempRect.top = this.getScrollY() + height;
         if(this.tempRect.top + height > this.contentHeight) {
            this.tempRect.top = this.contentHeight - height;
         }
      } else {
         this.tempRect.top = this.getScrollY() - height;
         if(this.tempRect.top < 0) {
            this.tempRect.top = 0;
         }
      }

      this.tempRect.bottom = this.tempRect.top + height;
      return this.scrollToFocusable(direction, this.tempRect.top, this.tempRect.bottom);
   }

   /**
    * The target window is the top one for up, and the one ending at contentHeight for down.
    */
   public boolean fullScroll(int direction) {
      boolean down = direction == 130;
      int height = this.getHeight();
      this.tempRect.top = 0;
      this.tempRect.bottom = height;
      if(down) {
         this.tempRect.bottom = this.contentHeight;
         this.tempRect.top = this.tempRect.bottom - height;
      }

      return this.scrollToFocusable(direction, this.tempRect.top, this.tempRect.bottom);
   }

   /**
    * Moves focus to the best focusable in top..bottom, or to this view when there is none. It
    * scrolls only if that window is not already fully visible, and returns whether it scrolled.
    */
   private boolean scrollToFocusable(int direction, int top, int bottom) {
      boolean down = direction == 33;
      int height = this.getHeight();
      int scrollY = this.getScrollY();
      int scrollBottom = scrollY + height;
      View newFocused = this.findFocusableInRange(down, top, bottom);
      if(newFocused == null) {
         newFocused = this;
      }

      boolean needsScroll = top < scrollY || bottom > scrollBottom;
      if(needsScroll) {
         // For direction 33 the window top is aligned with the view top, otherwise its bottom with
         // the view bottom: window 600..1000 seen from scrollY 200 (bottom 600) with 130 gives
         // 400.
         int delta = down?top - scrollY:bottom - scrollBottom;
         this.scrollByOffset(delta);
      }

      if(newFocused != this.findFocus() && newFocused.requestFocus(direction)) {
         this.ignoreFocusChange = true;
         this.ignoreFocusChange = false;
      }

      return needsScroll;
   }

   public boolean canScrollDirection(int direction) {
      // Returns true for every direction and moves nothing.
      return true;
   }

   /**
    * Tests whether the view's drawing rect, widened by padding, overlaps scrollY to scrollY plus
    * height; height is a parameter so onSizeChanged can test against the old height.
    */
   private boolean isViewInRange(View view, int padding, int height) {
      view.getDrawingRect(this.tempRect);
      return this.tempRect.bottom + padding >= this.getScrollY() && this.tempRect.top - padding <= this.getScrollY() + height;
   }

   /**
    * Zero moves are skipped, which also leaves lastScrollTime untouched.
    */
   private void scrollByOffset(int delta) {
      if(delta != 0) {
         if(this.smoothScrollEnabled) {
            this.smoothScrollBy(0, delta);
         } else {
            this.scrollBy(0, delta);
         }
      }
   }

   public final void smoothScrollBy(int dx, int dy) {
      // Animate only if the previous scroll request is older than 250 ms
      if(AnimationUtils.currentAnimationTimeMillis() - this.lastScrollTime > 250L) {
         // The target is clamped to 0..contentHeight minus the padded height, so startScroll gets
         // only the distance that exists, and dx is ignored. Example: contentHeight 1000, padded
         // height 400, scrollY 500 and dy 300 give a limit of 600 and dy 100.
         int viewHeight = this.getHeight() - this.getPaddingBottom() - this.getPaddingTop();
         int bottom = Math.max(0, this.contentHeight - viewHeight);
         int scrollY = this.getScrollY();
         dy = Math.max(0, Math.min(scrollY + dy, bottom)) - scrollY;
         this.scroller.startScroll(this.getScrollX(), scrollY, 0, dy);
         this.invalidate();
      } else {
         // A call within 250 ms of the previous one jumps instead: any running animation is cut
         // and scrollBy moves at once, clamped by scrollTo.
         if(!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
         }

         this.scrollBy(dx, dy);
      }

      // Updated on both paths, so a steady stream of calls keeps jumping rather than animating.
      this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
   }

   protected int computeVerticalScrollRange() {
      // Sizes the scrollbar to the drawn content rather than the view.
      return this.contentHeight;
   }

   protected int computeVerticalScrollOffset() {
      // Never negative, so the scrollbar thumb stays within the track.
      return Math.max(0, super.computeVerticalScrollOffset());
   }

   public void computeScroll() {
      // True while the scroller runs, so each frame clamps its position, applies it and posts
      // another invalidate to request the next frame.
      if(this.scroller.computeScrollOffset()) {
         int oldX = this.getScrollX();
         int oldY = this.getScrollY();
         int x = this.scroller.getCurrX();
         int y = this.scroller.getCurrY();
         // Clamped the same way scrollTo clamps, so a fling past contentHeight stops at the end.
         x = this.clampScroll(x, this.getWidth() - this.getPaddingRight() - this.getPaddingLeft(), this.getWidth());
         y = this.clampScroll(y, this.getHeight() - this.getPaddingBottom() - this.getPaddingTop(), this.contentHeight);
         if(x != oldX || y != oldY) {
            this.scrollTo(x, y);
         }

         this.postInvalidate();
      } else {
         // The only place isScrollAnimating returns to false.
         this.isScrollAnimating = false;
      }

   }

   /**
    * Scrolls at once, without animation, by computeScrollDelta for the child's drawing rect.
    */
   private void scrollViewToVisible(View child) {
      child.getDrawingRect(this.tempRect);
      int dy = this.computeScrollDelta(this.tempRect);
      if(dy != 0) {
         this.scrollBy(0, dy);
      }

   }

   /**
    * Returns the vertical move that brings rect into view clear of the fading edges, which are
    * ignored at the content's top and bottom. Example: height 400, scrollY 0, fade 20,
    * contentHeight 1000 and rect 380..450 give the window 20..380, so dy is 450 - 380 = 70, under
    * the cap of 1000 - 380.
    */
   protected int computeScrollDelta(Rect rect) {
      int height = this.getHeight();
      int screenTop = this.getScrollY();
      int screenBottom = screenTop + height;
      int fadingEdge = this.getVerticalFadingEdgeLength();
      if(rect.top > 0) {
         screenTop += fadingEdge;
      }

      if(rect.bottom < this.contentHeight) {
         screenBottom -= fadingEdge;
      }

      int dy = 0;
      if(rect.bottom > screenBottom && rect.top > screenTop) {
         // A rect taller than the view is aligned by its top rather than its bottom; the min keeps
         // the move within the content.
         dy += rect.height() > height?rect.top - screenTop:rect.bottom - screenBottom;
         dy = Math.min(dy, this.contentHeight - screenBottom);
      } else if(rect.top < screenTop && rect.bottom < screenBottom) {
         // The upward case mirrors it with a negative value, and the max stops it at scrollY 0.
         dy += rect.height() > height?0 - (screenBottom - rect.bottom):0 - (screenTop - rect.top);
         dy = Math.max(dy, -this.getScrollY());
      }

      return dy;
   }

   public void requestLayout() {
      // Marks a layout as pending until onLayout clears it.
      this.layoutRequested = true;
      super.requestLayout();
   }

   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      this.layoutRequested = false;
      // The pending view is scrolled to only if it is this view or one of its descendants, and the
      // field is cleared either way.
      if(this.pendingFocusView != null && this.isDescendantOf(this.pendingFocusView, this)) {
         this.scrollViewToVisible(this.pendingFocusView);
      }

      this.pendingFocusView = null;
      // Re-applies the current offset through the clamping scrollTo, so a new size or
      // contentHeight pulls an out-of-range offset back inside.
      this.scrollTo(this.getScrollX(), this.getScrollY());
   }

   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      View currentFocused = this.findFocus();
      // If a focused descendant other than this view was visible at the old height, scroll so it
      // stays visible at the new one, animated when smooth scrolling is on.
      if(null != currentFocused && this != currentFocused && this.isViewInRange(currentFocused, 0, oldh)) {
         currentFocused.getDrawingRect(this.tempRect);
         int scrollDelta = this.computeScrollDelta(this.tempRect);
         this.scrollByOffset(scrollDelta);
      }

   }

   /**
    * Walks up the parent chain while parents are ViewGroups; a null or non-ViewGroup parent ends
    * the walk with false.
    */
   private boolean isDescendantOf(View child, View parent) {
      if(child == parent) {
         return true;
      } else {
         ViewParent mayBeChild = child.getParent();
         return mayBeChild instanceof ViewGroup && this.isDescendantOf((View)mayBeChild, parent);
      }
   }

   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
      // Every scroll change, dragged or animated, marks the view as scrolling.
      this.isScrollAnimating = true;
      super.onScrollChanged(l, t, oldl, oldt);
   }

   public void fling(int velocityY) {
      int viewHeight = this.getHeight() - this.getPaddingBottom() - this.getPaddingTop();
      int height = this.contentHeight;
      // Limits the fling to 0..contentHeight minus the padded height, with x pinned at 0.
      this.scroller.fling(this.getScrollX(), this.getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, height - viewHeight));
      boolean movingDown = velocityY > 0;
      // Focus is chosen where the fling will stop, not where it starts; positive velocity means
      // moving down (130).
      View newFocused = this.findNextFocusable(movingDown, this.scroller.getFinalY(), this.findFocus());
      if(newFocused == null) {
         newFocused = this;
      }

      if(newFocused != this.findFocus() && newFocused.requestFocus(movingDown?130:33)) {
         this.ignoreFocusChange = true;
         this.ignoreFocusChange = false;
      }

      // invalidate starts the per-frame loop in computeScroll.
      this.invalidate();
   }

   public void scrollTo(int x, int y) {
      // x is clamped against the full width, so horizontal padding allows that much horizontal
      // offset and no padding forces x to 0.
      x = this.clampScroll(x, this.getWidth() - this.getPaddingRight() - this.getPaddingLeft(), this.getWidth());
      y = this.clampScroll(y, this.getHeight() - this.getPaddingBottom() - this.getPaddingTop(), this.contentHeight);
      // super.scrollTo runs only on a real change, so no-op calls do not trigger onScrollChanged
      // or set isScrollAnimating.
      if(x != this.getScrollX() || y != this.getScrollY()) {
         super.scrollTo(x, y);
      }

   }

   // Limits an offset to [0, size - available]; 0 when everything fits or the offset is negative
   private int clampScroll(int offset, int avaliable, int size) {
      // With available 400 and size 1000, offset 700 gives 600 and offset -5 gives 0; with
      // available 1000 and size 800 the result is 0.
      if(avaliable < size && offset >= 0) {
         if(avaliable + offset > size) {
            offset = size - avaliable;
         }
      } else {
         offset = 0;
      }

      return offset;
   }

   static {
      TAG = "MoreChildrenScrollView";
   }
}
