/*
 * Handles the long-press menu of a frequent-visit entry. Id 0 opens the entry in the background
 * and shows a toast. Id 1 adds it as a fast link if a scroller exists. Id 2 removes it from recent
 * visits. Other ids are ignored.
 */
package com.tencent.mtt.ui.home;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

class FrequentVisitItemMenuListener implements MttCenterPopMenu.CenterPopMenuItemListener
{
	final FrequentVisitItem item;
	
	FrequentVisitItemMenuListener(FrequentVisitItem i)
	{
		item = i;
	}

	@Override
	public void onItemClick(int menuId)
	{
		switch (menuId)
        {
            case 0:
                // Source code 7 tells these opens apart from the fast-link menu's 6.
                AppEngine.getInstance().openUrlInBackground(item.mData.getUrl(), (byte)7);
				ToastManager.showResource(R.string.open_url_background,0);
                break;
            case 1:

            	FastLinks links = FastLinks.initScroller();
    			if (links != null)
    				links.addLink(item.mData.getTitle(), item.mData.getUrl());
    			break;
            case 2:
            	item.removeFromRecent();
        }	
	}
}
