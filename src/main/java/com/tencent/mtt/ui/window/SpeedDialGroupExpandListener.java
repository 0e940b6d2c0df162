/*
 * When a history group expands, measures each of its child views and adds their heights, plus the
 * dividers between them, to that group's slot. It then re-sums all groups into historyChildHeight
 * and adds the header height. The flipper is sized to the larger of that total and
 * availableHeight, so the expanded rows fit within the container.
 */
package com.tencent.mtt.ui.window;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.tencent.mtt.ui.MttExpandableListView;

class SpeedDialGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final SpeedDialWindow window;
	final MttExpandableListView list;
	final int[] heights;

	SpeedDialGroupExpandListener(SpeedDialWindow _window,
			MttExpandableListView _list, int[] heights) {
		window = _window;
		list = _list;
		this.heights = heights;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < window.historyAdapter
				.getChildrenCount(groupPosition); ++i) {
			// Child views are built without a convertView only for measuring; the last-child flag
			// is true only for the final index.
			View view = window.historyAdapter.getChildView(groupPosition, i,
					i == window.historyAdapter.getChildrenCount(groupPosition) - 1,
					null, list);

			// UNSPECIFIED lets each row report its natural height with no parent limit.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// The slot is added to, not reset, so it must be zero before expanding, as it is at
			// start or after the collapse listener runs.
			heights[groupPosition] += view.getMeasuredHeight();
		}

		// n children have n minus 1 dividers: three rows of 40 with divider 2 give 120 + 4 = 124.
		heights[groupPosition] += list.getDividerHeight()
				* (window.historyAdapter.getChildrenCount(groupPosition) - 1);

		window.historyChildHeight = 0;
		for (int i = 0; i < heights.length; ++i) {
			window.historyChildHeight += heights[i];
		}

		window.historyHeight = window.historyGroupHeight
				+ window.historyChildHeight;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) window.contentFlipper
				.getLayoutParams();
		lp.height = window.historyHeight > window.availableHeight ? window.historyHeight
				: window.availableHeight;
		window.contentFlipper.setLayoutParams(lp);
	}
}
