/*
 * Keeps the speed-dial history flipper tall enough after a group collapses. It zeroes that group's
 * stored child height and re-sums all groups into historyChildHeight. It then adds the group
 * header height and sets the flipper height to the larger of that total and availableHeight.
 */
package com.tencent.mtt.ui.window;

import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

class SpeedDialGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	final SpeedDialWindow window;
	final int[] heights;

	SpeedDialGroupCollapseListener(SpeedDialWindow _window, int[] heights) {
		this.window = _window;
		this.heights = heights;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Zeroing the slot also leaves it ready for the expand listener, which adds to it rather
		// than assigning.
		heights[groupPosition] = 0;

		window.historyChildHeight = 0;
		for (int i = 0; i < heights.length; ++i) {
			window.historyChildHeight += heights[i];
		}

		window.historyHeight = window.historyGroupHeight
				+ window.historyChildHeight;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) window.contentFlipper
				.getLayoutParams();
		// For example, headers 200 plus children 300 give 500; with availableHeight 800 the
		// flipper stays at 800, and with children 700 it grows to 900.
		lp.height = window.historyHeight > window.availableHeight ? window.historyHeight
				: window.availableHeight;
		window.contentFlipper.setLayoutParams(lp);
	}
}
