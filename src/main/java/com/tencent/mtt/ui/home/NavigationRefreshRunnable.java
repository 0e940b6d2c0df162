/*
 * Tells the navigation that its folders have been refreshed.
 */
package com.tencent.mtt.ui.home;

class NavigationRefreshRunnable implements Runnable
{
	final Navigation navigation;
	
	NavigationRefreshRunnable(Navigation nav)
	{
		navigation = nav;
	}
	
	public void run()
	{
		navigation.onFoldersRefreshed();			
	}
}
