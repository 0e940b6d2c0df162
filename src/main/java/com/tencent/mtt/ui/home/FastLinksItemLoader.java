/*
 * Loads the icon of the item at the given offsets, then asks for a redraw. The caller must set
 * offsetX and offsetY before posting this task.
 */
package com.tencent.mtt.ui.home;

final class FastLinksItemLoader implements Runnable
{
	final FastLinksBase base;
	public int offsetX;
	public int offsetY;
	
	FastLinksItemLoader(FastLinksBase b)
	{
		base = b;
	}
	
	public void run()
	{
		FastLinkItem item = base.findItemAt(0, offsetX, offsetY, 0, 0);
		base.loadItemIcon(item);
		// postInvalidate may be called from a thread other than the UI thread.
		base.postInvalidate();
	}
};
