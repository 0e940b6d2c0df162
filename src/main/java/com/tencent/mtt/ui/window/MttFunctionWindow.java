/*
 * Base dialog for windows that also serve as MttWindow entries identified by windowId. Each
 * constructor caches the display size and derives the portrait flag. onStart and setScreenSize
 * both run updateWindowLayout, which goes through setWindowStyle to updateLayout; updateLayout
 * sizes the window either to the whole display or to the space below the status bar. An attached
 * MttWindowEventListener is told on stop, with the window id and its arguments Bundle. Back closes
 * the window through the app window manager unless setCancelable(false) was called, and
 * applyDialogAnimation turns on a delayed show animation driven by focus changes.
 */
package com.tencent.mtt.ui.window;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MaskDialog;

public abstract class MttFunctionWindow extends MaskDialog implements MttWindow
{
	/**
	 * Optional; every use checks it for null first.
	 */
	private MttWindowEventListener eventListener;
	/**
	 * True only when height exceeds width; a square screen counts as not portrait.
	 */
	private boolean portrait;
	public static int DEFAULT_WINDOW_ID = 100;
	/**
	 * Stays -1 until a subclass assigns its own id; getMttWindowId and the Back-key close both use
	 * it.
	 */
	public int windowId = -1;
	public Bundle arguments;
	public String title = "";
	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Cleared only by setCancelable(false); when false, Back is still consumed but closes nothing.
	 */
	private boolean cancelable = true;
	/**
	 * Set only by applyDialogAnimation; gates the focus handling in onWindowFocusChanged.
	 */
	private boolean animationEnabled = false;
	/**
	 * Shared by the delayed show animation and the message queued on each re-layout.
	 */
	private FunctionWindowHandler handler = new FunctionWindowHandler(this);
	
	public MttFunctionWindow(Context context)
	{
		super(context);	
		// requestWindowFeature has to run before any content view is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getContext().setTheme(R.style.MttFuncWindowTheme);
		readScreenSize();
	}
	
	public MttFunctionWindow(Context context, int themeResourceId)
	{
		super(context, themeResourceId);
		readScreenSize();
	}

	public MttFunctionWindow(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		readScreenSize();
	}
	
