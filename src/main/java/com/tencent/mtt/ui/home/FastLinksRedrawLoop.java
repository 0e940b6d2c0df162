/*
 * Keeps redrawing the base while it is reordering. Each pass sleeps for a number of milliseconds
 * equal to maxColumns. The loop blocks its thread and ends only when reordering is cleared. An
 * interrupt is printed and the loop carries on.
 */
package com.tencent.mtt.ui.home;

final class FastLinksRedrawLoop implements Runnable
{
	final FastLinksBase base;
	
	FastLinksRedrawLoop(FastLinksBase b)
	{
		base = b;
	}
	
	public void run()
	{	
		while (base.reordering)
		{
			base.asyncInvalidateSelf();
			base.postInvalidate();
			try {
				Thread.sleep(FastLinksBase.maxColumns);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
};
