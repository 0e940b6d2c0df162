/*
 * A task that asks the engine's navigation manager to refresh, on whatever thread runs it.
 */
package com.tencent.mtt.ui.home;

import com.tencent.mtt.engine.AppEngine;

class HomeRunnable implements Runnable
{
	final Home home;
	
	HomeRunnable(Home h)
	{
		home = h;
	}
	
	public void run()
	{
		AppEngine.getInstance().getNavigationManager().refresh();				
	}
}
