/*
 * Callbacks that SnapshotPage fires when its frame or close button is clicked.
 */
package com.tencent.mtt.ui.multiwindow2;

public interface OnPageActionListener {
	void onPageOpen(SnapshotPage page);
	void onPageClose(SnapshotPage page);
}
