/*
 * Carries out the long-press menu choice for one bookmark in the favorites window. Ids 0 to 3 open
 * it in a new window, add it to the speed dial, edit it or remove it, each through the owning
 * listener's window.
 */
package com.tencent.mtt.ui.window;

import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;

class FavoriteItemMenuListener implements CenterPopMenuItemListener {
	final FavoriteClickListener owner;
	final Object item;

	FavoriteItemMenuListener(FavoriteClickListener favoriteClickListener,
			Object _item) {
		owner = favoriteClickListener;
		item = _item;
	}

	@Override
	public void onItemClick(int itemID) {
		// Every branch casts item to Bookmark, which holds because FavoriteClickListener creates
		// this listener only after an instanceof Bookmark check; unknown ids do nothing.
		switch (itemID) {
		case 0: {

			owner.window.openUrlOnNewWindow((Bookmark) item);
			break;
		}
		case 1: {
			owner.window.addBookmarkToSpeedDial((Bookmark) item);
			break;
		}
		case 2: {
			owner.window.editBookmarkEntry((Bookmark) item);
			break;
		}
		case 3: {
			owner.window.removeBookmarkEntry((Bookmark) item);
			break;
		}
		}
	}

}
