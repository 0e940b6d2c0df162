package com.tencent.mtt.ui.home;

public interface HomeWorkspace$PageChangeListener 
{
  public void onPageSelected(int pageCount, int page);
  /**
   * Returning true on a release at or past the last page suppresses the snap.
   */
  public boolean onReleaseAtLastPage();
}
