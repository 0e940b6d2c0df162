/*
 * Carries out the choice made in a RecommendItemView's popup menu for one link: id 0 opens the URL
 * in a background window and shows a toast, 1 adds title and URL to the fast links, 2 places a
 * shortcut on the desktop, and other ids are ignored.
 */
package com.tencent.mtt.ui.home.folder;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.home.FastLinks;

// RecommendItemView面板菜单监听器
class FoldLinkMenuListener implements MttCenterPopMenu.CenterPopMenuItemListener {
	
	final RecommendItemView foldItem;
	final Link link;
	
	FoldLinkMenuListener(RecommendItemView foldItem, Link link) {
		this.foldItem = foldItem;
		this.link = link;
	}

	@Override
	public void onItemClick(int id) {
		switch(id) {
		case 0:
			// Depth 1 links pass an extra true flag to openInBackground; others use the
			// two-argument form.
			if(link.getDepth() == 1) {				
				AppEngine.getInstance().openInBackground(link.getUrl(), (byte) 5, true);
			} else {
				AppEngine.getInstance().openInBackground(link.getUrl(), (byte) 5);
			}
			ToastManager.showResource(R.string.open_url_background, 0);
			break;
		case 1:
			FastLinks fastLinks = FastLinks.initScroller();
			// Nothing is added when no fast link scroller is returned.
			if(fastLinks != null){
				fastLinks.addLink(link.getTitle(), link.getUrl());
			}
			break;
		case 2:
			AppEngine.getInstance().addToDesktop(link.getUrl(), link.getTitle());
			break;
		default:
			break;
		}
	}
}
