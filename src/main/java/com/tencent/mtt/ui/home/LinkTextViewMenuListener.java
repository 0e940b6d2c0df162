/*
 * Handles the long-press menu of one link. Id 0 opens it in the background and shows a toast. Id 1
 * adds it as a fast link if a scroller exists. Id 2 installs a shortcut. The cases are written out
 * of id order.
 */
package com.tencent.mtt.ui.home;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

class LinkTextViewMenuListener implements MttCenterPopMenu.CenterPopMenuItemListener
{
	final LinkTextView view;
	final Link link;
	
	LinkTextViewMenuListener(LinkTextView v, Link l)
	{
		view = v;
		link = l;
	}
	
	@Override
	public void onItemClick(int menuId)
	{
		switch (menuId)
		{
			case 0:
				
				// Only links of depth 1 pass the extra true flag. Other depths use the
				// two-argument call.
				if ( 1 == link.getDepth())
				{
					AppEngine.getInstance().openUrlInBackground(link.getUrl(), view.displayType, true); 
				}
				else
					AppEngine.getInstance().openUrlInBackground(link.getUrl(), view.displayType);
					
				ToastManager.showResource(R.string.open_url_background,0);
			    break;
			case 2:
			{
				AppEngine.getInstance().installShortcut(link.getUrl(), link.getTitle());
				break;
			}
			case 1:
			{
				FastLinks links = FastLinks.initScroller();
				if (links != null)
					links.addLink(link.getTitle(), link.getUrl());
				break;
			}
		}
	}
	
}
