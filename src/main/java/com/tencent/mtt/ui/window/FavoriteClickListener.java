/*
 * Handles input in the favorites window with its bookmark and history tabs. Taps on a history
 * child or a bookmark open its URL and close the window. Long presses open a center pop-up menu
 * whose choices go to SpeedDialMenuListener for history entries and to FavoriteItemMenuListener
 * for bookmarks. Button clicks switch tabs, close the window or ask to clear history. Each open
 * menu is stored in window.dialog.
 */
package com.tencent.mtt.ui.window;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

class FavoriteClickListener implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ExpandableListView.OnChildClickListener {
	final FavoriteWindow window;

	FavoriteClickListener(FavoriteWindow window) {
		this.window = window;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// Only the history list is handled; returning true marks the click consumed.
		if (parent == window.historyList) {
			Object history = window.historyAdapter.getChild(groupPosition,
					childPosition);

			if (history != null && history instanceof HistoryItem) {
				String address = ((HistoryItem) history).getUrl();
				if (address != null) {
					// History opens pass source value 2 and bookmark opens below pass 3, so the
					// two lists report different values to openUrl.
					AppEngine.getInstance().openUrl(address, (byte) 2);
					window.closeWindow();
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		if (parent == window.historyList) {
			// Only child rows get a menu; a long press on a group header falls through and returns
			// false.
			if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// The packed id is split into group index [0] and child index [1], because the
				// position argument counts flattened rows and cannot address the adapter's
				// getChild.
				short[] positions = ByteUtils.unpackPosition(id);
				Object item = window.historyAdapter.getChild(positions[0],
						positions[1]);
				if (item instanceof HistoryItem) {
					window.historyList.markSelected(positions[0], positions[1],
							view);
					MttCenterPopMenu menu = MttCenterPopMenu.show(window.getContext(),MttCenterPopMenu.modeNone);
					// Positions are kept in the listener so the delete choice (id 2) can locate
					// the entry; ids 0 and 1 are open in new window and add to.
					SpeedDialMenuListener listener = new SpeedDialMenuListener(this,
							item, positions);
					menu.addItem(R.drawable.center_pop_menu_open_new,
							R.string.open_new_window, listener, 0);
					menu.addItem(R.drawable.center_pop_menu_bookmark,
							R.string.menu_addTo, listener, 1);
					menu.addItem(R.drawable.center_pop_menu_delete_normal,
							R.string.delete, listener, 2);
					window.dialog = menu;
					menu.show();
					return true;
				}
			}
		} else if (parent == window.bookmarkList) {
			// The row is marked before the type check, and true is returned even for a
			// non-Bookmark item, so bookmark-list long presses are always consumed.
			window.bookmarkList.markLongPressedItem(position, view);
			Object bookmark = window.bookmarkAdapter.getItem(position);
			if (bookmark instanceof Bookmark) {
				MttCenterPopMenu menu = MttCenterPopMenu.show(window.getContext(),MttCenterPopMenu.modeNone);
				FavoriteItemMenuListener listener = 
						new FavoriteItemMenuListener(this,bookmark);
				// Ids 0 to 3 map to open, add to fast link, edit and delete in
				// FavoriteItemMenuListener.
				menu.addItem(R.drawable.center_pop_menu_open_new_normal,
						R.string.open_new_window, listener, 0);
				menu.addItem(R.drawable.center_pop_menu_add_to_fast_link,
						R.string.add_fastlink, listener, 1);
				menu.addItem(R.drawable.center_pop_menu_edit_normal,
						R.string.edit_bookmark, listener, 2);
				menu.addItem(R.drawable.center_pop_menu_delete_normal,
						R.string.delete, listener, 3);
				window.dialog = menu;
					menu.show();
			}
			return true;
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is looked up in the bookmark adapter; a bookmark with a null URL leaves the
		// window open.
		Object item = window.bookmarkAdapter.getItem(position);
		if (item != null && item instanceof Bookmark) {
			Bookmark bookmark = (Bookmark) item;
			if (bookmark.getUrl() != null) {
				AppEngine.getInstance().openUrl(bookmark.getUrl(), (byte) 3);
				window.closeWindow();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Clear only acts while tab 1 (history) is current, matching the selectTab calls below
		// where 0 is bookmarks.
		if (view == window.clearButton
				&& window.getCurrentTab() == 1) {
			window.showClearHistoryDialog();
		} else if (view == window.backButton) {
			window.closeWindow();
		} else if (view == window.bookmarkTab) {
			window.selectTab(0);
		} else if (view == window.historyTab) {
			window.selectTab(1);
		}
	}
}
