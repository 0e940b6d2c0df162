/*
 * Shows the settings SettingView in a function window registered as window 3. show passes the
 * action_id and window_id arguments to the view's loadLanguage before the window appears, then
 * clears the settings dirty flag. A resize schedules WindowRefreshHandler to refresh the view
 * after 30 ms. The back key is consumed here: at the view's root page it closes the window, and
 * when an action has set pendingReset it swaps in a fresh SettingView.
 */
package com.tencent.mtt.engine.settings;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.window.MttFunctionWindow;

public class AnimatedFunctionWindow extends MttFunctionWindow
  implements Animation.AnimationListener
{
  SettingView contentView;
  private Context hostContext = null;
  private TranslateAnimation enterAnimation;
  private TranslateAnimation exitAnimation;
  private Handler messageHandler = new WindowRefreshHandler(this);

  public AnimatedFunctionWindow(Context context)
  {
    super(context);
    applyDialogAnimation();
    this.contentView = new SettingView(context, this);
    // Same id that readScreenSize and onAnimationEnd pass to closeWindow.
    this.windowId = 3;
    setContentView(this.contentView);
    this.hostContext = context;
  }

  @Override
  public void onInit()
  {
  }

  @Override
  public void onLoad()
  {
  }

  @Override
  public void onRefresh()
  {
  }

  @Override
  public void show()
  {
    if (this.arguments != null)
    {
      String actionId = this.arguments.getString("action_id");
      String windowId = this.arguments.getString("window_id");
      this.contentView.loadLanguage(actionId, windowId);
    }
    super.show();
    AppEngine.getInstance().getBrowserSettings().clearDirty();
  }

  @Override
  public void onRelease()
  {
    super.onRelease();
  }

  @Override
  public void setScreenSize(int width, int height)
  {
    super.setScreenSize(width, height);
    this.messageHandler.sendEmptyMessageDelayed(0, 30L);
  }

  @Override
  public void onDestroy()
  {
  }

  @Override
  public void dismiss()
  {
    // Cleared before super.dismiss so a refresh message still queued finds no view and does
    // nothing.
    this.contentView = null;
    super.dismiss();
  }

  /**
   * With close, the window is closed through the window manager, which also drops it from its
   * cache; otherwise only the dialog is dismissed.
   */
  public void dismiss(boolean close)
  {
    if (close)
      AppEngine.getInstance().getWindowManager().closeWindow(this.windowId);
    else
      dismiss();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool;
    // Key code 4 is the Android back key; this branch always returns true, so the default back
    // handling never runs.
    if (keyCode == 4)
    {
      bool = true;
      readScreenSize();
    }
    else
    {
      bool = super.onKeyDown(keyCode, event);
    }
    return bool;
  }

  @Override
  public void setTitleBar(BrowserTitleBar titleBar)
  {
  }

  @Override
  public void setToolBar(ToolBar toolBar)
  {
  }

  public void readScreenSize()
  {
    // At the root page back closes the window; otherwise a view marked pendingReset is rebuilt
    // from the stored context, and without that mark back does nothing.
    if (this.contentView.isRootShowing())
      AppEngine.getInstance().getWindowManager().closeWindow(3);
    else if (this.contentView.pendingReset)
    {
      this.contentView = new SettingView(this.hostContext, this);
      setContentView(this.contentView);
    }
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // Only the exit animation closes the window.
    if (animation == this.enterAnimation);
    else if (animation == this.exitAnimation)
      AppEngine.getInstance().getWindowManager().closeWindow(3);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }

  /** Applies the settings to the open pages and closes the settings window. */
  public void apply()
  {
    this.contentView.openClearData();
  }

  /** Closes the settings window and leaves the open pages as they are. */
  public void cancel()
  {
    dismiss(true);
  }
}