	/**
	 * Caches the default display size. portrait is set only when height exceeds width, and
	 * updateLayout reads that flag.
	 */
	private void readScreenSize()
	{
		android.view.WindowManager wm = (android.view.WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		
		// Example: 480x800 gives portrait true; 800x480 or 800x800 gives false.
		if (screenHeight > screenWidth)
		{
			portrait = true;
		}
		else
		{
			portrait = false;
		}
	}
	
	protected void applyDialogAnimation()
	{
		this.getWindow().setWindowAnimations(R.style.dialogAnimation);
		animationEnabled = true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Without applyDialogAnimation, focus changes only reach the base Dialog.
		if(animationEnabled)
		{
			if(hasFocus)
			{
				//plays the shown animation
				scheduleDelayedShow();
			}
			else
			{
				//avoids playing both hidden and shown animations at the same time
				this.getWindow().setWindowAnimations(0);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void setEventListener(MttWindowEventListener _eventListener)
	{
		eventListener = _eventListener;
	}

	public void setArguments(Bundle bundle)
	{
		arguments = bundle;
	}

	public void setExtras(Bundle extras)
	{
		// Writes the same field as setArguments, so the last call of either wins.
		arguments = extras;
	}

	public void showWindow()
	{
		
		if (eventListener != null)
		{
			eventListener.onWindowClosed(windowId);
		}
		
		show();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The layout is recomputed on every start, not just the first.
		updateWindowLayout();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Runs after the dialog's own stop and reports this window's id and current arguments.
		if(eventListener != null)
		{
			eventListener.onWindowStopped(windowId, arguments);
		}
	}

	public MttWindowEventListener getEventListener()
	{
		return eventListener;
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{
	}
	
	@Override
	public void onShow()
	{
	}
	
	@Override
	public void onHide()
	{
	}
	
	@Override
	public void onRelease()
	{
	}

	@Override
	public int getScreenHeight()
	{
		return screenHeight;
	}

	@Override
	public String getTitle2()
	{
		return null;
	}

	@Override
	public int getScreenWidth()
	{
		return screenWidth;
	}

	@Override
	public int getMttWindowId()
	{
		return windowId;
	}

	/**
	 * Applies the same portrait rule as readScreenSize, then re-lays out so the new size takes
	 * effect at once.
	 */
	@Override
	public void setScreenSize(int w, int h)
	{
		screenWidth = w;
		screenHeight = h;
		
		if (screenHeight > screenWidth)
		{
			portrait = true;
		}
		else
		{
			portrait = false;
		}
		
		updateWindowLayout();
	}
	
	protected void updateWindowLayout()
	{
		setWindowStyle(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Search and Menu are consumed with no action, and Back is consumed whether or not it
		// closes; only other keys reach the Dialog.
		boolean handled = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_SEARCH:
			{
			}
			break;
			case KeyEvent.KEYCODE_BACK:
			{
				if(cancelable)
				{
					// Closing goes by id through the app window manager rather than dismiss(),
					// using whatever id getMttWindowId returns.
					AppEngine.getInstance().getWindowManager().closeWindow(getMttWindowId());
				}

			}
			break;
			case KeyEvent.KEYCODE_MENU:
			{			
			}
			break;
			default:
			{
				handled = false;
			}
		}
		if (handled)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setVisibilityState(boolean newSate, boolean forceRefresh)
	{
		
	}

	@Override
	public void setTheme2(int theme)
	{
		getContext().setTheme(theme);
	}

	public void setWindowStyle(boolean fullscreen)
	{
		updateLayout();
		Window window = this.getWindow();
		window.setBackgroundDrawableResource(R.drawable.transparent);
		// A transparent background and zero dim leave the content behind visible and undarkened;
		// FLAG_LAYOUT_IN_SCREEN positions the window against the whole screen.
		window.getAttributes().dimAmount = 0;
		window.addFlags( android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
	}
	
	public void updateLayout()
	{
		AppEngine.getInstance().getPreferences().applyPreferences();
		
		if(portrait)
		{
			AppEngine.getInstance().getCognitoManager().refreshLayout();
		}
		
		// The status bar is kept only when isNightMode returns true; otherwise the window goes
		// full screen.
		boolean showStatusBar = AppEngine.getInstance().getPreferences().isNightMode();

		android.view.WindowManager wm = (android.view.WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Window window = this.getWindow();
		// Queues message 100 on the shared handler after 300 ms; each re-layout queues one more.
		handler.sendEmptyMessageDelayed(100, 300);
		
		int height = 0;
	    try
	    {
	    	if (!showStatusBar)
	    	{
	    		window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	}
	    	else 
	    	{
	    		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    	// leave room for the status bar
			     height = WindowManager.statusBarHeight;
	    	}
	    }
	    catch (Exception e) 
	    {
	    	// On failure the window falls back to no offset and the full display size.
	    	height = 0;
			e.printStackTrace();
			
	    }
		window.getAttributes().y = height;
		
		// Example: a 480x800 display with statusBarHeight 25 gives y 25 and a 480x775 window; full
		// screen gives 0 and 480x800.
		window.setLayout(display.getWidth(), display.getHeight() - height);
	}
	
	protected void scheduleDelayedShow()
	{
		// The runnable receives this window and runs 100 ms after focus is gained.
		DialogAnimationRunnable tempTask = new DialogAnimationRunnable(this);
		handler.postDelayed(tempTask, 100);
	}

	public Bundle getArguments()
	{
		return arguments;
	}

	@Override
	public void setCancelable(boolean state)
	{
		cancelable = state;
	}
}
