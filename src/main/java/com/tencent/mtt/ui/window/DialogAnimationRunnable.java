/*
 * When run, switches the function window's platform window to the dialog animation style.
 */
package com.tencent.mtt.ui.window;

import com.tencent.international.mtt.R;

class DialogAnimationRunnable
  implements Runnable
{
  final MttFunctionWindow window;

  DialogAnimationRunnable(MttFunctionWindow window)
  {
    this.window = window;
  }

  @Override
  public void run()
  {
    this.window.getWindow().setWindowAnimations(R.style.dialogAnimation);
  }
}
