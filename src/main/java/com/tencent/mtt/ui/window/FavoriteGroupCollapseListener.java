/*
 * Meets the group-collapse listener contract for the favorites window without acting on it, unlike
 * the speed-dial version, which recomputes list heights.
 */
package com.tencent.mtt.ui.window;

import android.widget.ExpandableListView;

class FavoriteGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	final FavoriteWindow window;

	FavoriteGroupCollapseListener(FavoriteWindow window) {
		this.window = window;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Collapsing a group needs no extra handling.
	}
}
