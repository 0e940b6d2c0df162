/*
 * Callback through which a PressableItem reports a completed click on itself.
 */
package com.tencent.mtt.ui.layout;

public interface ClickListener {
	public void onItemClick(PressableItem item);
}
