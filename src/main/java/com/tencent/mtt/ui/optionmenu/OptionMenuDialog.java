/*
 * A dialog that holds a MttCustomMenuGrid of menu panels above the toolbar, sliding the grid in
 * when shown and out when dismissed. show(anchor) records the anchor, decides whether to animate
 * and calls Dialog.show only while the local showing flag is false. onCreate builds the layout
 * once and sets ready. onStart returns the grid to its first tab and plays the slide-in when
 * allowed. dismiss either starts a slide-out whose end goes to animationListener, or calls
 * dismissMenu, which restores toolbar state, calls the stored dismiss listener and only hides the
 * window so the instance can be shown again.
 */
package com.tencent.mtt.ui.optionmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.dialog.MttDialog;
import com.tencent.mtt.ui.layout.ImageItem;
import com.tencent.mtt.ui.window.MttWindow;

/**
 * A menu dialog class.
 */

public class OptionMenuDialog extends MttDialog {

  private ToolBar toolBar;
  protected MttWindow anchorWindow;

  private MttCustomMenuGrid menuGrid;
  private LinearLayout bottomSpace;
  private boolean shouldAnimate;
  /**
   * isShowing returns this flag in place of the platform's own state. It is set in show and
   * cleared in dismiss and dismissMenu, because this dialog is hidden rather than dismissed.
   */
  boolean showing = false;
  private int mode = 0;
  /**
   * Kept here as well as passed to the superclass so dismissMenu can call it directly, since
   * Dialog.hide does not call the dismiss listener.
   */
  private DialogInterface.OnDismissListener dismissListener;
  private Animation.AnimationListener animationListener = new DismissAnimationListener(this);

  /**
   * Becomes true only at the end of onCreate. Before that, show() cannot make the grid visible, so
   * it also turns off the slide-in for that first show.
   */
  private boolean ready = false;
  /**
   * Set by the first onStart. After that, show() calls onStart itself, because showing a hidden
   * dialog again does not make the platform run onStart.
   */
  private boolean started = false;

  public OptionMenuDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Turns off the window's own enter and exit animations so that only the grid's translate
    // animations play.
    getWindow().setWindowAnimations(0);

