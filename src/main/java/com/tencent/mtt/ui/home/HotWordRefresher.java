/*
 * Loads hot words now if the view is shown. Otherwise it sets pendingFetch so the load can happen
 * later.
 */
package com.tencent.mtt.ui.home;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.ServiceManager;

class HotWordRefresher implements Runnable
{
	final HotWordView view;
	
	HotWordRefresher(HotWordView v)
	{
		view = v;
	}
	
	public void run()
	{
		if (view.isShown())
		{
			view.loadHotWords();
			view.pendingFetch = false;
		}
		else
			view.pendingFetch = true;
		
		int value = AppEngine.getInstance().getSettings().getHotWordInterval();
		// Schedules the view's startRunnable on the background worker after the interval from
		// settings, so the cycle repeats.
		ServiceManager.getInstance().getBackgroundWorker().postDelayed(view.startRunnable, value);
	}
};
