/*
 * Sends home message codes to refreshes: 1 refreshes the pages, 2 updates the page links and 3
 * refreshes the navigation. Other codes are ignored.
 */
package com.tencent.mtt.ui.home;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler
{	
	final Home home;
	
	HomeHandler(Home h)
	{
		home = h;
	}
	
	@Override
    public void handleMessage(Message msg)
    {     	          
		if(msg.what == 1)
		{
			home.refreshPages();
		}
		else if(msg.what == 2)
		{
			home.updatePageLinks();
		}
		else if (msg.what == 3)
		{
			home.refreshNavigation();
		}
   }
}
