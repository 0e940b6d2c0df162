/*
 * Handles a choice in the browser's pop-up menu. For the current window, when its type is above
 * 100 and it is a BrowserWindow, it takes the active page, records a user-behaviour code, and then
 * shares the page, sends it to a friend or bookmarks it.
 */
package com.tencent.mtt.engine;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuWithTitle.CenterPopMenuWithTitleItemListener;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;

class BrowserMenuItemListener implements CenterPopMenuWithTitleItemListener {
	final AppEngine owner;
	BrowserMenuItemListener(AppEngine owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(int index) {
		MttWindow tmp = owner.getWindowController().getCurrentWindow();
		if (tmp != null) {
			BrowserWindow browserWin = null;
			WebPage panel = null;
			// Only window types above 100 count here; for other types, or for windows that are not
			// a BrowserWindow, panel stays null and the click is ignored.
			if (tmp.getWindowType() > 100) {
				tmp = owner.getWindowController().getCurrentWindow();
				if (tmp instanceof BrowserWindow) {
					browserWin = (BrowserWindow)tmp;
					panel = browserWin.getActiveView();
				}
			}

			if (panel != null) {
				// Indexes 0, 1 and 2 record behaviour codes 29, 28 and 27; any other index does
				// nothing.
				switch (index) {
				case 0:
					AppEngine2.getInstance().getDownloadManager()
						.recordUserBehavior(29);
					
					// The argument order differs from shareToFriend: url first, then title.
					owner.shareToOthers(panel.getUrl(), panel.getTitle());
					break;
				case 1:
					AppEngine2.getInstance().getDownloadManager()
						.recordUserBehavior(28);
					owner.shareToFriend(panel.getTitle(), panel.getUrl());
					break;
				case 2:
					AppEngine2.getInstance().getDownloadManager()
						.recordUserBehavior(27);
					//如果已经存在了，就不收藏了
					if(owner.getBookmarkManager().findBookmark(panel.getUrl()) != null){
						ToastManager.showResource(R.string.bookmark_already_exist, 0);						
					} else {
						owner.addBookmark(panel.getTitle(), panel.getUrl(), false);						
					}
					break;
				}
			}
		}
	}
}
