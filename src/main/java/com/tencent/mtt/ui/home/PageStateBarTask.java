/*
 * A timer tick that counts blinks. Once the count reaches the limit in settings, it resets the
 * count, posts message 100 and stops the timer.
 */
package com.tencent.mtt.ui.home;

import java.util.TimerTask;

import com.tencent.mtt.engine.AppEngine;

class PageStateBarTask extends TimerTask
{
	final PageStateBar bar;
	
	PageStateBarTask(PageStateBar b)
	{
		bar = b;
	}
	
	@Override
	public void run()
	{
		// With a limit of 3, the index rises 0, 1, 2, 3, and the fourth tick finds 3 not below 3,
		// so it stops.
		if (bar.pageIndex < AppEngine.getInstance().getSettings().getPageBlinkCount())
			bar.pageIndex++;
		else
		{
			bar.pageIndex = 0;
			// The timer thread must not touch views, so the reset goes through the handler.
			bar.handler.sendEmptyMessage(100);
			bar.blinkTimer.cancel();
			bar.blinkTimer = null;
		}
		
	}
}
