/*
 * Drives the fast page-down button by touch, mirroring the page-up listener but scrolling down and
 * recording code 23. A press marks the button and schedules a refresh, moves scroll while
 * longPressed is set, and a plain release scrolls one page.
 */
package com.tencent.mtt.ui.window;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.engine.AppEngine2;

class BrowserPressTouchListener implements View.OnTouchListener {
	final BrowserWindow window;

  BrowserPressTouchListener(BrowserWindow window) {
    this.window = window;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // 0, 2 and 1 are MotionEvent ACTION_DOWN, ACTION_MOVE and ACTION_UP.
    if (event.getAction() == 0) {
      window.scheduleRefresh();

      window.fastPageDown.setPressed(true);
      AppEngine2.getInstance().getDownloadManager().record(23);
      return true;
    } else if (event.getAction() == 2) {
      // Each move event scrolls again, so a long press keeps paging; this class only reads
      // longPressed.
      if (window.longPressed) {
        window.scrollPageDown(true);
        return true;
      }
    } else if (event.getAction() == 1) {
      if (!window.longPressed) {
        window.scrollPageDown(true);
        window.fastPageDown.setPressed(false);
        return true;
      }
    }

    // A release after a long press is not consumed and leaves the button pressed state untouched.
    return false;
  }
}
