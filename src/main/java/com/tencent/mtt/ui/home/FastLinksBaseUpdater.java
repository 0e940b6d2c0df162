/*
 * A task that calls the base's asyncLoadIcons on whatever thread runs it.
 */
package com.tencent.mtt.ui.home;

class FastLinksBaseUpdater implements Runnable
{
	final FastLinksBase base;
	
	FastLinksBaseUpdater(FastLinksBase v)
	{
		base = v;
	}
	
	public void run()
	{
		base.asyncLoadIcons();
	}
}
