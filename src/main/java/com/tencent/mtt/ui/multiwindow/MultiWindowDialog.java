/*
 * Full-screen dialog that hosts a MultiWindowView and is shared through getInstance, which builds
 * a new one whenever the engine's context object changes. onCreate builds the view. Each start
 * resizes the window to the display, reloads the snapshot items and applies any pending select
 * request. Closing goes through the view: dismiss and the back or menu keys only start the hide
 * tween, whose listener is this dialog, and onAnimationEnd then hides the window and clears the
 * items. Only destroy really dismisses it.
 */
package com.tencent.mtt.ui.multiwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.animation.AnimationListener;
import com.tencent.mtt.ui.animation.Tween;

/**
 * 多窗口对话框
 */
public class MultiWindowDialog extends Dialog implements AnimationListener
{

	private static MultiWindowDialog instance = null;
	/**
	 * Context the current instance was built with, shared by every instance; getInstance compares
	 * it with the engine's context.
	 */
	private static Context context;

	private MultiWindowView view;
	private boolean started = false;

	private boolean fullScreen;
	private boolean pendingSelect = false;


	/**
	 * Compares contexts by reference. On a mismatch the old dialog is torn down through destroy,
	 * which nulls both statics, and the new dialog's constructor then records the new context.
	 */
	public static MultiWindowDialog getInstance()
	{
		if (instance == null)
		{
			instance = new MultiWindowDialog(AppEngine.getInstance().getContext());
		}
		else if (context != AppEngine.getInstance().getContext())
		{
			instance.destroy();
			instance = new MultiWindowDialog(AppEngine.getInstance().getContext());
		}
		return instance;
	}

	public MultiWindowDialog(Context context)
	{
		super(context, R.style.MttFuncWindowTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MultiWindowDialog.context = context;
		// Registers the dialog with the app's own window manager as soon as it is built.
		AppEngine.getInstance().getWindowManager().addDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		view = new MultiWindowView(context);
		view.setDialog(this);
		setContentView(view);
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		// No window animation, so the view's slide tween is the only visible transition.
		window.setWindowAnimations(0);
	}

	/**
	 * Only sets a flag; the next onStart scrolls the view with dispatchScroll(0) and then clears
	 * it.
	 */
	public void requestSelect( int action ){
		pendingSelect = true;
	}
	
	@Override
	public void show()
	{
		// On later shows the dialog was only hidden by releaseAll or onAnimationEnd, not
		// dismissed, so onStart is called by hand here to resize and reload the items, and the
		// slide-in starts before super.show makes the dialog visible again.
		if (started)
		{
			onStart();
			view.showAnimated();
		}
		super.show();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		relayout();

		// started is set only after relayout, because applyLayout treats a call made while started
		// is still false as needing a resize.
		if (!started)
		{
			started = true;
		}

		view.reloadItems();
		if( pendingSelect  ){
			if(view != null  ){
				view.dispatchScroll( 0 );
			}
			pendingSelect = false;
		}
	}

	protected void relayout(){
		applyLayout();
	}

	/**
	 * fullScreen holds the status-bar setting seen on the last call, so a resize happens only on
	 * the first call or after that setting changes. Example: display 480x800 and status bar shown,
	 * so the window is laid out at 480 by 800 minus statusBarHeight. With the bar hidden,
	 * FLAG_FULLSCREEN is set and the full 800 is used.
	 */
	private void applyLayout()
	{
		boolean needsResize = false;
		boolean showStatusBar = AppEngine.getInstance().getSettings().isStatusBarShown();

		if (!started)
		{
			fullScreen = showStatusBar;
			needsResize = true;
		}
		if ( fullScreen != showStatusBar )
		{
			fullScreen = showStatusBar;
			needsResize = true;
		}

		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int height;
		if ( !showStatusBar)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			height = display.getHeight();
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// With the status bar shown, the height is reduced by
			// com.tencent.mtt.ui.window.WindowManager.statusBarHeight.
			height = display.getHeight() - com.tencent.mtt.ui.window.WindowManager.statusBarHeight;
		}

		// The window size is reapplied on every call, even when the view keeps its size.
		getWindow().setLayout(display.getWidth(), height);

		// Only in this case are the view's size and current page updated.
		if (needsResize)
		{
			if (!showStatusBar)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			view.setViewSize(display.getWidth(), height);
			view.updateCurrentPage();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		// Back and menu are always consumed and start the hide tween; the dialog is hidden when
		// that tween ends.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (view != null)
				view.hideAnimated();
			handled = true;
		}
		else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Ignored until the first start. Sizes come from the display, not from the arguments, and the
	 * view re-syncs its gallery page on its next layout.
	 */
	public void onResized(int width, int height)
	{
		if ( started)
		{
			applyLayout();
			view.markLayoutDirty();
		}
	}

	/**
	 * Does not close the dialog: it starts the view's hide tween. The dialog is hidden in
	 * onAnimationEnd; with no view, nothing happens.
	 */
	@Override
	public void dismiss()
	{
		if (view != null)
			view.hideAnimated();
	}

	/**
	 * Hides at once, without the tween, and clears the view. Clearing cancels background thumbnail
	 * loading and resets the view's busy flag.
	 */
	public void releaseAll()
	{
		hide();
		view.clearAll();
		System.gc();
	}

	/**
	 * Nulls the shared statics so that the next getInstance builds a fresh dialog, then really
	 * dismisses through the superclass.
	 */
	public void destroy()
	{
		instance = null;
		context = null;
		super.dismiss();
	}

	@Override
	public void onAnimationStart(Tween node)
	{
	}

	@Override
	public void onAnimationEnd(Tween tween)
	{
		// Reached when the hide tween from hideAnimated ends, because that tween's listener is
		// this dialog.
		if (tween != null)
		{
			hide();
			view.clearAll();
			System.gc();
		}
	}

}
