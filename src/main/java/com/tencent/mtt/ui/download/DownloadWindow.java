/*
 * Dialog-style window that holds two pages in a ViewFlipper: the download list at child 0 and a
 * file explorer at child 1, switched by two tab views. selectTab keeps tab selection, tab
 * clickability and the flipper's displayed child in step, and currentTab reads the index back.
 * onKey sends the menu, back and D-pad keys to the visible page or switches tabs. Lifecycle hooks
 * start and stop the download page's updates and attach, detach or release the file page, and
 * dismissing the window also reports it closed to the window manager.
 */
package com.tencent.mtt.ui.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.IconTextView;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.window.MttFunctionWindow;
import com.tencent.mtt.ui.window.MttWindowEventListener;

public class DownloadWindow extends MttFunctionWindow
  implements DialogInterface.OnKeyListener, MttWindowEventListener
{
  private Animation.AnimationListener animationListener = new FlipAnimationListener(this);
  private ViewFlipper contentFlipper;
  private DownloadExplorerView downloadPage;
  IconTextView downloadTab;
  private FileExplorerView filePage;
  IconTextView fileTab;
  /**
   * One click listener shared by both tab views.
   */
  private DownloadFooterListener tabClickListener;

  public DownloadWindow(Context context)
  {
    super(context);
    applyDialogAnimation();
    this.windowId = 15;
    this.tabClickListener = new DownloadFooterListener(this);
    setContentView(R.layout.download_new);
    View parentView = findViewById(R.id.downloadparent);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)parentView.getLayoutParams();
    // -1 is MATCH_PARENT, so the root view fills the window in both directions.
    layoutParams.width = -1;
    layoutParams.height = -1;
    parentView.setLayoutParams(layoutParams);
    this.contentFlipper = ((ViewFlipper)findViewById(R.id.contentFlipper));
    this.downloadTab = ((IconTextView)findViewById(R.id.downloadTab));
    this.downloadTab.setOnClickListener(this.tabClickListener);
    this.fileTab = ((IconTextView)findViewById(R.id.fileTab));
    this.fileTab.setOnClickListener(this.tabClickListener);
    TypedValue typedValue = new TypedValue();
    getContext().getTheme().resolveAttribute(R.attr.dialog_bg, typedValue, true);
    this.downloadPage = new DownloadExplorerView(context, this);
    // The addView index fixes the page order that selectTab and currentTab depend on: 0 is
    // downloads and 1 is files.
    this.contentFlipper.addView(this.downloadPage, 0);
    FileExplorerView fileExplorerView = new FileExplorerView(context, 0);
    this.filePage = fileExplorerView;
    this.contentFlipper.addView(this.filePage, 1);
    // Opens on the download tab; onStart may switch to another tab based on its arguments.
    selectTab(0);
    setOnKeyListener(this);
  }

  /**
   * Falls back to tab 0 when the flipper has no children.
   */
  private int currentTab()
  {
    return this.contentFlipper.getChildCount() > 0 ? this.contentFlipper.getDisplayedChild() : 0;
  }

  private void loadContent()
  {
  }

  /**
   * Unlike dismissSuper, this also calls notifyClosed, so the window manager learns the window is
   * gone.
   */
  @Override
  public void dismiss()
  {
    super.dismiss();
    notifyClosed();
  }

  /**
   * Dismisses without the notifyClosed call that dismiss adds.
   */
  final void dismissSuper()
  {
    super.dismiss();
  }

  @Override
  public void onDestroy()
  {
  }

  @Override
  public void onWindowClosed(int event)
  {
  }

  @Override
  public void onWindowStopped(int event, Bundle bundle)
  {
  }

  @Override
  public void onInit()
  {
  }

  /**
   * Menu (82) always dismisses the window. Back (4) on the file tab, on key-down, goes to the file
   * page. For the D-pad keys (19 to 23), only key-up events are acted on, and center (23) is
   * passed on. Up and down go to the current page, and left and right switch tabs or are consumed
   * at the edge. For example, releasing right on tab 0 calls selectTab(1) and returns true.
   */
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean handled;
    if (keyCode == 82)
    {
      dismiss();
      handled = true;
    }
    else if ((keyCode == 4) && (currentTab() == 1) && (event.getAction() == 0) && (this.filePage != null))
    {
      if (!this.filePage.hasFocus())
        this.filePage.requestFocus();
      this.filePage.onKeyDown(keyCode, event);
      handled = true;
    }
    else if ((keyCode != 20) && (keyCode != 22) && (keyCode != 19) && (keyCode != 21) && (keyCode != 23))
    {
      handled = false;
    }
    else if (event.getAction() != 1)
    {
      handled = false;
    }
    else if (keyCode == 23)
    {
      handled = false;
    }
    else
    {
      if (currentTab() == 0)
      {
        switch (keyCode)
        {
        case 19:
        case 20:
          if (this.downloadPage != null)
          {
            if (!this.downloadPage.hasFocus())
              this.downloadPage.requestFocus();
            this.downloadPage.dispatchKeyEvent(event);
          }
          return true;
        // Left on the first tab is consumed with no effect, as is right on the second tab.
        case 21:
          return true;
        case 22:
          selectTab(1);
          return true;
        default:
          break;
        }
      }
      else if (currentTab() == 1)
      {
        switch (keyCode)
        {
        case 19:
        case 20:
          if (this.filePage != null)
          {
            if (!this.filePage.hasFocus())
              this.filePage.requestFocus();
            this.filePage.dispatchKeyEvent(event);
          }
          return true;
        case 21:
          selectTab(0);
          return true;
        case 22:
          return true;
        default:
          break;
        }
      }
      handled = false;
    }
    return handled;
  }

  @Override
  public void onLoad()
  {
  }

  /**
   * onResume undoes this step by step, calling startUpdates on the download page and onAttached on
   * the file page.
   */
  @Override
  public void onPause()
  {
    this.downloadPage.onPause();
    this.filePage.onDetached();
  }

  public boolean notifyClosed()
  {
    // Always returns true after notifying the window manager.
    AppEngine.getInstance().getWindowManager().onWindowClosed(15);
    return true;
  }

  @Override
  public void onRefresh()
  {
  }

  @Override
  public void onResume()
  {
    this.downloadPage.startUpdates();
    this.filePage.onAttached();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    Bundle bundle = this.arguments;
    if (bundle != null)
    {
      // If the key is missing, Bundle.getInt returns 0, which selects the download tab.
      int tab = this.arguments.getInt("DOWNLOAD_TAB_TYPE");
      selectTab(tab);
    }
    // Without mounted external storage, a ShowToastRunnable is posted to a Handler on this thread
    // instead of loading content.
    if (!StoragePaths.isExternalMounted())
    {
      Handler handler = new Handler();
      ShowToastRunnable showToastRunnable = new ShowToastRunnable(this);
      handler.post(showToastRunnable);
    }
    else
    {
      try
      {
        loadContent();
      }
      catch (OutOfMemoryError error)
      {
        // Out-of-memory while loading is passed to AppEngine.onOutOfMemory instead of propagating
        // out of onStart.
        AppEngine.getInstance().onOutOfMemory(0);
      }
    }
  }

  @Override
  protected void onStop()
  {
    // The dialog and menu are dismissed before updates stop and the file page is released; the
    // superclass stop runs last.
    this.downloadPage.dismissDialog();
    this.filePage.dismissMenu();
    this.downloadPage.stopUpdates();
    this.filePage.release();
    super.onStop();
  }

  /**
   * Tabs other than 0 or 1 are ignored. The selected tab is made unclickable so tapping it again
   * does nothing. Only switching to tab 1 refreshes its page before showing it.
   */
  final void selectTab(int tab)
  {
    switch (tab)
    {
    default:
      return;
    case 0:
      this.downloadTab.setSelected(true);
      this.downloadTab.setClickable(false);
      this.fileTab.setSelected(false);
      this.fileTab.setClickable(true);
      this.contentFlipper.setDisplayedChild(0);
      return;
    // case 1 falls out of the switch into the file-tab code below.
    case 1:
    }
    this.downloadTab.setSelected(false);
    this.downloadTab.setClickable(true);
    this.fileTab.setSelected(true);
    this.fileTab.setClickable(false);
    this.filePage.refresh();
    this.contentFlipper.setDisplayedChild(1);
  }

  @Override
  public void setScreenSize(int width, int height)
  {
    super.setScreenSize(width, height);
    // The decor view is invalidated so the window redraws at the new size.
    getWindow().getDecorView().invalidate();
  }

  @Override
  public void setTitleBar(BrowserTitleBar titleBar)
  {
  }

  @Override
  public void setToolBar(ToolBar toolBar)
  {
  }
}
