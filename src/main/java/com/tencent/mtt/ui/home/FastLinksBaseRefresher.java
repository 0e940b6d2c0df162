/*
 * A task that calls the base's asyncRefreshIcons on whatever thread runs it.
 */
package com.tencent.mtt.ui.home;

final class FastLinksBaseRefresher implements Runnable
{
	final FastLinksBase base;
	
	FastLinksBaseRefresher(FastLinksBase v)
	{
		base = v;
	}
	
	public void run()
	{
		base.asyncRefreshIcons();
	}
};
