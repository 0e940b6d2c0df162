package com.tencent.mtt.ui.home;

/**
 * Notified after exitEditMode() returns the view to normal mode.
 */
public interface FastLinksBase$DragModeChangeListener
{
	void onDragModeChanged();
}
