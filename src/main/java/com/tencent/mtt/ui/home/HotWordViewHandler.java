/*
 * Applies hot-word view messages on the handler's thread. 100 moves to the next line. 101 shows
 * the view if it has a current url. 102 hides it.
 */
package com.tencent.mtt.ui.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HotWordViewHandler extends Handler
{	
	final HotWordView view;
	
	HotWordViewHandler(HotWordView v)
	{
		view = v;
	}
	
	@Override
    public void handleMessage(Message msg)
    {     	          
		switch (msg.what)
		{
			case 100:
			{		
				view.animateToNextLine();		
				break;
			}
			case 101:
			{
				// With no current url, the view stays as it is.
				if (view.currentUrl != null)
				{
					view.self.setVisibility(View.VISIBLE);
					// Skips the line change while loading, so the animation does not run during a
					// fetch.
					if (!view.loading)
						view.animateToNextLine();
				}
				break;
			}
			case 102:
				view.self.setVisibility(View.GONE);
				break;
		}
    }
}
