/*
 * Hosts its children as full-width pages laid side by side and lets the user swipe between them,
 * snapping to a page on release. onInterceptTouchEvent decides when a horizontal drag starts by
 * setting scrollState to 1. onTouchEvent then moves targetScrollX, and computeScroll eases the
 * real scroll position toward it on each frame. Snaps go through smoothScrollToPage, which starts
 * a Scroller and sets pendingPage; computeScroll follows the Scroller and commits pendingPage once
 * it stops. When scrollState is 2, every touch method defers to the default ViewGroup handling.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class HomeWorkspace extends ViewGroup
{
  // Time constant for the exponential approach of the scroll position to targetScrollX
  private static final float flingDecay = (float) (0.016/Math.log(0.75));
  /**
   * Position the drag wants to reach; while scrollState is 1, computeScroll moves the real scroll
   * toward it.
   */
  private float targetScrollX;
  /**
   * Time in seconds, from System.nanoTime, of the last scroll or retarget; computeScroll measures
   * the elapsed time from it.
   */
  private float lastScrollTime;
  /**
   * 0 is idle, 1 means a drag or running snap owns the gesture, and 2 hands every touch event to
   * the default ViewGroup handling.
   */
  private int scrollState = 0;
  /**
   * Makes the first onMeasure scroll to currentPage once a width is known.
   */
  private boolean needsInitialScroll = true;
  private float lastX; 
  private float lastY;
  private float downX;
  private float downY;
  private int touchSlop; 
  /**
   * Horizontal movement in pixels needed, besides the touch slop, before a drag starts; set to
   * 20dp.
   */
  private int minSwipeDistance;
  /**
   * Cleared once a drag cancels the current page's long press, so that cancel happens once per
   * gesture.
   */
  private boolean longPressPending = true;
  private boolean touchEnabled = true;
  private EaseOutBackInterpolator snapHelper;
  
  private VelocityTracker velocityTracker;
  private boolean allowOverscroll = true;

  private Scroller scroller;
  
	int currentPage = 0; 
	
  /**
   * Page a snap is heading to, or -1 when none; computeScroll copies it into currentPage when the
   * Scroller stops.
   */
  private int pendingPage = -1;

  /**
   * When false, the next onWindowFocusChanged is ignored and the flag goes back to true.
   */
  private boolean focusHandlingEnabled = true; 

  private HomeWorkspaceHandler handler = new HomeWorkspaceHandler(this);

  private HomeWorkspace.PageChangeListener pageChangeListener;

	
	 
	public HomeWorkspace(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}

	public HomeWorkspace(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setHapticFeedbackEnabled(false);
    setAnimationCacheEnabled(false);
    initScroller();
	}

	public HomeWorkspace(Context context) 
	{
		this(context, null);
	}

	private void initScroller() 
	{
		Context context = getContext();
    snapHelper = new EaseOutBackInterpolator();
		scroller = new Scroller(context);

    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    touchSlop = configuration.getScaledTouchSlop();
    float density = context.getResources().getDisplayMetrics().density;
    // At density 1.5 this is (int) (30 + 0.5) = 30 pixels.
    minSwipeDistance = (int) (20 * density + 0.5f);
	}
	
	public void setPageChangeListener(HomeWorkspace.PageChangeListener listener)
	{
	  pageChangeListener = listener;
	}
  
  public int getCurrentPage()
  {
    return currentPage;
  }
	
  /**
   * Moves straight to the page with no animation and drops any running snap and pending page.
   */
  void jumpToPage(int page)
  {
    if(!scroller.isFinished())
    {
      scroller.abortAnimation();
    }
    pendingPage = -1;
    // With 3 children, page 7 becomes 2 and -1 becomes 0; with no children, min gives -1 and max
    // raises it to 0.
    currentPage = Math.max(0, Math.min(page, getChildCount () - 1));
    scrollTo (currentPage * getWidth(), 0);
    invalidate();
  }

	/**
	 * Keeps targetScrollX and lastScrollTime in step with every direct scroll, so the easing in
	 * computeScroll does not pull back toward an old target.
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, y);
		targetScrollX = x;
    lastScrollTime = System.nanoTime()/1000000000.0f;
	}
	
	@Override
	public void computeScroll()
	{
		// The branches are tried in order: a running Scroller wins, then committing a finished
		// snap, then easing a drag.
		if(scroller.computeScrollOffset())
		{
		  targetScrollX = scroller.getCurrX();
		  lastScrollTime = System.nanoTime()/1000000000.0f;
			// Calls super.scrollTo to bypass the override, because targetScrollX and the time were
			// just set here.
			super.scrollTo((int) targetScrollX, scroller.getCurrY());
			postInvalidate();
		}
		else if(pendingPage != -1)
		{
			currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
			pendingPage = -1;
		}
		else if(scrollState == 1)
		{
			float nextTime = System.nanoTime()/1000000000.0f;
			// Worked numbers: 16 ms after the last step the factor is 0.75, so 100 px from the
			// target moves 75 px; a 32 ms gap gives 0.5625.
			float decay = (float) Math.exp((nextTime - lastScrollTime)/flingDecay);
			float diff = targetScrollX - getScrollX();
			float next = decay * diff;
			super.scrollBy((int) next, 0);
			lastScrollTime = nextTime;
			// The distance is measured before this step; frames stop being requested once it is
			// within one pixel.
			if(diff > 1 || diff < -1)
			{
				postInvalidate();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		boolean restore = false;
	  int restoreCount = 0;
	  
		// The single-page path draws only currentPage; any drag or pending snap needs every page
		// that overlaps the viewport.
		boolean fastDraw = scrollState != 1 && pendingPage == -1;
		
		if(fastDraw)
		{
		  View v = getChildAt(currentPage);
		  if(v != null)
		  {
		    drawChild(canvas, v, getDrawingTime());
		  }
		}
		else
		{
		  final long drawingTime = getDrawingTime();
		  // Example at width 360: scrollX 540 gives 1.5, so pages 1 and 2 are drawn; scrollX -100
		  // gives -0.28, which casts to 0, so pages 0 and 1 are drawn.
		  float scrollPos = (float) getScrollX() / getWidth();
		  int leftScreen = (int) scrollPos;
		  int rightScreen = leftScreen + 1;

		  final int pageCount = getChildCount();
			
		  if(leftScreen >= 0 && leftScreen < pageCount)
		  {
		    View v = getChildAt(leftScreen);
        drawChild(canvas, v, drawingTime);
		  }
		  if(scrollPos != leftScreen && rightScreen < pageCount)
		  {
		    View v = getChildAt(rightScreen);
				drawChild(canvas, v, drawingTime);
		  }
		} 

		if(restore)
		{
			canvas.restoreToCount(restoreCount);
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Resumes a snap that was still running on attach, or commits its pendingPage if it
		// already finished.
		computeScroll();
	}
	
	public void enableTouch()
	{
	  touchEnabled = true; 
	}

  /**
   * Snaps first so the pages are not left between positions while dragging is blocked.
   */
  public void disableTouchAndSnap()
  {
    snapToPage(currentPage);
    touchEnabled = false;
  }
  
	public void resetScrollState()
	{
	  scrollState = 0;
	}
	
	@Override
  public boolean dispatchTouchEvent(MotionEvent ev)
	{
	  if(scrollState == 2)
	  {
	    return super.dispatchTouchEvent(ev);
	  }
	  
	  // Returning false refuses the whole gesture, so no child receives it.
	  if(!touchEnabled)
	  {
	    return false;
	  }
	  
	  return super.dispatchTouchEvent(ev);
	}

	@Override 
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
    if (scrollState == 2)
    {
      return super.onInterceptTouchEvent(ev);
    }
    
		final int action = ev.getAction();
		
		// Once a drag has started, every later move is taken from the children.
		if((action == MotionEvent.ACTION_MOVE) && (scrollState != 0))
		{
			return true;
		}

		if(velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch(action)
		{
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float y = ev.getY();
			final int xDiff = (int) Math.abs(x - lastX);
			final int yDiff = (int) Math.abs(y - lastY);
			final float totalXDiff = Math.abs(x - downX);
			final float totalYDiff = Math.abs(y - downY);

			final int touchSlop = this.touchSlop; 
			// Both thresholds are measured from lastX, which only changes at the down event and
			// when a drag starts, so in effect from the down point.
			boolean xMoved = (xDiff > touchSlop) && (xDiff > minSwipeDistance);
			boolean yMoved = yDiff > touchSlop;
			
			// A vertical move past the slop never starts a drag, but it still cancels the long
			// press while the total path is more horizontal than vertical.
			if((xMoved || yMoved) && (totalXDiff > totalYDiff))
			{
				if(xMoved)
				{
				  scrollState = 1;
					lastX = x;
					targetScrollX = getScrollX();
			    lastScrollTime = System.nanoTime()/1000000000.0f;
				}
  
        if(longPressPending)
        {
          longPressPending = false;
          getChildAt(currentPage).cancelLongPress();
        }
			}

			break;

		case MotionEvent.ACTION_DOWN:
		  {
		    float nextX = ev.getX();
		    float nextY = ev.getY();
			  downX = nextX;
			  downY = nextY;
			  lastX = nextX;
			  lastY = nextY;
			  longPressPending = true;
  			// Touching down while a snap is still animating turns the gesture into a drag at once,
  			// so it is intercepted.
  			scrollState = scroller.isFinished() ? 0 : 1;
        break;
		  }
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		  if(scrollState == 1)
		  {		
		  }

			scrollState = 0;
      longPressPending = false;
      
			if(velocityTracker != null)
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
			
			break;
		}

		// Returning true sends the rest of the gesture to onTouchEvent instead of the children.
		return scrollState != 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Page offsets are page times width, so a new width needs a fresh snap.
		snapToPage(currentPage);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int w = MeasureSpec.getSize(widthMeasureSpec);
		
		if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
		{
		}

		if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
		{
		}

		int count = getChildCount();
		for(int i=0; i<count; i++)
		{
		  // Each child gets the workspace's own specs, so every page is measured as large as the
		  // workspace.
		  getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		if(needsInitialScroll)
		{
			scrollTo(w * currentPage, 0);
			needsInitialScroll = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childLeft = 0;
		final int count = getChildCount();
		
		// Children are placed side by side by measured width; a GONE child takes no space and
		// shifts the later pages left.
		for(int i=0; i<count; i++)
		{
			final View child = getChildAt(i);
			if(child.getVisibility() != View.GONE)
			{
			  final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public void focusableViewAvailable(View v)
	{
		View currentPage = getChildAt(this.currentPage);
		View cur = v;
		// Walks up from v; focus is passed on only if v sits inside the current page, and it is
		// dropped if the walk reaches this view or a non-View parent first.
		while(true)
		{
			if(cur == currentPage)
			{
				break;
			}
			else if(cur == this || !(cur.getParent() instanceof View))
			{
				return;
			}
			cur = (View) cur.getParent();
		}
		super.focusableViewAvailable(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
	  if(scrollState == 2)
	  {
	    return super.onTouchEvent(ev);
	  }
	  
		if(velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(ev);
	  final int action = ev.getAction();

	  float x;
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			if(!scroller.isFinished())
			{
				scroller.abortAnimation(); 
			}
			
			downX = ev.getX();
			downY = ev.getY();
			lastX = ev.getX();
			
			break;

		case MotionEvent.ACTION_MOVE:
		  x = ev.getX();
			final float y = ev.getY();
			final float totalXDiff = Math.abs(x - downX);
			final float totalYDiff = Math.abs(y - downY);
			// Only targetScrollX moves here; computeScroll does the actual scrolling on the next
			// frame.
			if(scrollState == 1 && totalXDiff > totalYDiff)
			{
			  float deltaX = lastX - x;
			  lastX = x;
			  
			  // A negative deltaX means the finger moved right, scrolling toward page 0.
			  if(deltaX < 0)
			  {
			    if(targetScrollX > 0)
			    {
            float availableToScroll = -targetScrollX;
			      // With target 30 and deltaX -50, max(-30, -50) is -30 and the target stops at 0;
			      // overscroll only begins on a later move.
			      deltaX = Math.max(availableToScroll, deltaX);
  					targetScrollX += deltaX;
            lastScrollTime = System.nanoTime()/1000000000.0f;
  					invalidate();
			    }
			    else if(allowOverscroll)
			    {
  			    targetScrollX += deltaX;
  			    final int width = getWidth();
  			    // Left overscroll is capped at half a width, for example -180 at width 360.
  			    if(targetScrollX < -width / 2)
  			    {
  			      targetScrollX = -width / 2;
  			    }
  					else
  					{
  					  lastScrollTime = System.nanoTime()/1000000000.0f;
  	          invalidate();
  					}
  			  }
  			}
  			else if(deltaX > 0)
  			{
          final int width = getWidth();
          // Three pages of 360: the last child's right edge is 1080, so at target 720 nothing is
          // left, and overscroll allows 180 more, up to 900.
          final float availableToScroll = getChildAt(getChildCount() - 1).getRight() - targetScrollX - width;
  			  float availableWithOverScroll = allowOverscroll ? availableToScroll + width / 2 : availableToScroll;
  			  if(availableWithOverScroll > 0)
            {
              deltaX = Math.min(availableWithOverScroll, deltaX);
              targetScrollX += deltaX;
            lastScrollTime = System.nanoTime()/1000000000.0f;
              invalidate();
            }
  			} 
			}

			break;

    case MotionEvent.ACTION_CANCEL:
			if(scrollState == 1)
			{
				snapToPage(currentPage);
			}
			scrollState = 0;
			break;

		case MotionEvent.ACTION_UP:
			if(scrollState == 1)
			{				
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				final int screenWidth = getWidth();

				
				// Rounds to the nearest page: scrollX 500 at width 360 gives (500 + 180) / 360 =
				// 1.
				final int screen = (getScrollX() + (screenWidth / 2)) / screenWidth;
				final float scrolledPos = (float) getScrollX() / screenWidth;

				// A fling faster than 600 px/s moves at least one page toward the finger; the min
				// and max let a long drag land further.
				if(velocityX > 600 && this.currentPage > 0)
				{
					smoothScrollToPage(Math.min(screen, this.currentPage - 1), velocityX, true);
				}
				else if(velocityX < -600 && this.currentPage < getChildCount() - 1)
				{
					smoothScrollToPage(Math.max(screen, this.currentPage + 1), velocityX, true);
				}
				else if(screen >= getChildCount() - 1 && pageChangeListener != null && pageChangeListener.onReleaseAtLastPage())
				{
				  break;
				}
				else
				{
					smoothScrollToPage(screen, 0, true);
				}
				
				if(this.velocityTracker != null)
        {
          this.velocityTracker.recycle();
          this.velocityTracker = null;
        }
			}
			scrollState = 0;
			break;
		}

		return true;	
	}

	public void setFocusHandlingEnabled(boolean enabled)
	{
	  focusHandlingEnabled = enabled;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if(!focusHandlingEnabled)
		{
			focusHandlingEnabled = true;
			return;
		}

		super.onWindowFocusChanged(hasFocus);			
		snapToPage(currentPage);
    if(hasFocus)
    {
      // Removing before sending keeps only one message 1 queued when focus changes quickly.
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1, 200);
    }
	}
	
	void snapToPage(int whichPage)
	{
		smoothScrollToPage(whichPage, 0, false);
	}
	
	private void smoothScrollToPage(int page, int velocity, boolean spring)
	{
		final int pageCount = getChildCount();
		// With 4 pages, 9 becomes 3 and -2 becomes 0.
		page = Math.max(0, Math.min(page, pageCount - 1));

		// Set before anything else so that computeScroll and dispatchDraw treat the view as moving
		// until the Scroller ends.
		pendingPage = page;
		
		View focusedChild = getFocusedChild();
		// Focus leaves the old page only if that page held it and the target differs.
		if(focusedChild != null && page != currentPage && focusedChild == getChildAt(currentPage))
		{
			focusedChild.clearFocus();
		}
    getChildAt(page).requestFocus();
		
		final int newX = page * getWidth();
		final int delta = newX - getScrollX();

		if(!scroller.isFinished())
		{
			scroller.abortAnimation();
		}
		
    snapHelper.resetTension();
    // Runs for 200 ms from the current scroll to page times width; scrollX 500 to page 2 at width
    // 360 gives a delta of 220.
    scroller.startScroll(getScrollX(), 0, delta, 0, 200);

		invalidate();

		if(pageChangeListener != null)
		{
		  // The listener is told on every call, even when the page does not change.
		  pageChangeListener.onPageSelected(pageCount, page);
		}
		// currentPage changes at once, before the animation ends; computeScroll later sets it
		// again from pendingPage.
		currentPage = page;
	}

	/**
	 * Callbacks for page changes and for a drag released at the last page.
	 */
	public interface PageChangeListener 
	{
	  public void onPageSelected(int pageCount, int page);
	  public boolean onReleaseAtLastPage();
	}
}