    setContentView(R.layout.option_menu);
    View root = this.findViewById(R.id.option_menu_root);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)root.getLayoutParams();
    params.width = RelativeLayout.LayoutParams.FILL_PARENT;
    params.height = RelativeLayout.LayoutParams.FILL_PARENT;

    root.setLayoutParams(params);

    bottomSpace = (LinearLayout)this.findViewById(R.id.bottom_space);

    bottomSpace.setOnClickListener(new OptionMenuDismissListener(this));

    ready = true;

    this.setCanceledOnTouchOutside(true);
    menuGrid = (MttCustomMenuGrid)this.findViewById(R.id.option_menu);

    menuGrid.setVisibility(View.GONE);

    showGrid();

  }

  public void setToolBar(ToolBar toolbar) {
    toolBar = toolbar;
  }

  public void bindToolBar(ToolBar toolbar) {
    setToolBar(toolbar);
  }

  public void setTheme(int theme) {
    applyTheme(theme);
  }

  public void updateOrientation() {
    if (menuGrid != null) {
      menuGrid.resetPanels();
    }
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Sizes the window to the full display width. Its height is the display height minus the toolbar
   * height, and minus the status bar height too when the status bar is shown. The window sits at
   * the top. For example, an 800-pixel display with a 38-pixel status bar and a 48-pixel toolbar
   * gives a 714-pixel window.
   */
  @Override
  public void applyWindowLayout() {
    int height;

    boolean statusBarShown = AppEngine.getInstance().getSettings().isStatusBarShown();

    Display display =
        ((WindowManager)this.getContext().getSystemService("window"))
            .getDefaultDisplay();

    // Keeps the window's fullscreen flag in step with the status bar setting, so the height used
    // below matches the area the window actually gets.
    if (!statusBarShown) {
      this.getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      height = display.getHeight();
    } else {
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // With the status bar visible, the height also subtracts
      // com.tencent.mtt.ui.window.WindowManager.statusBarHeight.
      height =
          display.getHeight() - com.tencent.mtt.ui.window.WindowManager.statusBarHeight;
    }

    int toolHeight =
        this.getContext().getResources()
            .getDimensionPixelSize(R.dimen.toolbar_height);

    height -= toolHeight;

    Window window = this.getWindow();
    WindowManager.LayoutParams wlmp = window.getAttributes();
    wlmp.gravity = Gravity.TOP;

    window.setLayout(display.getWidth(), height);

  }

  /**
   * The background and text colour come from attributes of the current application theme, not from
   * the theme argument. The argument only decides whether the grid is told to use night colours.
   */
  public void applyTheme(int theme) {
    if (menuGrid != null) {
      TypedValue tv = new TypedValue();
      AppEngine
          .getInstance()
          .getContext()
          .getTheme()
          .resolveAttribute(R.attr.option_menu_bg, tv, true);
      menuGrid.setBackgroundResource(tv.resourceId);
    }

    refreshGrid();

    TypedValue tempTypedValue = new TypedValue();

    Context context = AppEngine.getInstance().getContext();
    context.getTheme().resolveAttribute(R.attr.option_menu_textcolor,
        tempTypedValue, true);

    applyTextColor(context.getResources().getColor(tempTypedValue.resourceId),
        theme == R.style.BrowserThemeNight);
  }

  protected void refreshGrid() {
    if (menuGrid != null) {
      menuGrid.updatePanels();
    }
  }

  private void applyTextColor(int color, boolean isNight) {
    if (menuGrid != null) {
      menuGrid.applyColors(color, isNight);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    // On every start the grid goes back to its first tab and to its starting scroll, so a reopened
    // menu never shows where it was left.
    menuGrid.selectTabAt(0);
    menuGrid.resetScroll();

    boolean anim = AppEngine.getInstance().getSettings().isAnimationEnabled();
    // The slide-in moves the grid from one full grid height below its place up into place over 300
    // ms. shouldAnimate is false when show ran before onCreate finished or when refresh turned it
    // off.
    if (shouldAnimate && anim) {
      TranslateAnimation animation =
          new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
              Animation.RELATIVE_TO_SELF, 0.0f);

      animation.setDuration(300);

      animation.setInterpolator(new DampingInterpolator());

      menuGrid.startMenuAnimation(animation);

    }

    if (!started) {
      started = true;
    }

    // No null check here: setToolBar or bindToolBar must be called before the dialog starts.
    toolBar.setMenuPressed(true);
  }

  private void showGrid() {
    if (menuGrid != null) {
      menuGrid.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Overrides the platform dismiss. With animations on, the grid slides down by its own height
   * over 150 ms, and animationListener is left to finish the dismissal. With animations off,
   * dismissMenu runs at once. In both cases the window is only hidden; dismissImmediately is the
   * way to really dismiss it.
   */
  @Override
  public void dismiss() {
    // Cleared first, so isShowing already returns false while the slide-out is still running.
    showing = false;

    boolean anim = AppEngine.getInstance().getSettings().isAnimationEnabled();
    if (anim) {
      TranslateAnimation animation1 =
          new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
              0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

      animation1.setDuration(150);
      animation1.setInterpolator(new AccelerateDecelerateInterpolator());
      animation1.setAnimationListener(animationListener);

      TranslateAnimation animation2 =
          new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, -1.0f);

      animation2.setDuration(150);
      animation2.setInterpolator(new AccelerateDecelerateInterpolator());

      menuGrid.startAnimation(animation1);
    } else {
      dismissMenu();
    }
  }

  /**
   * anchorWindow and shouldAnimate must be set before onStart runs, whether the platform calls it
   * or the started branch below does.
   */
  public void show(MttWindow anchor) {
    this.anchorWindow = anchor;
    shouldAnimate = true;
    if (ready) {
      showGrid();
    } else {
      shouldAnimate = false;
    }

    if (started) {
      onStart();
    }

    // isShowing reads the local flag, so Dialog.show is called after a hide() as well, and is not
    // called twice while the menu is up.
    if (!isShowing()) {
      super.show();
      showing = true;
    }
  }

  /**
   * Called after a language change; subclasses reset the titles of the items they added.
   */
  public void refreshTitles() {
  }

  /**
   * While the menu is visible, refresh lays it out again without replaying the slide-in. The
   * selection state is refreshed either way, which needs menuGrid, so this must come after
   * onCreate.
   */
  public void refresh() {
    if (isShowing()) {
      shouldAnimate = false;
      refreshLayout();
      showGrid();
    } else {
      refreshLayout();
    }

    menuGrid.refreshSelection();
  }

  /**
   * Sets the toolbar's fullscreen mode back from settings unless fullscreen is locked, and unlinks
   * this popup from the toolbar. It then clears the showing flag and calls the stored listener.
   * Finally it hides the window, keeping the views it created for the next show.
   */
  public void dismissMenu() {

    if (toolBar != null) {
      if (!AppEngine.getInstance().isFullScreenLocked()) {
        toolBar.setFullScreenMode(AppEngine.getInstance().getSettings().isFullScreen());
      }
      toolBar.setPopupDialog((Dialog)null);
    }

    showing = false;
    if (this.dismissListener != null) {
      dismissListener.onDismiss(this);
    }

    hide();
  }

  /**
   * Goes straight to the platform dismiss, skipping the slide-out and the toolbar handling in
   * dismissMenu.
   */
  public void dismissImmediately() {
    super.dismiss();
  }

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dismissListener = listener;
    super.setOnDismissListener(listener);
  }

  @Override
  public boolean isShowing() {
    return showing;
  }

  /**
   * Creates a panel item and appends it to the grid. menuGrid exists only after onCreate, so items
   * can be added only once the dialog has been created.
   */
  public OptionMenuItem addItem(int iconResId, int labelResId,
      PanelListener listener) {
    OptionMenuItem item =
        new OptionMenuItem(this.getContext(), iconResId, labelResId, listener);

    int showingAppsCount = AppEngine.getInstance().getAppManager().getShowingAppsCount();
    // The setup item gets a red-dot badge only when two or more apps are showing and setup has not
    // been visited. For example, a count of 1 gives no badge, whatever the visited state.
    if (labelResId == R.string.menu_setup && showingAppsCount >= 2
        && !AppEngine.getInstance().getAppManager().hasVisitedSetup()) {
      ImageItem imageItem = new ImageItem();
      imageItem.setSize(AppEngine.getInstance().getResources().getDimensionPixelSize(
          R.dimen.redpoint_size), AppEngine.getInstance().getResources().getDimensionPixelSize(
          R.dimen.redpoint_size));
      imageItem.setDrawable(getContext().getResources().getDrawable(
          R.drawable.red_point));
      imageItem.setPosition(AppEngine.getInstance().getResources().getDimensionPixelSize(
          R.dimen.redpoint_x), AppEngine.getInstance().getResources().getDimensionPixelSize(
          R.dimen.redpoint_y));
      item.setBadge(imageItem);
    }

    menuGrid.addPanel(item);

    return item;
  }

  public void onDismissed() {

  }

}
