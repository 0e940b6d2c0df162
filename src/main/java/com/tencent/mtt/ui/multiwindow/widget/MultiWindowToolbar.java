package com.tencent.mtt.ui.multiwindow.widget;

import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.multiwindow2.MultiWindowToolBar;

/**
 * The window list's bottom bar (add button at position 2, window count at position 3) under the
 * names the window list uses.
 */
public class MultiWindowToolbar extends MultiWindowToolBar {

	public void setItemListener(ClickListener listener) {
		setClickHandler(listener);
	}

	public void setWindowCount(int count) {
		setCount(count);
	}

	public void setAddEnabled(boolean enabled) {
		setAddButtonVisible(enabled);
	}
}
