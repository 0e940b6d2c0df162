package com.tencent.mtt.ui.window;

/**
 * Posted by WindowManager.openWindow after the window is shown: the window gets onShow() once
 * the opening call has returned.
 */
class WindowOpenedTask implements Runnable
{
	final WindowManager manager;
	final MttWindow window;

	WindowOpenedTask(WindowManager manager, MttWindow window)
	{
		this.manager = manager;
		this.window = window;
	}

	@Override
	public void run()
	{
		window.onShow();
	}
}
