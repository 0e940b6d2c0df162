/*
 * Arranges children in fixed-width cells across horizontal pages and lets the user drag or fling
 * between pages. layoutChildren fills a number of columns per page and counts the pages.
 * dispatchTouch starts a drag once the finger moves more than 10 pixels and scrolls the content
 * with scrollBy. On release it starts a FlingRunner that settles on a page boundary. Page n sits
 * at scrollX -n times width, and the page listener hears about drags, settled pages and scroll
 * stops.
 */
package com.tencent.mtt.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.tencent.mtt.ui.scroll.FlingRunner;
import com.tencent.mtt.ui.scroll.ScrollHost;
import com.tencent.mtt.ui.scroll.ScrollLayout;

import java.util.Objects;

public class PagerLayout extends UiComponent
  implements ScrollListener, com.tencent.mtt.ui.scroll.ScrollListener
{
  private ScrollListener pageListener;
  private FlingRunner scroller2;
  protected ScrollHost host;
  /**
   * 0 while idle or before a drag begins, 1 once a horizontal drag is under way.
   */
  private byte touchState;
  private float touchX;
  public int currentPage;
  public int pageCount;
  private VelocityTracker velocityTracker;
  public int columnCount;
  /**
   * Must be set and no larger than the width before layout, since it divides the width and the
   * column count divides the leftover.
   */
  protected int cellWidth;

  public PagerLayout(ScrollHost paramScrollHost)
  {
    this.host = paramScrollHost;
    ScrollLayout localScrollLayout = this.host.getScrollView();
    // requireNonNull throws when the host has no scroll view.
    this.scroller2 = new FlingRunner(Objects.requireNonNull(localScrollLayout));
  }

  public void setCellWidth(int paramInt)
  {
    this.cellWidth = paramInt;
  }

  public void setPageListener(ScrollListener paramScrollListener)
  {
    this.pageListener = paramScrollListener;
  }

  public void removeChild(int paramInt)
  {
    // Vector.remove throws when the index is out of range.
    this.children.remove(paramInt);
  }

  public void setPagerCallback(ScrollListener paramScrollListener)
  {
    setPageListener(paramScrollListener);
  }

  public void removeChildAt(int paramInt)
  {
    removeChild(paramInt);
  }

  @Override
  public UiComponent dispatchTouch(MotionEvent paramMotionEvent, int paramInt1, int paramInt2)
  {
    UiComponent localUiComponent;
    // Events are handled inside the bounds, and also outside them while a drag is active, so a
    // drag leaving the area continues.
    if (((paramInt1 >= this.left) && (paramInt1 <= this.left + this.width) && (paramInt2 >= this.top) && (paramInt2 <= this.top + this.height)) || (this.touchState != 0))
    {
      if (this.velocityTracker == null)
        this.velocityTracker = VelocityTracker.obtain();
      this.velocityTracker.addMovement(paramMotionEvent);
      switch (paramMotionEvent.getAction())
      {
      case 0:
        // A down event records the start x and resets the drag state.
        this.touchX = paramMotionEvent.getX();
        this.touchState = 0;
        break;
      case 1:
      case 3:
        if (this.touchState == 1)
        {
          VelocityTracker localVelocityTracker = this.velocityTracker;
          localVelocityTracker.computeCurrentVelocity(1000);
          int k = (int)localVelocityTracker.getXVelocity();
          // m is how far the scroll sits past the last page boundary, and i is the index of that
          // page.
          int m = Math.abs(this.scrollX) % this.width;
          this.host.setScrollRange(this.scrollX, this.width, this.pageCount * this.width);
          int i = Math.abs(this.scrollX) / this.width;
          // Snap to the nearest page, or to the next one on a fast fling
          if (k < 0)
          {
            // A leftward fling moves to page i+1 when it is faster than 600 px/s or more than half
            // a page has passed; otherwise it returns to page i. On the last page no scroll
            // starts. Example: width 480 and scrollX -300 give m 300, over half, so a slow fling
            // scrolls by -180 to -480.
            if (i < this.pageCount - 1)
            {
              if ((k >= -600) && (m <= this.width / 2))
              {
                this.scroller2.startScroll(this.scrollX, -this.scrollX - this.width * i);
              }
              else
              {
                i++;
                this.scroller2.startScroll(this.scrollX, -i * this.width - this.scrollX);
              }
            }
          }
          else if (i >= 0)
          {
            // A rightward or zero-velocity release moves to i+1 when it is at most 600 px/s and at
            // least half a page has passed; otherwise it settles on page i.
            if ((k <= 600) && (m >= this.width / 2))
            {
              i++;
              this.scroller2.startScroll(this.scrollX, -i * this.width - this.scrollX);
            }
            else
            {
              this.scroller2.startScroll(this.scrollX, -this.scrollX - this.width * i);
            }
          }
          // The listener gets the target position -i times width, also when no scroll was started.
          if (this.pageListener != null)
            this.pageListener.onPageSettled(-i * this.width);
        }
        // Up and cancel always end the drag and recycle the tracker, so the next gesture obtains a
        // new one.
        this.touchState = 0;
        if (this.velocityTracker != null)
        {
          this.velocityTracker.recycle();
          this.velocityTracker = null;
        }
        break;
      case 2:
        // With a single page no drag ever starts, so touches go to the children.
        if (this.pageCount > 1)
        {
          if (this.touchState == 0)
          {
            // Passing 10 pixels turns the gesture into a drag. This layout becomes the host's
            // scroll listener and the host's pending press is cancelled.
            if (Math.abs(paramMotionEvent.getX() - this.touchX) > 10.0F)
            {
              this.touchX = paramMotionEvent.getX();
              this.touchState = 1;
              this.host.setScrollListener(this, (byte)0);
              this.host.cancelPress();
              return this;
            }
            break;
          }
          if (this.touchState == 1)
          {
            // The distance is start x minus current x, so moving left gives a positive value and
            // scrollBy lowers scrollX.
            int i1 = (int)(this.touchX - paramMotionEvent.getX());
            if (Math.abs(i1) > 0)
            {
              scrollBy(i1);
              this.touchX = paramMotionEvent.getX();
              return this;
            }
          }
        }
        break;
      default:
        break;
      }
      // Children get events only while no drag is active, with x shifted by -scrollX into content
      // coordinates.
      if (this.touchState == 0)
      {
        localUiComponent = super.dispatchTouch(paramMotionEvent, paramInt1 - this.scrollX, paramInt2);
        if (localUiComponent != null)
          return localUiComponent;
      }
      localUiComponent = null;
    }
    else
    {
      localUiComponent = null;
    }
    return localUiComponent;
  }

  /**
   * Jumps at once with no animation or redraw.
   */
  public void setPage(int paramInt)
  {
    this.scrollX = (-paramInt * this.width);
  }

  public void scrollBy(int paramInt)
  {
    // Clamps so scrollX stays between 0 and width minus pageCount times width. Example: width 480
    // and 3 pages give a floor of -960, so scrollX -900 with paramInt 100 is cut to 60 and ends at
    // -960.
    if (this.scrollX - paramInt > 0)
      paramInt = this.scrollX;
    else if (this.scrollX - paramInt < this.width - this.pageCount * this.width)
      paramInt = this.scrollX - (this.width - this.pageCount * this.width);
    if (Math.abs(paramInt) > 0)
    {
      this.scrollX -= paramInt;
      this.host.invalidateView();
    }
  }

  @Override
  public boolean onScrolled(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    boolean bool;
    // Scrolls only when there is more than one page, and returns true whenever there is. The
    // horizontal step is paramInt1 minus paramInt3.
    if (this.pageCount * this.width > this.width)
    {
      scrollBy(paramInt1 - paramInt3);
      if (this.pageListener != null)
        this.pageListener.onDragStart(this.scrollX);
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  @Override
  public void stopScrolling()
  {
    if (this.pageListener != null)
      this.pageListener.onPageScrolled(this.scrollX);
  }

  @Override
  protected void drawChildren(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2)
  {
    // Children are drawn shifted by scrollX, and only those intersecting the visible window at
    // (-scrollX, -scrollY) are drawn.
    int i = paramInt1 + this.scrollX;
    if ((this.children != null) && (this.children.size() > 0))
      for (int j = 0; j < this.children.size(); j++)
      {
        UiComponent localUiComponent = (UiComponent)this.children.get(j);
        if (localUiComponent.intersects(-this.scrollX, -this.scrollY, this.width, this.height))
          localUiComponent.draw(paramCanvas, paramPaint, i, paramInt2);
      }
  }

  @Override
  public void layoutChildren()
  {
    this.laidOut = true;
    if (this.children == null)
      return;
    int i = this.children.size();
    if (i != 0)
    {
      // columnCount is how many cells fit on a page, and the leftover width is shared out as equal
      // gaps. Example: width 480 and cellWidth 100 give 4 columns and a gap of 20, so child 5
      // lands on page 1 at x 480 + 20 = 500.
      this.columnCount = (this.width / this.cellWidth);
      int j = this.width % this.cellWidth / this.columnCount;
      for (int k = 0; k < i; k++)
      {
        UiComponent localUiComponent = (UiComponent)this.children.get(k);
        localUiComponent.setPosition(k / this.columnCount * this.width + k % this.columnCount * (this.cellWidth + j) + j, localUiComponent.marginTop);
        localUiComponent.layoutChildren();
      }
      // The page count rounds up, so 5 children in 4 columns make 2 pages.
      this.pageCount = (i / this.columnCount);
      if (i % this.columnCount != 0)
        this.pageCount = (1 + this.pageCount);
    }
  }

  public void clearChildren()
  {
    if (this.children != null)
      this.children.clear();
  }

  @Override
  public void onDragStart(int paramInt)
  {
  }

  @Override
  public void onPageScrolled(int paramInt)
  {
    // Ignores its argument and derives the page from the current scrollX.
    this.currentPage = (-this.scrollX / this.width);
  }

  @Override
  public void onPageSettled(int paramInt)
  {
    // Takes the page from the reported target position; -960 with width 480 gives page 2.
    this.currentPage = (-paramInt / this.width);
  }
}
