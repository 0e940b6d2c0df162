package com.tencent.mtt.ui.multiwindow.widget;

/**
 * Hears the gallery's window tiles: the frame was tapped (switch to that window) or the close
 * button was tapped (close it).
 */
public interface ItemListener {
	void onItemSelected(SnapshotItem item);
	void onItemClosed(SnapshotItem item);
}
