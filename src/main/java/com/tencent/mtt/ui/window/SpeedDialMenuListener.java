/*
 * Carries out the long-press menu choice for a history entry in the favorites window. Id 0 opens
 * the entry in a new window and id 2 removes it by its group and child positions. Id 1 opens a
 * second titled menu offering desktop bookmark, bookmark and fast link, handled by
 * AddToMenuItemListener.
 */
package com.tencent.mtt.ui.window;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuWithTitle;

class SpeedDialMenuListener implements CenterPopMenuItemListener {
	final FavoriteClickListener owner;
	final short[] positions;
	final Object item;

	SpeedDialMenuListener(FavoriteClickListener _listener,
			Object _item, short[] _positions) {
		owner = _listener;
		item = _item;
		positions = _positions;
	}

	@Override
	public void onItemClick(int itemID) {
		switch (itemID) {
		case 0: {
			owner.window.openUrlOnNewWindow((HistoryItem) item);
			break;
		}
		case 1: {
			// The entry is passed on as the HistoryItem that AddToMenuItemListener reads its URL
			// and title from.
			HistoryItem bookmark = (HistoryItem) item;
			
			MttCenterPopMenuWithTitle addToMenu = MttCenterPopMenuWithTitle.show(owner.window.getContext(), MttCenterPopMenuWithTitle.modeNone);
			addToMenu.setTitle(R.string.add_as);
			// This listener is passed along so AddToMenuItemListener can reach the favorites
			// window via owner.window for its refresh.
			AddToMenuItemListener listener = new AddToMenuItemListener(this, bookmark);
			addToMenu.addItem(R.drawable.popupmenu_icon_addto_desk_normal, R.string.desktop_bookmark, listener, 0);
			// Ids are given explicitly, so listing bookmark (2) before fast link (1) changes only
			// display order, not the index received.
			addToMenu.addItem(R.drawable.popupmenu_icon_addto_bookmark_normal, R.string.bookmark, listener, 2);
			addToMenu.addItem(R.drawable.center_pop_menu_add_to_fast_link, R.string.fast_link, listener, 1);
			addToMenu.show();
			
			break;
		}
		case 2: {
			// The group and child positions saved at long-press time select the entry to remove.
			owner.window.removeHistoryEntry(positions);
			break;
		}
		}
	}
}
