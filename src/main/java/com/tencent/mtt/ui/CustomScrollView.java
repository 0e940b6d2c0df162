/*
 * A ScrollView whose scrollbar fades on SDK 7 and later; on older versions the bar is shown only
 * while the user drags.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.EditEvernoteWindow;

public class CustomScrollView extends ScrollView
{
	private boolean	fadingScrollbars	= false;
	private boolean	touchDisabled		= false;
	public boolean	scrollEnabled		= false;
	
	public CustomScrollView(Context context)
	{
		super(context);
		initScrollbars();
	}
	
	public CustomScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScrollbars();
	}

	private void initScrollbars()
	{
		if (AppEngine.getSdkInt() >= 7)
		{
			setScrollbarFadingEnabled(true);
			fadingScrollbars = true;
		}
		else
		{
			fadingScrollbars = false;
			setVerticalScrollBarEnabled(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// While touch is disabled the event is refused here, and interception also returns false,
		// so children still receive the touches.
		if (touchDisabled) return false;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE)
		{
			// Without fading, the bar is turned on during a move and off again on up or cancel,
			// with a redraw so it disappears at once.
			if (!fadingScrollbars) setVerticalScrollBarEnabled(true);
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			if (!fadingScrollbars)
			{
				setVerticalScrollBarEnabled(false);
				postInvalidate();
			}
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Interception is off while EditEvernoteWindow.isShowing is true or touch is disabled, so
		// child views get the whole gesture and this view does not take over the drag.
		return EditEvernoteWindow.isShowing ? false : touchDisabled ? false : super.onInterceptTouchEvent(event);
	}

}
