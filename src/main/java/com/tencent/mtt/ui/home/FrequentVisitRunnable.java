/*
 * A task that loads the frequent-visit items on whatever thread runs it.
 */
package com.tencent.mtt.ui.home;

class FrequentVisitRunnable implements Runnable
{
	final FrequentVisit visit;
	
	FrequentVisitRunnable(FrequentVisit v)
	{
		visit = v;
	}
	
	public void run()
	{
		visit.loadItems();
	}
}
