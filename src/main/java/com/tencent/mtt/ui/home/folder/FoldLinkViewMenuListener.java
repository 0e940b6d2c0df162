/*
 * Runs the popup menu choice of a FoldLinkView for one link: id 0 opens the URL in a background
 * window and shows a toast, 1 adds it to the fast links, 2 pins it to the desktop, and any other
 * id is ignored.
 */
package com.tencent.mtt.ui.home.folder;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.home.FastLinks;

// FoldLinkView面板菜单监听器
class FoldLinkViewMenuListener implements MttCenterPopMenu.CenterPopMenuItemListener {
	
	final FoldLinkView owner;
	final Link link;
	
	FoldLinkViewMenuListener(FoldLinkView owner, Link link) {
		this.owner = owner;
		this.link = link;
	}

	@Override
	public void onItemClick(int id) {
		switch(id) {
		case 0:
			// Links of depth 1 add a true flag to the background open call.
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
