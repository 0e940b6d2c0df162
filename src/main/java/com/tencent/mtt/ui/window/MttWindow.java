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
}
