/*
 * Meets the group-expand listener contract for the favorites window while changing no state,
 * unlike the speed-dial version, which measures child rows.
 */
package com.tencent.mtt.ui.window;

import android.widget.ExpandableListView;

class FavoriteGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final FavoriteWindow window;

	FavoriteGroupExpandListener(FavoriteWindow window) {
		this.window = window;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Expanding a group needs no extra handling.
	}
}
