/*
 * A custom View that holds a list of BoxLayout pages, sizes every page to itself, draws only the
 * current page and sends touches to the component hit on that page to track which pressable item
 * is pressed. It also holds the scroll state (offset, limits and axis) and a Scroller with an
 * OvershootInterpolator, which FlingRunner in the same package reads and drives. Scroll changes
 * reach it through applyScroll or onScrollChanged, get passed on to the ScrollListener and trigger
 * a redraw only when the listener returns true.
 */
package com.tencent.mtt.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.layout2.BoxLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollLayout extends View implements ScrollHost {


	/**
	 * Built with the OvershootInterpolator below, so disabling overshoot on that interpolator
	 * changes how this scroller eases.
	 */
	public Scroller scroller;

	ScrollListener scrollListener = null;


	OvershootInterpolator interpolator;

	/**
	 * Also chooses which coordinate applyScroll and onScrollChanged report and which axis
	 * FlingRunner flings along; setScrollListener sets it.
	 */
	byte orientation = 0; // 0: horizontal, otherwise vertical

	/**
	 * Kept as the negated scroll position: onScrollChanged stores -newX, and FlingRunner reads
	 * -scrollOffset back as the position.
	 */
	int scrollOffset;
	int scrollMin;
	int scrollMax;

	protected int viewWidth;
	protected int viewHeight;

	// 页面列表
	protected List _pages;
	//当前显示的是哪一个窗口
	protected int _currentIndex;
	

	/**
	 * The item currently shown as pressed; it is unpressed whenever it is replaced or cancelled.
	 */
	private PressableItem pressTarget = null;

	public ScrollLayout(Context context) {
		this(context,null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context,attrs,true);
	}
	
	public ScrollLayout(Context context, AttributeSet attrs, boolean addPage) {
		super(context,attrs);
		init(context);
		initPages(addPage);
	}
	
	private void init(Context context) {
		// Without this, a View with no background skips onDraw and the pages would never be
		// painted.
		setWillNotDraw(false);
		setWillNotCacheDrawing(true);
		setClickable(true);
		setLongClickable(true);
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		interpolator = new OvershootInterpolator(this);
		scroller = new Scroller(context,interpolator);
	}

	protected void initPages(boolean addPage) {
		// Starts at -1 so the first addPage makes it 0; addPage leaves the most recently added
		// page current.
		_currentIndex = -1;
		_pages = new ArrayList();
		if(addPage) this.addPage(new BoxLayout(this));
	}

	public void dispatchTouchTarget(UiComponent target) {
		// Needs at least one page: with _currentIndex still -1 the list lookup throws.
		BoxLayout boxLayout = (BoxLayout)_pages.get(_currentIndex);
		if(boxLayout != null) boxLayout.addChild(target);
	}

	//设置整个窗口的宽度和高度
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		// Every page, not only the current one, is kept at the view's size.
		for(int i = 0; i < _pages.size(); i++) {
			BoxLayout boxLayout = (BoxLayout)_pages.get(i);
			if(boxLayout != null) boxLayout.setSize(viewWidth, viewHeight);
		}
	}

	//设置当前页面的宽度和高度
	public void updateCurrentPage() {
		if(viewWidth > 0 && viewHeight > 0 && _pages.size() > 0) {
			BoxLayout boxLayout = (BoxLayout)_pages.get(_currentIndex);
			boxLayout.setSize(viewWidth, viewHeight);
			if(boxLayout != null) {
				boxLayout.isScrollFinished();
			}
		}
	}

	public void dispatchScroll(int offset) {
		for(int i = 0 ; i < _pages.size() ; i ++){
			BoxLayout boxLayout = (BoxLayout)_pages.get(i);
			// The scroll offset is passed to each page as its alpha.
			boxLayout.setAlpha(offset);	           
		}

	}

	public void addPage(BoxLayout pageLayout) {
		if(_pages != null) {
			// The page gets this view as its host, so it can call the ScrollHost methods back.
			pageLayout.setListener((ScrollHost)this);
			_pages.add(pageLayout);
			_currentIndex ++;
		}
	}
	
	/**
	 * A single component as a page: it is placed in a page layout of its own.
	 */
	public void addPage(UiComponent page) {
		BoxLayout boxLayout = new BoxLayout(this);
		boxLayout.addChild(page);
		addPage(boxLayout);
	}

	public BoxLayout getCurrentPage() {
		// Bounds-checked, so callers receive null rather than an exception when there are no
		// pages.
		if(_pages != null && _currentIndex >= 0 && _currentIndex < _pages.size()) {
			return (BoxLayout)_pages.get(_currentIndex);

		} else {
			return null;}
	}


	public void setPageMode(byte mode) {
		// Assumes a current page exists, as dispatchTouchTarget does.
		BoxLayout curLayout = (BoxLayout)_pages.get(_currentIndex);		
		if(curLayout != null) {
			curLayout.setAlignment(mode);
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//直接将触发事件传递给当前对象
		UiComponent component = null;
		
		// The hit test runs on the current page for every action, so moving onto another pressable
		// item moves the press to it.
		if(getCurrentPage() != null)
			component = getCurrentPage().findChildAt(event,(int)event.getX(), (int)event.getY());
		
		// Lifting the finger always clears the press, whether or not something was hit.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			cancelPress();
		} else if(component != null){
			setPressTarget(component);
		}
		
		if(component != null){			
            invalidate();
		}

		// Every event is consumed, even when nothing was hit, so the view keeps receiving the rest
		// of the gesture.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
		// The spec sizes are taken as they are, whatever the measure mode, and then pushed to
		// every page.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width,height);
		
		setViewSize(width,height);
	}

	
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b) {
		super.onLayout(changed, l,t,r,b);
		updateCurrentPage();
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {        
		// Nothing is drawn until the view has been measured to a nonzero size and holds a page.
		if(viewWidth > 0 && viewHeight > 0 && getCurrentPage() != null) getCurrentPage().draw(canvas);
	}

	public void refreshLayout() {
		requestLayout();
		invalidate();
	}

	public void refresh() {
		invalidateView();
	}

	@Override
	public void invalidateView() {
		invalidate();
	}

	@Override
	public void invalidateRect(final int left, final int top,final int right, final int bottom) {
		invalidate(left,top,right,bottom);
	}

	/**
	 * postInvalidate, unlike invalidate, can be called from a thread other than the UI thread.
	 */
	public void postRefresh() {
		postInvalidate();
	}

	@Override
	public void setScrollListener(ScrollListener listener, byte orientation) {
		this.scrollListener = listener;
		this.orientation = orientation;
	}


	/**
	 * A target that is not pressable clears the press; the same target again changes nothing, and
	 * a different one first unpresses the old item.
	 */
	public void setPressTarget(UiComponent target){
        if (target instanceof PressableItem) {
            if (pressTarget == null) {
            	pressTarget = (PressableItem) target;
            } else if (pressTarget != target) {
            	pressTarget.setPressed(false);
            	pressTarget = (PressableItem) target;
            }
        } else {
            cancelPress();
        }
	}
	
	@Override
	public void cancelPress(){
        if (pressTarget != null) {
            pressTarget.setPressed(false);
            pressTarget = null;
        }
	}
	
	@Override
	public void setScrollRange(int scrollOffset,int scrollMin,int scrollMax) {
		this.scrollOffset = scrollOffset;
		this.scrollMin = scrollMin;
		this.scrollMax = scrollMax;
	}

	@Override
	public boolean isScrollFinished() {
		return scroller.isFinished();
	}

	@Override
	public ScrollLayout getScrollView() {
		return this;
	}

	/**
	 * Limits a position to 0..max-min, and gives 0 when the range is inverted. With min 0 and max
	 * 500, -20 gives 0, 600 gives 500 and 300 stays 300; with min 100, 450 gives 400.
	 */
	final int clamp(int pan, int min, int max) {
		if (max < min) {
			return 0;
		} else if (pan < 0) {
			return 0;
		} else if (pan + min > max) {
			return max - min;
		} else {
			return pan;
		}
	}

	void applyScroll(int pan) {
		if (scrollListener != null) {
			boolean redraw;
			// The listener gets the new offset and the old one before the field changes, so it
			// sees both.
			if (orientation == 0) {
				redraw = scrollListener.onScrolled(	scrollOffset + pan, 
						0,scrollOffset, 0);
			} else {
				redraw = scrollListener.onScrolled(0,scrollOffset + pan,0, scrollOffset);
			}

			if (redraw) {
				invalidate();
			}
		}

		// The offset moves even when no listener is set.
		scrollOffset += pan;
	}

	/**
	 * FlingRunner calls this each frame with the clamped scroller position; a position of 120 is
	 * stored as an offset of -120.
	 */
	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		if (this.orientation == 0) {
			scrollOffset = -newX;
		} else {
			scrollOffset = -newY;
		}
		if (scrollListener != null && scrollListener.onScrolled(newX, newY, oldX, oldY)) {
			invalidate();
		}
	}


	
}
