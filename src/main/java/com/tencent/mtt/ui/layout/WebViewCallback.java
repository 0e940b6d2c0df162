/*
 * When run, marks the target long-pressed only if it is still pressed and selectable.
 */
package com.tencent.mtt.ui.layout;

class WebViewCallback implements Runnable
{
  final PressableItem target;

  WebViewCallback(PressableItem paramRenderNode)
  {
    this.target = paramRenderNode;
  }

  @Override
  public void run()
  {
    if ((this.target.pressed) && (this.target.isSelectable()))
      this.target.longPressed = true;
  }
}
