/*
 * Keeps the windows of an activity. Browser windows (ids of 100 and above, 100 being home) live in
 * a WindowContainer, while function windows (ids below 100) are built on demand, cached in a map
 * by id and shown over the current browser window. openWindow pauses the current window and shows
 * the target, and when the target is a browser window it also moves the shared bars onto it.
 * closeWindow releases a window and resumes whatever is current afterwards. Every path that
 * creates a browser window checks the window limit, inserts it at an index and tells listeners the
 * new count. setWindowContainer must come before nearly every other call.
 */
package com.tencent.mtt.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.PageSettings;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.engine.settings.AnimatedFunctionWindow;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.engine.webview.LongTextEditDialog;
import com.tencent.mtt.file.storage.SnapStorage;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.BookMarkManagementWindow;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.download.DownloadConfirmDialog;
import com.tencent.mtt.ui.download.DownloadWindow;
import com.tencent.mtt.ui.download.FileExplorerWindow;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuWithTitle;
import com.tencent.mtt.ui.dialog.MttDialog;
import com.tencent.mtt.ui.home.Home;
import com.tencent.mtt.ui.input.BrowserWindowAddressBar;
import com.tencent.mtt.ui.input.SearchInputWindow;
import com.tencent.mtt.ui.input.UrlInputWindow;
import com.tencent.mtt.ui.multiwindow.MultiWindowDialog;
import com.tencent.mtt.ui.optionmenu.OptionMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WindowManager
{
  /**
   * Hears the window count (getWindowCount) whenever a browser window is added or removed.
   */
  public interface WindowEventListener
  {
    void onWindowsChanged(int windowCount);
  }

  public static int statusBarHeight = 0;
  public static float dragThreshold = 500.0F;
  /**
   * This list is static, so it is shared by every WindowManager instance. addDialog keeps it free
   * of duplicates and dismissAllDialogs empties it.
   */
  private static final Vector openDialogs = new Vector();

  /**
   * Read once at construction; later changes arrive only through setFullScreen.
   */
  private boolean nightMode = AppEngine.getInstance().getDisplaySettings().isNightMode();
  private Activity activity;
  private int width;
  private int height;
  /**
   * Null until the first addEventListener; notifyListeners and removeEventListener both check for
   * that.
   */
  private List eventListeners;
  private WindowContainer windowContainer;
  /**
   * Function windows keyed by id. An entry lives from createFunctionWindow until closeWindow
   * removes it, so at most one window per id is open.
   */
  private Map functionWindows;
  private BrowserTitleBar titleBar;
  private ToolBar toolBar;
  /**
   * Only one long-text popup is tracked at a time; setPopupWindow dismisses the previous one.
   */
  private LongTextEditDialog popupWindow;
  private MttDialog dialog;
  /**
   * Holds the last value given to setWindowMode; it is never read back from the windows.
   */
  private int windowMode = 0;

  /**
   * Creates the one title bar and the one toolbar that attachBars later moves between windows,
   * each with a fixed view id. Width and height stay 0 until the first resize.
   */
  public WindowManager(Activity activity)
  {
    this.activity = activity;
    this.functionWindows = new HashMap(5);
    this.titleBar = new BrowserTitleBar(activity);
    this.titleBar.setId(2147483644);
    this.toolBar = new ToolBar(activity);
    this.toolBar.setId(Integer.MAX_VALUE);
  }

  /**
   * Must be called before openWindow, closeWindow, the newWindow family and the other calls that
   * reach the container. Only getCurrentWindow, getCurrentPage and newWindow(String, byte,
   * boolean) check for a null container.
   */
  public void setWindowContainer(WindowContainer container)
  {
    this.windowContainer = container;
  }

  /**
   * Duplicates are not filtered, so a listener added twice is called twice per change.
   */
  public void addEventListener(WindowEventListener listener)
  {
    if (this.eventListeners == null) {
      this.eventListeners = new ArrayList();
    }
    this.eventListeners.add(listener);
  }

  public void removeEventListener(WindowEventListener listener) {
    if (this.eventListeners != null)
      this.eventListeners.remove(listener);
  }

  /**
   * Work is done only when the size differs from the stored one, but the stored size is updated
   * either way. Function windows that are not showing are skipped and keep their old size.
   * Example: resize(480, 800) twice in a row pushes the size once; a first resize(0, 0) does
   * nothing, because the fields start at 0.
   */
  public void resize(int w, int h) {
    if ((this.width != w) || (this.height != h)) {
      MttWindow window = getCurrentWindow();
      if (window != null) {
        window.setScreenSize(w, h);
      }

      if (this.functionWindows.size() > 0) {
        for (MttWindow functionWindow : (Collection<MttWindow>) this.functionWindows.values()) {
          if (((MttFunctionWindow)functionWindow).isShowing()) {
            ((MttFunctionWindow)functionWindow).setScreenSize(w, h);
          }
        }
      }

      if (this.popupWindow != null) {
        this.popupWindow.onScreenSizeChanged();
      }

      if (this.dialog != null) {
        this.dialog.onScreenSizeChanged();
      }

      MultiWindowDialog.getInstance().onResized(w, h);
    }

    this.width = w;
    this.height = h;
  }

  /**
   * Each listener gets getWindowCount read at call time, so it sees the container after the add or
   * remove that triggered the call.
   */
  private void notifyListeners() {
    if (this.eventListeners != null)
      for (WindowEventListener listener : (List<WindowEventListener>) this.eventListeners)
        listener.onWindowsChanged(getWindowCount());
  }

  public MttWindow openWindow(int id)
  {
    return openWindow(id, null);
  }

  public MttWindow openWindow(int id, MttWindowEventListener listener) {
    return openWindow(id, listener, null);
  }

  /**
   * If the id is already current, the window only has its visibility state reset from nightMode,
   * and no onPause or onResume runs. Otherwise the current window is paused first. Ids below 100
   * then become function windows shown over it, and ids of 100 and above come from the container,
   * with home built for 100. When no window exists for the id, null is returned and the old window
   * stays paused.
   */
  public MttWindow openWindow(int id, MttWindowEventListener listener, Bundle data) {
    int activeWindowId = this.windowContainer.getCurrentWindowId();
    MttWindow currentWindow = getCurrentWindow();
    MttWindow activeWindow;
    if ((activeWindowId == id) && (currentWindow != null)) {
      currentWindow.setVisibilityState(isNightMode(), false);
      activeWindow = currentWindow;
    } else {
      if (currentWindow != null) {
        currentWindow.onPause();
      }

      // Function windows never enter the container, so showing one leaves getCurrentWindowId and
      // getCurrentWindow on the browser window below.
      if (id < 100) {
        activeWindow = createFunctionWindow(id);
        if (activeWindow != null) {
          // Listener and arguments are replaced on every open, before showWindow. A cached window
          // reopened by another caller therefore reports to that caller's listener.
          activeWindow.onResume();
          ((MttFunctionWindow)activeWindow).setEventListener(listener);
          ((MttFunctionWindow)activeWindow).setArguments(data);
          ((MttFunctionWindow)activeWindow).showWindow();
        }
      } else {
        activeWindow = getWindow2(id);
        if (activeWindow != null) {
          if (currentWindow != null) {
            currentWindow.onRefresh();
          }
          // attachBars detaches the shared toolbar, and for non-browser windows the title bar,
          // from whichever view held them, so the window being left loses them.
          attachBars(activeWindow);
          activeWindow.setScreenSize(this.width, this.height);
          activeWindow.onResume();
          this.windowContainer.showWindow(id);
        }
      }
      // new Handler() binds to the calling thread's Looper, so openWindow must run on a thread
      // that has one. WindowOpenedTask runs only after the current message finishes, not inside
      // this call.
      Handler handler = new Handler();
      if (activeWindow != null) {
        handler.post(new WindowOpenedTask(this, activeWindow));
      }
    }
    return activeWindow;
  }

  /**
   * A non-BrowserWindow gets the shared title bar, after its menu is dismissed and it is detached
   * from its old parent. A BrowserWindow gets a new address bar only when it has none, so an
   * existing one is kept. Every window then gets the shared toolbar, detached first, because an
   * Android view can have only one parent.
   */
  private void attachBars(MttWindow window) {
    if (!(window instanceof BrowserWindow)) {
      if (this.titleBar != null) {
        this.titleBar.dismissMenu();
      }

      if (this.titleBar.getParent() != null) {
        ((ViewGroup)this.titleBar.getParent()).removeView(this.titleBar);
      }

      window.setTitleBar(this.titleBar);
    } else if (((BrowserWindow)window).getAddressBar() == null) {
      BrowserWindowAddressBar addressBar = null;
      addressBar = new BrowserWindowAddressBar(this.activity);
      if (addressBar.getParent() != null) {
        ((ViewGroup)addressBar.getParent()).removeView(addressBar);
      }

      ((BrowserWindow)window).setAddressBar(addressBar);
    }
    if (this.toolBar.getParent() != null) {
      ((ViewGroup)this.toolBar.getParent()).removeView(this.toolBar);
    }

    window.setToolBar(this.toolBar);
  }

  /**
   * The field is cleared before dismiss. A dismiss callback that calls setPopupWindow or
   * dismissPopupWindow therefore finds it null and does not dismiss again. Passing null just
   * dismisses the old popup.
   */
  public void setPopupWindow(LongTextEditDialog popup)
  {
    if (this.popupWindow != null) {
      LongTextEditDialog currentPopup = this.popupWindow;
      this.popupWindow = null;
      currentPopup.dismiss();
    }
    this.popupWindow = popup;
  }

  /**
   * The field stays set, so the dismissed popup is still told about resizes until setPopupWindow
   * replaces it.
   */
  public void dismissPopupWindow() {
    if (this.popupWindow != null)
      this.popupWindow.dismiss();
  }

  /**
   * This is the one dialog told about screen size changes and returned by getFocus and
   * getCurrentPopup; null clears it.
   */
  public void setDialog(MttDialog dialog)
  {
    this.dialog = dialog;
  }

  public MttDialog getDialog()
  {
    return this.dialog;
  }

  /** The dialog over the page (image viewer, text editor), or null: pop menus wait for it. */
  public MttDialog getFocus()
  {
    return getDialog();
  }

  /**
   * Each listed id reuses the window cached in functionWindows, or builds a new one and caches it.
   * Example: openWindow(5) twice builds one SearchInputWindow and shows it both times. Unlisted
   * ids such as 2, 8 or 12 return null, which openWindow treats as nothing to show. Id 10 builds
   * nothing and returns only what is already cached under it.
   */
  private MttWindow createFunctionWindow(int id)
  {
    MttWindow window = null;

    switch (id) {
    case 1:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new FavoriteWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;
    case 3:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new AnimatedFunctionWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;
    case 4:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new SpeedDialWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;
    case 5:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new SearchInputWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;
    case 6:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new UrlInputWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;
    case 7:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new BookMarkManagementWindow(this.activity);
        this.functionWindows.put(id, window);
      }

      break;
    case 9:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new ImageCapturePreviewWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      ((ImageCapturePreviewWindow)window).setBitmap(SnapStorage.pendingImage);
      SnapStorage.pendingImage = null;

      break;
    case 13:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new FileExplorerWindow(this.activity, 0);
        this.functionWindows.put(id, window);
      }
      break;
    case 14:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new FileExplorerWindow(this.activity, 1);
        this.functionWindows.put(id, window);
      }
      break;

    case 16:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new DownloadConfirmDialog(this.activity);
        this.functionWindows.put(id, window);
      }
      break;

    case 17:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new FunctionBrowserWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;

    case 15:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new DownloadWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;
    case 10:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) this.functionWindows.put(id, window);

      break;
    case 21:
      window = (MttWindow)this.functionWindows.get(id);
      if (window == null) {
        window = new EditEvernoteWindow(this.activity);
        this.functionWindows.put(id, window);
      }
      break;
    }

    return window;
  }

  /**
   * Only id 100 is created on demand: a Home is inserted at index 0 and given focus. Any other id
   * missing from the container yields null.
   */
  public MttWindow getWindow2(int id) {
    MttBrowserWindow browserWindow = this.windowContainer.getWindow(id);
    if ((id == 100) && (browserWindow == null)) {
      browserWindow = new Home(this.activity);
      this.windowContainer.addWindow(browserWindow, 0);
      browserWindow.requestFocus();
    }
    return browserWindow;
  }

  public void closeWindow(int id) {
    closeWindow(id, null);
  }

  /**
   * Ids of 100 and above are removed from the container, released, and reported to listeners. The
   * new current window is set up only when the closed one was current. If none is left, home is
   * reopened through openWindow so a window is shown again.
   */
  public void closeWindow(int id, Bundle data) {
    if (id >= 100) {
      int activeWindowId = this.windowContainer.getCurrentWindowId();
      MttBrowserWindow browserWindow = this.windowContainer.removeWindow(id);
      boolean showSettings = false;
      boolean isImageOpen = false;
      if ((browserWindow instanceof BrowserWindow)) {
        // Both flags are read before onRelease. They decide below whether the task goes to the
        // background.
        showSettings = ((BrowserWindow)browserWindow).hasSnapshot();
        isImageOpen = ((BrowserWindow)browserWindow).hasSelection();
      }
      if (browserWindow != null) {
        browserWindow.onRelease();
      }
      notifyListeners();
      if (id == activeWindowId) {
        MttBrowserWindow currentWindow = (MttBrowserWindow)getCurrentWindow();
        if (currentWindow == null) {
          // moveTaskToBack(true) sends the whole task behind other apps. This is skipped while the
          // engine keeps the app in front, or when the closed window reported hasSelection.
          if ((!AppEngine.getInstance().isKeepForeground()) && (!isImageOpen)) {
            ((Activity)AppEngine.getInstance().getContext()).moveTaskToBack(true);
          }
          openWindow(100);
          currentWindow = (MttBrowserWindow)getCurrentWindow();
          if (currentWindow == null) return;
        }
        else if ((showSettings) && (!AppEngine.getInstance().isKeepForeground()) && (!isImageOpen)) {
          ((Activity)AppEngine.getInstance().getContext()).moveTaskToBack(true);
        }
        // The closed window was current and so held the shared bars; they are reattached to the
        // window that replaces it.
        attachBars(currentWindow);
        currentWindow.setScreenSize(this.width, this.height);
        currentWindow.onResume();

        if ((currentWindow instanceof BrowserWindow)) {
          BrowserWindow browser = (BrowserWindow)currentWindow;
          // Here night comes from the browser settings, not the nightMode field that openWindow
          // uses. A window in fullscreen mode (2) is also treated as on.
          boolean isNightMode = AppEngine.getInstance().getBrowserSettings().isNightMode();
          browser.setVisibilityState((browser.getWindowMode() == 2) || (isNightMode), false);
        }
      }
    }
    else {
      // The window leaves the map first, so getWindowById no longer finds it. The bundle reaches
      // it via setExtras before it is paused, dismissed and released, in that order. The current
      // window is resumed afterwards, even for an id that was not open, balancing the onPause that
      // openWindow gave it.
      MttFunctionWindow functionWindow = (MttFunctionWindow)this.functionWindows.remove(Integer.valueOf(id));
      if (functionWindow != null) {
        functionWindow.setExtras(data);
        functionWindow.onPause();
        functionWindow.dismiss();
        functionWindow.onRelease();
      }
      MttWindow currentWindow = getCurrentWindow();
      if (currentWindow != null)
        currentWindow.onResume();
    }
  }

  public int getWindowCount()
  {
    return this.windowContainer.getWindowCount();
  }

  /**
   * Routes on the same 100 boundary as openWindow. Unlike getWindow2, it never creates home.
   */
  public MttWindow getWindowById(int id) {
    return id < 100 ? (MttWindow)this.functionWindows.get(Integer.valueOf(id)) : this.windowContainer.getWindow(id);
  }

  /**
   * Returns null before setWindowContainer. A shown function window is never returned, since it is
   * not in the container.
   */
  public MttWindow getCurrentWindow() {
    return this.windowContainer != null ? this.windowContainer.getCurrentWindow() : null;
  }

  /**
   * Wraps each window in the container's order. No bitmap is taken here; each WindowSnapshot
   * captures on demand.
   */
  public List getSnapshots(int w, int h) {
    List snapshots = new ArrayList(this.windowContainer.getWindowCount());
    List windowOrder = this.windowContainer.getWindowOrder();
    for (Integer id : (List<Integer>) windowOrder) {
      MttBrowserWindow browserWindow = this.windowContainer.getWindow(id.intValue());
      snapshots.add(new WindowSnapshot(browserWindow));
    }
    return snapshots;
  }

  /**
   * Keeps only ids strictly above 100 whose window is a BrowserWindow, so home is left out.
   * Example: order [100, 101, 103], where only 103 is a BrowserWindow, gives [103].
   */
  public List getBrowserWindows() {
    List browserWindows = new ArrayList(this.windowContainer.getWindowCount());
    List windowOrder = this.windowContainer.getWindowOrder();
    for (Integer id : (List<Integer>) windowOrder) {
      if (id.intValue() > 100) {
        if (this.windowContainer.getWindow(id.intValue()) instanceof BrowserWindow)
          browserWindows.add((BrowserWindow)this.windowContainer.getWindow(id.intValue()));
      }
    }
    return browserWindows;
  }

  /**
   * Ids of 100 or below are ignored. A missing id gets null from getWindow2, which fails the
   * instanceof test, so nothing loads.
   */
  public void loadUrl(int windowId, byte type, String url) {
    if (windowId > 100) {
      if (getWindow2(windowId) instanceof BrowserWindow) {
        BrowserWindow window = (BrowserWindow)getWindow2(windowId);
        if (window != null) {
          window.loadUrlWithType(url, type);
        }
      }
    }
  }

  public void loadUrlInWindow(int windowId, byte type, String url) {
    if (windowId > 100) {
      MttWindow window = getWindow2(windowId);
      if ((window instanceof BrowserWindow)) {
        BrowserWindow browserWindow = (BrowserWindow)window;
        browserWindow.loadUrlInternal(url, type, true);
      }
    }
  }

  /**
   * Returns -1 without a container; otherwise the window goes right after the current one, e.g. at
   * index 3 when the current index is 2. Low memory only shows a toast, and the window is still
   * created.
   */
  public int newWindow(String url, byte type, boolean background)
  {
    int newWindowIndex = 0;

    if (this.windowContainer == null) return -1;
    long memoryNeed = 2097152L;
    long memoryFree = AppEngine.getInstance().getAvailableMemory();
    if (memoryFree < memoryNeed) {
      ToastManager.showResource(R.string.out_of_memory, 1);
    }
    Log.i("WindowManager", "--------" + memoryFree + "----------");
    newWindowIndex = newWindowAt(url, type, background, this.windowContainer.getCurrentWindowIndex() + 1);

    return newWindowIndex;
  }

  /**
   * Returns the new id, -1 at the limit (after a toast), or 0 when building the window throws
   * OutOfMemoryError. The address bar is attached here because a background window never passes
   * through openWindow's attachBars. Listeners hear of the window after insertion and before it is
   * opened.
   */
  public int newWindowAt(String url, byte type, boolean background, int where) {
    int newWindowId = -1;
    if (isWindowLimitReached()) {
      ToastManager.showResource(R.string.win_num_over, 0);
    }
    else {
      try {
        BrowserWindow window = new BrowserWindow(this.activity, url);
        if (window.getAddressBar() == null) {
          BrowserWindowAddressBar addressBar = null;
          addressBar = new BrowserWindowAddressBar(this.activity);
          if (addressBar.getParent() != null) {
            ((ViewGroup)addressBar.getParent()).removeView(addressBar);
          }

          window.setAddressBar(addressBar);
        }
        window.onResume();
        window.setScreenSize(this.width, this.height);
        this.windowContainer.addWindow(window, where);
        notifyListeners();
        if (!background) {
          openWindow(window.getMttWindowId());
        }
        window.loadUrlWithType(url, type);
        window.setVisibilityState(isNightMode(), false);
        newWindowId = window.getMttWindowId();
      }
      catch (OutOfMemoryError e) {
        AppEngine.getInstance().showMessage(R.string.oom_tip_loadfailed);
        newWindowId = 0;
      }

    }

    return newWindowId;
  }

  /**
   * Always brings the window to the front, right after the current one, and uses the
   * three-argument BrowserWindow constructor. No address bar is set here; attachBars in openWindow
   * adds one. Returns -1 at the limit and 0 on OutOfMemoryError.
   */
  public int newWindow(String url, byte type) {
    int newWindowIndex = 0;
    newWindowIndex = this.windowContainer.getCurrentWindowIndex() + 1;
    int newWindowId = -1;

    if (isWindowLimitReached()) {
      ToastManager.showResource(R.string.win_num_over, 0);
    }
    else
    {
      try {
        BrowserWindow window = new BrowserWindow(this.activity, url, (byte)1);
        window.onResume();
        window.setScreenSize(this.width, this.height);
        this.windowContainer.addWindow(window, newWindowIndex);
        notifyListeners();
        openWindow(window.getMttWindowId());
        window.loadUrlWithType(url, type);

        window.setVisibilityState(isNightMode(), false);
        newWindowId = window.getMttWindowId();
      }
      catch (OutOfMemoryError e)
      {
        AppEngine.getInstance().showMessage(R.string.oom_tip_loadfailed);
        newWindowId = 0;
      }
    }
    return newWindowId;
  }

  /**
   * Ids above 100 load the body into that existing window, and negative ids open a new window at
   * the end. Ids from 0 to 100 do nothing.
   */
  public void openWindowWithData(int windowId, String url, RequestBody data, boolean background)
  {
    if (windowId > 100) {
      MttWindow window = getWindow2(windowId);
      if ((window instanceof BrowserWindow)) {
        BrowserWindow browserWindow = (BrowserWindow)window;
        if (browserWindow != null) {
          browserWindow.loadUrlInWk(url, data);
        }
      }
    } else if (windowId < 0) {
      newWindowWithData(url, data, background);
    }
  }

  /**
   * The index equals the current count, so the window is appended; with 4 windows it goes to index
   * 4.
   */
  private int newWindowWithData(String url, RequestBody data, boolean background) {
    int newWindowId = 0;
    int newWindowIndex = 0;
    newWindowIndex = getWindowCount();
    newWindowId = newWindowAt(url, data, background, newWindowIndex);
    return newWindowId;
  }

  /**
   * Appends and brings the window to the front. There is no OutOfMemoryError catch here, so one
   * propagates to the caller; returns -1 at the limit.
   */
  public int newWindow(String url, RequestBody data) {
    int newWindowIndex = 0;
    int newWindowId = -1;
    newWindowIndex = getWindowCount();

    if (isWindowLimitReached()) {
      ToastManager.showResource(R.string.win_num_over, 0);
    }
    else
    {
      BrowserWindow window = new BrowserWindow(this.activity, url);
      this.windowContainer.addWindow(window, newWindowIndex);
      notifyListeners();
      openWindow(window.getMttWindowId());
      window.loadUrlWithCallback(url, data);

      window.setVisibilityState(isNightMode(), false);
      newWindowId = window.getMttWindowId();
    }
    return newWindowId;
  }

  /**
   * For a background window, openWindow gets the current window's id. Since that id is already
   * current, the call only resets its visibility state. getCurrentWindow must be non-null on that
   * path.
   */
  private int newWindowAt(String url, RequestBody data, boolean background, int where) {
    int newWindowId = -1;
    if (isWindowLimitReached()) {
      ToastManager.showResource(R.string.win_num_over, 0);
    }
    else
    {
      BrowserWindow window = new BrowserWindow(this.activity, url);
      this.windowContainer.addWindow(window, where);
      notifyListeners();
      if (background)
        openWindow(getCurrentWindow().getMttWindowId());
      else {
        openWindow(window.getMttWindowId());
      }
      window.loadUrlInWk(url, data);

      window.setVisibilityState(isNightMode(), false);
      newWindowId = window.getMttWindowId();
    }

    return newWindowId;
  }

  /**
   * Inserts right after the current window; background still decides whether it comes to the
   * front.
   */
  public int newBackgroundWindow(String url, byte type, boolean background) {
    int newWindowIndex = 0;
    newWindowIndex = this.windowContainer.getCurrentWindowIndex() + 1;
    return newBackgroundWindowAt(url, type, background, newWindowIndex);
  }

  /**
   * Attaches no address bar and loads through loadUrlInternal. Afterwards it closes every function
   * window, whether or not the new window came to the front.
   */
  public int newBackgroundWindowAt(String url, byte type, boolean background, int where) {
    int newWindowId = -1;
    if (isWindowLimitReached()) {
      ToastManager.showResource(R.string.win_num_over, 0);
    }
    else {
      try {
        BrowserWindow window = new BrowserWindow(this.activity, url);
        this.windowContainer.addWindow(window, where);
        notifyListeners();
        if (background)
          openWindow(getCurrentWindow().getMttWindowId());
        else {
          openWindow(window.getMttWindowId());
        }
        window.loadUrlInternal(url, type, true);
        window.setVisibilityState(isNightMode(), false);
        closeAllFunctionWindows();
        newWindowId = window.getMttWindowId();
      }
      catch (OutOfMemoryError e) {
        AppEngine.getInstance().showMessage(R.string.oom_tip_loadfailed);
        newWindowId = 0;
      }
    }
    return newWindowId;
  }

  /**
   * Gives the window a null url and attaches the bars at once, which moves the shared toolbar off
   * the window that held it. The window is not resumed, sized, opened or loaded. Returns null at
   * the limit.
   */
  public BrowserWindow createBlankWindow(int where) {
    BrowserWindow window = null;
    if (isWindowLimitReached()) {
      ToastManager.showResource(R.string.win_num_over, 0);
    }
    else {
      window = new BrowserWindow(this.activity, null);
      attachBars(window);
      this.windowContainer.addWindow(window, where);
      notifyListeners();

      window.setVisibilityState(isNightMode(), false);
    }

    return window;
  }

  /**
   * Home windows are not counted, and the limit is reached at 11. Example: home plus 11 pages
   * counts 11 and returns true; home plus 10 counts 10 and returns false.
   */
  public boolean isWindowLimitReached()
  {
    int size = 0;
    Collection<MttBrowserWindow> windows = this.windowContainer.getWindows();
    for (MttBrowserWindow window : windows) {
      if (!(window instanceof Home)) {
        size++;
      }
    }
    return size >= 11;
  }

  /**
   * Takes an ActivityInfo screen-orientation constant. getOrientation returns the requested value,
   * not the device's physical orientation.
   */
  public void setOrientation(int orientation) {
    this.activity.setRequestedOrientation(orientation);
  }

  public void setScreenOrientation(int orientation) {
    setOrientation(orientation);
  }

  public int getOrientation() {
    return this.activity.getRequestedOrientation();
  }

  /**
   * The values are copied to an array because closeWindow removes map entries during the loop.
   * Each close also resumes the current window, so it gets onResume once per window closed.
   */
  public void closeAllFunctionWindows() {
    if (this.functionWindows.size() > 0) {
      Object[] funWindows = this.functionWindows.values().toArray();
      for (int i = funWindows.length - 1; i >= 0; i--)
        closeWindow(((MttFunctionWindow)funWindows[i]).getMttWindowId());
    }
  }

  /**
   * Only cached windows that report isShowing count.
   */
  public boolean hasShowingFunctionWindow()
  {
    if (this.functionWindows.size() > 0) {
      for (MttWindow functionWindow : (Collection<MttWindow>) this.functionWindows.values()) {
        if (((MttFunctionWindow)functionWindow).isShowing())
          return true;
      }
    }
    return false;
  }

  /**
   * The raw argument is stored as nightMode, which isNightMode and later window creation read. The
   * applied value is widened with the current window's mode 2. Example: setFullScreen(false) while
   * the current BrowserWindow is in mode 2 stores false but passes true to every window. Only the
   * current window gets true as the second argument.
   */
  public void setFullScreen(boolean fullScreen) {
    this.nightMode = fullScreen;
    MttWindow currentWindow = getCurrentWindow();
    if ((currentWindow instanceof BrowserWindow)) {
      fullScreen = (fullScreen) || (((BrowserWindow)currentWindow).getWindowMode() == 2);
    }

    if (this.windowContainer.getWindowCount() > 0) {
      Collection<MttBrowserWindow> windows = this.windowContainer.getWindows();
      for (MttBrowserWindow window : windows) {
        if (window == currentWindow)
          window.setVisibilityState(fullScreen, true);
        else {
          window.setVisibilityState(fullScreen, false);
        }
      }
    }

    if (this.functionWindows.size() > 0) {
      for (MttWindow functionWindow : (Collection<MttWindow>) this.functionWindows.values())
        functionWindow.setVisibilityState(fullScreen, false);
    }
  }

  public boolean isNightMode()
  {
    return this.nightMode;
  }

  /**
   * The context theme and the saved theme change first, then the two pop-menu instances are
   * recreated with the activity.
   */
  public void applyTheme(int themeId)
  {
    AppEngine.getInstance().getContext().setTheme(themeId);
    AppEngine.getInstance().getStartupSettings().setCurrentTheme(themeId);
    OptionMenu.showGrid().setTheme(themeId);
    MttCenterPopMenu.createInstance(this.activity);
    MttCenterPopMenuWithTitle.createInstance(this.activity);

    if (this.functionWindows.size() > 0) {
      // Ids are collected first, because reopening writes into functionWindows and a map's values
      // cannot change while they are being iterated.
      List orderList = new ArrayList();
      for (MttWindow window : (Collection<MttWindow>) this.functionWindows.values()) {
        int id = window.getMttWindowId();
        if (id == 12) { window.setTheme2(themeId);
        }
        else {
          orderList.add(Integer.valueOf(id));
        }
      }
      if (orderList.size() > 0) {
        // Reopening follows ascending id, not hash order; e.g. open windows 7 and 3 are reopened
        // as 3 then 7.
        Collections.sort(orderList);
        Handler handler = new Handler();
        for (int i = 0; i < orderList.size(); i++) {
          MttFunctionWindow window = (MttFunctionWindow)this.functionWindows.get(orderList.get(i));
          // Removal makes createFunctionWindow build a fresh window for listed ids. That window is
          // reopened with the old listener and arguments, and the old instance goes to a task that
          // runs after this method returns.
          this.functionWindows.remove(orderList.get(i));
          openWindow(((Integer)orderList.get(i)).intValue(), window.getEventListener(), window.getArguments());
          handler.post(new ThemeChangedTask(this, window));
        }
      }
    }

    // Browser windows are themed with the current one first.
    if (this.windowContainer.getWindowCount() > 0) {
      MttWindow current = getCurrentWindow();
      if (current != null) {
        current.setTheme2(themeId);
      }
      Collection<MttBrowserWindow> windows = this.windowContainer.getWindows();
      for (MttBrowserWindow window : windows) {
        if (window != current) {
          window.setTheme2(themeId);
        }
      }
    }
    MultiWindowDialog.getInstance().requestSelect(themeId);
    // getThemeMode reads the theme saved above, so choosing the night style stores the night
    // brightness.
    AppEngine.getInstance().getBrowserSettings().setBrightness(getThemeMode());

    PageSettings pageSettings = new PageSettings();
    pageSettings.setTextSize(themeId);
    AppEngine.getServiceCenter().getSettingsDispatcher().dispatch(pageSettings);
  }

  public void onThemeChanged(int oldThemeId) {
    onThemeApplied(oldThemeId);
  }

  public void onThemeApplied(int oldThemeId)
  {
  }

  /**
   * At night the window brightness is capped at 0.102, but only when the system setting (read with
   * default 0) is above 26. By day it is set to -1, so the window follows the system brightness
   * again. Example: a system value of 200 at night gives 0.102; a value of 20 leaves the window's
   * brightness unchanged.
   */
  public void applyDayNight(boolean dayMode)
  {
    int currentBrightness = Settings.System.getInt(this.activity
      .getContentResolver(), "screen_brightness", 0);

    Window window = ((Activity)AppEngine.getInstance().getContext()).getWindow();
    android.view.WindowManager.LayoutParams lp = window.getAttributes();
    if (dayMode) {
      lp.screenBrightness = -1.0F;
    } else {
      if (currentBrightness > 26) {
        lp.screenBrightness = 0.102F;
      }
    }

    window.setAttributes(lp);

    if (dayMode)
      applyTheme(R.style.BrowserThemeDefault);
    else {
      applyTheme(R.style.BrowserThemeNight);
    }

    // Only the current browser window keeps its web view running.
    MttWindow curWindow = getCurrentWindow();
    if ((curWindow != null) && (curWindow.getMttWindowId() > 100) && ((curWindow instanceof BrowserWindow))) {
      ((BrowserWindow)curWindow).resumeWebView();
    }

    // Every other browser window above 100 is paused. The night mask in the container's parent is
    // then made VISIBLE (0) at night and GONE (8) by day.
    Collection<MttBrowserWindow> windows = this.windowContainer.getWindows();
    for (MttBrowserWindow browserWindow : windows) {
      if ((browserWindow != curWindow) && 
        (browserWindow.getMttWindowId() > 100) && ((browserWindow instanceof BrowserWindow))) {
        ((BrowserWindow)browserWindow).pauseWebView();
      }
    }
    ((ViewGroup)this.windowContainer.getParent()).findViewById(R.id.night_mask).setVisibility(dayMode ? 8 : 0);
  }

  /**
   * Returns a brightness value: the night brightness while the saved theme is the night style, and
   * the normal brightness otherwise.
   */
  public int getThemeMode()
  {
    StartupSettings startupSetting = AppEngine.getInstance().getStartupSettings();
    int settingBrightness = startupSetting.getBrightness();
    if (startupSetting.getCurrentTheme() == R.style.BrowserThemeNight)
    {
      settingBrightness = startupSetting.getNightBrightness();
    }
    return settingBrightness;
  }

  public int getMaskVisibility(int mode) {
    return getNightMaskVisibility(mode);
  }

  /**
   * The result depends only on the startup light setting: GONE (8) when it is on, VISIBLE (0)
   * otherwise.
   */
  public int getNightMaskVisibility(int mode) {
    return AppEngine.getInstance().getStartupSettings().isLightOpened() ? 8 : 0;
  }

  /**
   * Dismisses tracked dialogs, then releases each browser window above 100 and home. The windows
   * stay in the container, and onShow reloads them with onLoad.
   */
  public void onHide() {
    dismissAllDialogs();
    List browserWindows = getBrowserWindows();
    for (int i = 0; i < browserWindows.size(); i++) {
      ((BrowserWindow)browserWindows.get(i)).onRelease();
    }
    MttWindow homeWindow = getWindowById(100);
    if (homeWindow != null)
      homeWindow.onRelease();
  }

  /**
   * Mirrors onHide: home, then each browser window above 100, gets onLoad. After that the grid
   * option menu is told it was dismissed.
   */
  public void onShow()
  {
    MttWindow homeWindow = getWindowById(100);
    if (homeWindow != null) {
      homeWindow.onLoad();
    }
    List browserWindows = getBrowserWindows();
    if (browserWindows != null) {
      for (BrowserWindow browserWindow : (List<BrowserWindow>) browserWindows) {
        browserWindow.onLoad();
      }
    }
    OptionMenu showGrid = OptionMenu.showGrid();
    if (showGrid != null)
      showGrid.onDismissed();
  }

  /**
   * Only the current window hears start and stop; other windows stay as they are.
   */
  public void onStart()
  {
    MttWindow window = getCurrentWindow();
    if (window != null)
      window.onShow();
  }

  public void onStop()
  {
    MttWindow window = getCurrentWindow();
    if (window != null)
      window.onHide();
  }

  public int getWidth()
  {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  /**
   * Returns true only when the dialog was newly added; null and already tracked dialogs give
   * false. Matching uses equals through indexOf.
   */
  public boolean addDialog(Dialog dialog)
  {
    boolean result = false;
    if (dialog == null)
      return result;
    if (-1 == openDialogs.indexOf(dialog)) {
      result = true;
      openDialogs.add(dialog);
    }
    return result;
  }

  public boolean addListener(Dialog dialog) {
    return addDialog(dialog);
  }

  public void removeListener(Dialog dialog) {
    removeDialog(dialog);
  }

  public MttWindow showWindow(int id, MttWindowEventListener listener) {
    return openWindow(id, listener);
  }

  /**
   * The window mode of the whole browser (0 normal, 1 light toolbar, 2 fullscreen); every browser
   * window is switched to it.
   */
  public void setWindowMode(int mode) {
    this.windowMode = mode;
    // Only windows returned by getBrowserWindows are switched, so home keeps its mode. Windows
    // created later are not switched here.
    for (BrowserWindow window : (List<BrowserWindow>) getBrowserWindows()) {
      window.setWindowMode((byte) mode);
    }
  }

  public int getWindowMode() {
    return this.windowMode;
  }

  /**
   * Untracking does not dismiss the dialog, and null or untracked dialogs are ignored.
   */
  public void removeDialog(Dialog dialog) {
    if ((dialog == null) || (-1 == openDialogs.indexOf(dialog)))
      return;
    openDialogs.remove(dialog);
  }

  /**
   * Showing dialogs are dismissed; then every tracked dialog, showing or not, is forgotten.
   */
  public void dismissAllDialogs() {
    for (Dialog dialog : (Vector<Dialog>) openDialogs) {
      if ((dialog != null) && (dialog.isShowing())) {
        dialog.dismiss();
      }
    }
    openDialogs.clear();
  }

  // Names other callers use for the calls above.

  public MttWindow onUIEvent(int id, MttWindowEventListener listener) {
    return openWindow(id, listener);
  }

  public MttWindow onUIEvent(int id, MttWindowEventListener listener, Bundle data) {
    return openWindow(id, listener, data);
  }

  public MttWindow dispatchEvent(int id, MttWindowEventListener listener) {
    return openWindow(id, listener);
  }

  public MttWindow dispatchEvent(int id, MttWindowEventListener listener, Bundle data) {
    return openWindow(id, listener, data);
  }

  /**
   * A function window reporting its result: it is closed and its listener gets the bundle.
   */
  public void dispatchEvent(int id, Bundle data) {
    closeWindow(id, data);
  }

  public void finishWindow(int id, Bundle data) {
    closeWindow(id, data);
  }

  public void removeWindow(int id) {
    closeWindow(id);
  }

  public void onWindowClosed(int id) {
    closeWindow(id);
  }

  public MttWindow getActiveWindow() {
    return getCurrentWindow();
  }

  /**
   * Looks only in the container: it finds no function windows and never builds home.
   */
  public MttBrowserWindow getWindow(int id) {
    return this.windowContainer.getWindow(id);
  }

  public int getScreenWidth() {
    return this.width;
  }

  public int getScreenHeight() {
    return this.height;
  }

  public int getCurrentIndex() {
    return this.windowContainer.getCurrentWindowIndex();
  }

  /**
   * True while the current window is a browser window in fullscreen.
   */
  public boolean isFullScreen() {
    MttWindow window = getCurrentWindow();
    return (window instanceof BrowserWindow) && ((BrowserWindow)window).isFullScreen();
  }

  /**
   * True while the multi-window switcher is up.
   */
  public boolean isSwitching() {
    return MultiWindowDialog.getInstance().isShowing();
  }

  public void attachToolBar(ToolBar toolBar) {
    // The toolbar is registered as a WindowEventListener, so it hears every window-count change
    // until detachToolBar.
    addEventListener(toolBar);
  }

  public void detachToolBar(ToolBar toolBar) {
    removeEventListener(toolBar);
  }

  /**
   * Called before a page starts loading: the long-text edit popup of the old page goes away.
   */
  public void prepareForLoad() {
    dismissPopupWindow();
  }

  public int loadUrlWithCallback(String url, RequestBody data) {
    return newWindow(url, data);
  }

  public MttWindow dispatch(int id, MttWindowEventListener listener, Bundle data) {
    return openWindow(id, listener, data);
  }

  public MttBrowserWindow getPage(int id) {
    return getWindow(id);
  }

  public int openUrl(String url, byte type) {
    return newWindow(url, type, false);
  }

  // The page-manager names other callers use (added for the engine's callers).

  /** Ids of the windows opened from links (BrowserMessageHandler message 2), oldest first. */
  private final List recentTabs = new ArrayList();

  /**
   * Returns the live list, so a caller that adds to it or clears it changes what later callers
   * see.
   */
  public List getRecentTabs() {
    return recentTabs;
  }

  /** Forgets the recently opened windows. */
  public void reset() {
    recentTabs.clear();
  }

  public MttBrowserWindow getCurrentPage() {
    return this.windowContainer != null ? this.windowContainer.getCurrentWindow() : null;
  }

  /**
   * Returns this manager itself, so page-tab calls reach the same methods.
   */
  public WindowManager getPageTabs() {
    return this;
  }

  /**
   * The tabs that show an installed app's content (com.tencent.mtt.page.Page); no window of this
   * browser hosts one (plugins run in outside apps), so the list is empty.
   */
  public List getPages() {
    return new ArrayList();
  }

  /** A function window reporting its result (e.g. 4, the speed-dial window). */
  public void handleCommand(int id, Bundle data) {
    closeWindow(id, data);
  }

  public MttDialog getCurrentPopup() {
    return getFocus();
  }

  // The names the multi-window manager (MultiWindowManagerView) uses.

  public void setCurrentWindow(int id) {
    // Goes through openWindow: the old window is paused and the target resumed; an id that is
    // already current only has its visibility reset.
    openWindow(id);
  }

  public BrowserWindow createWindow(int where) {
    return createBlankWindow(where);
  }

  /** The open windows, in the container's order. */
  public List getWindows() {
    // Unlike getBrowserWindows, home and non-browser entries are included.
    List windows = new ArrayList(this.windowContainer.getWindowCount());
    for (Integer id : (List<Integer>) this.windowContainer.getWindowOrder()) {
      windows.add(this.windowContainer.getWindow(id.intValue()));
    }
    return windows;
  }

  /** Closes every window but the current one. */
  public void closeAllWindows() {
    // A copy of the order is iterated so that removals made by closeWindow cannot disturb the
    // loop. Example: order [100, 101, 102] with 101 current closes 100 and 102.
    int currentId = this.windowContainer.getCurrentWindowId();
    for (Integer id : (List<Integer>) new ArrayList(this.windowContainer.getWindowOrder())) {
      if (id.intValue() != currentId) {
        closeWindow(id.intValue());
      }
    }
  }

  /** The multi-window manager closed: the current window resumes (its toolbar shows its state again). */
  public void exitManager() {
    MttWindow window = getCurrentWindow();
    if (window != null) {
      window.onResume();
    }
  }
}
