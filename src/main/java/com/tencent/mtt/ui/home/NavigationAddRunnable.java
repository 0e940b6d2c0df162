/*
 * Refreshes the navigation items from the list given at construction.
 */
package com.tencent.mtt.ui.home;

import java.util.ArrayList;

class NavigationAddRunnable implements Runnable
{
	final Navigation navigation;
	final ArrayList list;
	
	NavigationAddRunnable(Navigation nav, ArrayList l)
	{
		navigation = nav;
		list = l;
	}
	
	public void run()
	{
		navigation.refreshItems(list); 
	}
}
