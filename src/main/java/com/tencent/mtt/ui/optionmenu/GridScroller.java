/*
 * Animates the grid's page snap: startScroll restarts the grid's shared Scroller and posts itself.
 * Each run then applies the latest step through scrollBy until the scroller ends, and then it
 * selects the tab for the final page.
 */
package com.tencent.mtt.ui.optionmenu;

/**
 * 
 * 网格菜单控件使用的自动滚动器，用于在抬起手指后X方向上的自动滚动
 */
public class GridScroller implements Runnable {
	final MttCustomMenuGrid grid;

	private int startX;

	private boolean active;

	private boolean completed;

	public GridScroller(MttCustomMenuGrid grid) {
		this.grid = grid;
		active = false;
	}

	public void startScroll(int startX, int endX) {
		if (!grid.scroller.isFinished()) {
			grid.scroller.abortAnimation();
		}

		this.startX = startX;

		grid.interpolator.resetTension();

		active = true;
		completed = false;

		// The third argument is a distance, not a target, so callers pass the signed offset to the
		// page edge.
		grid.scroller.startScroll(startX, 0, endX, 0, 200);

		grid.post(this);
	}

	private void finishScroll(boolean force) {
		grid.scroller.forceFinished(true);

		int index = grid.scrollX / grid.pageWidth;
		if (index != -1) {
			grid.selectTab(index);
		}
	}

	@Override
	public void run() {
		if (active) {
			boolean more = grid.scroller.computeScrollOffset();
			int x = grid.scroller.getCurrX();
			// scrollBy subtracts its argument, so startX - x moves scrollX by the scroller's step
			// since the last frame.
			int diff = startX - x;

			grid.scrollBy(diff);

			if (more) {
				startX = x;
				grid.post(this);
			} else {
				finishScroll(true);
			}
		}
	}
}
