/*
 * Callbacks through which a pager reports its scroll position in pixels.
 */
package com.tencent.mtt.ui.layout;

public abstract interface ScrollListener
{
  public abstract void onPageSettled(int paramInt);

  public abstract void onDragStart(int paramInt);

  public abstract void onPageScrolled(int paramInt);
}
