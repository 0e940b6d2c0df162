/*
 * Touch listener that makes the dialog's file-name field focusable, including in touch mode, when
 * touched. It returns false so the touch still goes on to normal handling.
 */
package com.tencent.mtt.ui.download;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener
  implements View.OnTouchListener
{
  final DownloadConfirmDialog owner;

  FocusTouchListener(DownloadConfirmDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (!this.owner.fileNameView.isFocusable())
    {
      this.owner.fileNameView.setFocusable(true);
      this.owner.fileNameView.setFocusableInTouchMode(true);
    }
    return false;
  }
}
