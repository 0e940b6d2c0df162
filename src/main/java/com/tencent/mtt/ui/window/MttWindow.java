package com.tencent.mtt.ui.window;

import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.ToolBar;

/**
 * Lifecycle and layout contract for app windows. getMttWindowId is the key windows are identified by,
 * and setScreenSize passes new display dimensions.
 */
public interface MttWindow
{

	public abstract void onInit();

	public abstract void onLoad();

	public abstract void onDestroy();

	public abstract void setTitleBar(BrowserTitleBar instance);

	public abstract void setToolBar(ToolBar instance);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onShow();

	public abstract void onHide();

	public abstract void onRelease();

	public abstract void onRefresh();

	public abstract String getTitle2();

	public abstract void setVisibilityState(boolean newState, boolean forceRefresh);

	public abstract void setScreenSize(int width, int height);

	public abstract int getScreenWidth();

	public abstract int getScreenHeight();

	public abstract int getMttWindowId();
	
	public abstract void setTheme2(int theme);

	/** Ids above 100 are browser windows, 100 is home, lower ids are function windows. */
	default int getWindowType() {
		return getMttWindowId();
	}

	/** The toolbar's menu button: onInit is where windows open their option menu. */
	default void showMenu() {
		onInit();
	}

	/** Called after the toolbar opened the window list; windows with popups of their own override it. */
	default void onMultiWindowClick() {
	}

	/** Windows that are views answer with View.getWidth(); the others with their screen size. */
	default int getWidth() {
		return getScreenWidth();
	}

	default int getHeight() {
		return getScreenHeight();
	}
}
