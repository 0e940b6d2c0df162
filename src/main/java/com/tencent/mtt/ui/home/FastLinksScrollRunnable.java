/*
 * Scrolls the base by the stored offsets and carries the focused item along with it. While
 * edgeScrolling is set, the task reposts itself every 10 ms.
 */
package com.tencent.mtt.ui.home;

class FastLinksScrollRunnable implements Runnable
{
	final FastLinksBase base;
	public int offsetX = 0;
	public int offsetY = 0;
	
	FastLinksScrollRunnable(FastLinksBase b)
	{
		base = b;
	}
	
	public void run()
	{
		FastLinkItem item = base.focusedItem;
		
		if (item != null)
		{
			int dy = offsetY;
			int top = item.getTop();
			int bottom = item.getBottom();
			
			// keep the focused item vertically inside the content
			if (top + dy < 0 || bottom + dy > base.contentHeight)
				dy = 0;
			
			item.offsetBy(offsetX, dy);
		}
		
		// The view scrolls by the full offsetY even when the item's own vertical shift was
		// cancelled.
		base.scrollBy(offsetX, offsetY);
		
		if (base.edgeScrolling)
			base.postDelayed(this, 10);
	}
}
