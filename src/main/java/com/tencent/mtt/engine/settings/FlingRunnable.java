/*
 * Drives a vertical fling on the host SettingView: fling starts the host's scroller and posts this
 * runnable, run advances one step per post until the offset stops changing, and stop cancels
 * pending posts and forces the scroller to finish.
 */
package com.tencent.mtt.engine.settings;

class FlingRunnable
  implements Runnable
{
  private boolean finished;
  final SettingView host;

  public FlingRunnable(SettingView settingView)
  {
    this.host = settingView;
  }

  public void fling(int velocityY)
  {
    this.finished = false;
    int maxY = this.host.contentHeight;
    // The scroller starts from -scrollOffset, with y limited to 0..contentHeight.
    this.host.scroller.fling(0, -this.host.scrollOffset, 0, velocityY, 0, 0, 0, maxY);
    this.host.post(this);
  }

  public void stop(boolean immediate)
  {
    this.finished = true;
    this.host.removeCallbacks(this);
    finishScroll(immediate);
  }

  private void finishScroll(boolean immediate)
  {
    this.host.scroller.forceFinished(true);
    this.host.showScrollbarLater();
  }

  @Override
  public void run()
  {
    if (this.host.scroller.computeScrollOffset())
    {
      int oldOffset = -this.host.scrollOffset;
      int currY = this.host.scroller.getCurrY();
      int newOffset = this.host.clampToRange(currY, this.host.getHeight() - this.host.titleBarHeight, this.host.contentHeight);
      if (oldOffset != newOffset)
      {
        this.host.onScrollChanged(0, newOffset, 0, oldOffset);
        this.host.post(this);
      }
      else
      {
        // An unchanged offset that equals the scroller's value keeps the fling running; one that
        // differs was changed by clampToRange, so the fling ends.
        if (newOffset == currY)
        {
          this.host.showScrollbarLater();
          this.host.post(this);
        }
        else
        {
          finishScroll(true);
        }
      }
    }
    else
    {
      this.host.showScrollbarLater();
      if (!this.finished)
        finishScroll(true);
    }
  }
}
