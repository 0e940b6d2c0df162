package com.tencent.mtt.ui.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

/**
 * Runs on the looper of the thread that created the function window. Message 100 arrives 300 ms
 * after each layout pass (MttFunctionWindow.updateLayout): the display size is read again and,
 * when it no longer matches the window's stored size (the rotation or the status bar settled
 * after the pass), the window takes the new size and lays itself out once more.
 */
class FunctionWindowHandler extends Handler
{
	final MttFunctionWindow window;

	FunctionWindowHandler(MttFunctionWindow window)
	{
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 100:
			{
				android.view.WindowManager wm = (android.view.WindowManager) window.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int w = display.getWidth();
				int h = display.getHeight();
				if (w != window.getScreenWidth() || h != window.getScreenHeight())
				{
					window.setScreenSize(w, h);
				}
			}
			break;
		}
	}
}
