package com.tencent.mtt.ui.window;

/**
 * Posted by WindowManager.applyTheme for each function window that was reopened under the new
 * theme: the old instance, already replaced in the cache, is dismissed and released.
 */
class ThemeChangedTask implements Runnable
{
	final WindowManager manager;
	final MttFunctionWindow window;

	ThemeChangedTask(WindowManager manager, MttFunctionWindow window)
	{
		this.manager = manager;
		this.window = window;
	}

	@Override
	public void run()
	{
		window.dismiss();
		window.onRelease();
	}
}
