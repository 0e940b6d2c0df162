/*
 * On message 0, turns every flipper child that is INVISIBLE into GONE, so hidden pages stop taking
 * layout space. Visible children and other message codes are left unchanged.
 */
package com.tencent.mtt.ui.window;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FlipperHideHandler extends Handler {
	final WindowFlipper flipper;

  FlipperHideHandler(WindowFlipper flipper) {
    this.flipper = flipper;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
    case 0: {
      int i = 0;

      // getChildCount is read on each pass, but the loop changes only visibility, so the count
      // stays fixed.
      while (i < flipper.getChildCount()) {
        View child = flipper.getChildAt(i);

        if (child.getVisibility() == View.INVISIBLE) {
          child.setVisibility(View.GONE);
        }

        i++;
      }

      break;
    }

    default:
      break;
    }
  }
}
