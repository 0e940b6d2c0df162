/*
 * A task that asks the engine's navigation manager to refresh.
 */
package com.tencent.mtt.ui.home;

import com.tencent.mtt.engine.AppEngine;

class NavigationStartRunnable implements Runnable
{
	final Navigation navigation;
	
	NavigationStartRunnable(Navigation nav)
	{
		navigation = nav;
	}
	
	public void run()
	{
		AppEngine.getInstance().getNavigationManager().refresh();		
	}
}
