/*
 * Base for the app's dialogs that fill the display. It drops the title bar, uses the standard
 * dialog animation and lets touches outside the window reach windows behind it. On each start, and
 * on refreshLayout or onScreenSizeChanged, it recomputes the orientation and sizes the window to
 * the display. Callers invoke those methods after the display size changes, so the window follows
 * the new size.
 */
package com.tencent.mtt.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

public abstract class MttDialog extends MaskDialog
{
	/**
	 * Recomputed from the display width and height on each start and refresh; a square display
	 * counts as not portrait.
	 */
	protected boolean isPortrait;//当前屏幕是否竖屏
	public MttDialog(Context context)
	{
		this(context, R.style.MttFuncWindowTheme);
	}
	public MttDialog(Context context, int theme)
	{
		super(context, theme);
		// A window feature must be requested before any content is set, which is why this is done
		// in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		// With this flag, touches outside the window go to windows behind it instead of being
		// taken by the dialog.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The orientation is read before the layout is applied, on every start.
		updateOrientation();
		applyWindowLayout();
	}
	
	public void refreshLayout()
	{
		updateOrientation();
		applyWindowLayout();
	}

	public void onScreenSizeChanged()
	{
		refreshLayout();
	}
	
	private void updateOrientation()
	{
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        isPortrait = (screenHeight > screenWidth);
	}
	
	/**
	 * Sizes the window to the full display width. For example, on a 1080 x 1920 display with a 50
	 * px statusBarHeight, the window is 1080 x 1870 when the status bar is shown and 1080 x 1920
	 * fullscreen otherwise.
	 */
	public void applyWindowLayout() {
		// The value is isStatusBarShown(). When it is false, the window goes fullscreen at the
		// full display height. When it is true, the height is reduced by
		// com.tencent.mtt.ui.window.WindowManager.statusBarHeight.
		boolean isFullScreen = AppEngine.getInstance().getSettings().isStatusBarShown();
        int viewHeight = 0;
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		Display disPlay = wm.getDefaultDisplay();

        if(!isFullScreen)
        {
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		viewHeight = disPlay.getHeight();
        }
        else
        {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		viewHeight = disPlay.getHeight() - com.tencent.mtt.ui.window.WindowManager.statusBarHeight;
    		
        }
        
		// setLayout takes pixel sizes, so the window spans the whole display width.
		getWindow().setLayout(disPlay.getWidth(), viewHeight);
	}
}
