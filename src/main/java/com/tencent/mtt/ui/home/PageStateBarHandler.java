/*
 * Handles message 100 by ending the page bar's blink. It stops the animated view and resets its
 * background to the unselected page image. It does nothing when there is no animated view.
 */
package com.tencent.mtt.ui.home;

import android.os.Handler;
import android.os.Message;

import com.tencent.international.mtt.R;

class PageStateBarHandler extends Handler
{			
	final PageStateBar bar;
	
	PageStateBarHandler(PageStateBar b)
	{
		bar = b;
	}
	
	@Override
    public void handleMessage(Message msg)
    {  	
		switch (msg.what)
		{
			case 100:
			{		
				if (bar.animatedView != null)
				{
					bar.animatedView.clearAnimation();
					bar.animatedView.setBackgroundResource(R.drawable.startpage_pageunselect);
				}
				break;
			}
		}
    }
}
