/*
 * Handles the long-press menu of a fast-link item, using the item's link url and title. Menu id 0
 * opens the url in the background and shows a toast. Id 1 installs a shortcut. Id 2 marks the
 * item's action and opens the edit dialog. Id 3 empties the item and removes it from the scroller.
 * Any other id does nothing.
 */
package com.tencent.mtt.ui.home;

import android.os.Bundle;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

class FastLinkItemMenuListener implements MttCenterPopMenu.CenterPopMenuItemListener
{
	final FastLinkItem item;
	
	FastLinkItemMenuListener(FastLinkItem i)
	{
		item = i;
	}
	
	@Override
	public void onItemClick(int menuId)
	{
		switch (menuId)
		{
			case 0:
				// The second argument passes the fixed source code 6 to the engine.
				AppEngine.getInstance().openUrlInBackground(item.link.getUrl(), (byte)6);
				ToastManager.showResource(R.string.open_url_background,0);
                break;
			case 1:
			{
				AppEngine.getInstance().installShortcut(item.link.getUrl(), item.link.getTitle());
				break;
			}
			case 2:
			{
				// The action value and the bundle's "action" entry are both 2, so the edit dialog
				// is told it is editing this item.
				item.action = 2;
				
				Bundle bundle = new Bundle();
				bundle.putInt("action", 2);
				bundle.putString("title", item.link.getTitle());
				bundle.putString("url", item.link.getUrl());
				item.showEditDialog(bundle);
				break;
			}
			case 3:
			{
				// The link is kept but emptied, and the cleared title marks the slot as blank.
				item.link.setTitle("");
				item.link.setUrl("");
				item.title = null;
				
				// Returns null when no scroller exists, so every use below is guarded.
				FastLinks links = FastLinks.initScroller();
				// The drop deletes the row by uuid and closes the gap; the view then reloads
				// from the store.
				if (links != null) {
					links.dropItem(item.self);
					links.refresh();
				}
				// Reapplies the alpha from settings so the emptied slot draws with the current
				// transparency.
				item.applyAlpha(AppEngine.getInstance().getSettings().getFastLinkAlpha());
				if (item.links != null)
					item.links.invalidate();
				// Brings the last item into view only for items whose new index is below 11.
				if (item.getNewIndex() < 11)
				{
					if (links != null)
						links.showLastItem();
				}

				break;
			}
		}
		
	}

}
