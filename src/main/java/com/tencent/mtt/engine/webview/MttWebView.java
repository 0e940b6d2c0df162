/*
 * Runs a page engine inside an Android view, covering loading, back/forward history, drawing,
 * scrolling, touch and key input, and text selection for pages held by BrowserPageController
 * objects. Loads go through loadUrlInternal, loadInternal or loadRequest, which build an
 * HttpRequest and a page controller and queue a DownloadTask3 on the pic manager. Task callbacks
 * are posted to the handler as messages, and the history, progress and completion steps react to
 * them there. History is a list of HttpRequest entries with currentIndex; the pages live in the
 * history manager's PageRegistry under each request's key, and focusedPage caches the page for the
 * current entry. Scroll position is stored on the page as the negative of the view's content y,
 * and back or forward can slide between bitmap snapshots of two entries before the page is synced
 * and drawn live.
 */
package com.tencent.mtt.engine.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.BitmapCache;
import com.tencent.mtt.engine.BrowserListener;
import com.tencent.mtt.engine.WebPage;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.DownloadTask3;
import com.tencent.mtt.engine.download.HttpTask;
import com.tencent.mtt.engine.download.MultipartTask;
import com.tencent.mtt.engine.download.StringDownloadTask;
import com.tencent.mtt.engine.download.TaskListener;
import com.tencent.mtt.engine.history.PageRegistry;
import com.tencent.mtt.engine.http.ActionRequest;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.http.JsRequest;
import com.tencent.mtt.engine.http.PageRequest;
import com.tencent.mtt.engine.http.PostData;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.engine.stats.UrlRecord;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.LayoutChild;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.pagecontrol.UrlClassifier;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.ContainerBox;
import com.tencent.mtt.form.control.IconCache;
import com.tencent.mtt.form.control.LoginItem;
import com.tencent.mtt.form.control.SubmitItem;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.EventElement;
import com.tencent.mtt.dom.element.FrameTag;
import com.tencent.mtt.dom.element.MenuSection;
import com.tencent.mtt.dom.element.MetaTag;
import com.tencent.mtt.dom.element.TimerElement;
import com.tencent.mtt.dom.css.InlineStyleParser;
import com.tencent.mtt.ui.MttMagnifier;
import com.tencent.mtt.ui.dialog.FontSizeMenu;
import com.tencent.mtt.ui.dialog.MttPopMenu;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.WindowManager;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class MttWebView extends AbsoluteLayout implements Drawable.Callback,
        TaskListener, WebPage, WebViewCallback
{  
    /**
     * Upper bound on the parent/sub page pairs kept in pageMap; registerPage evicts the oldest
     * pair before a new one would exceed it.
     */
    private int cacheSize;
    /**
     * Maps a parent page to the sub page that openSubPage preloaded for it; insertion order
     * decides which pair registerPage evicts first.
     */
    private LinkedHashMap pageMap;
    /**
     * Maps a sub page to the DownloadTask3 loading it, kept in step with pageMap by registerPage
     * and unregisterPage.
     */
    private HashMap taskMap;
    /**
     * Back/forward entries as HttpRequest objects; the page for each is looked up in the history
     * manager by the request's key.
     */
    private List history;
    private Handler handler;
    private boolean scrollEnabled;
    private boolean windowFocused;
    /**
     * Index of the shown entry in history; pause and resume move it by one, and
     * canGoBack/canGoForward compare it with the list's ends.
     */
    private int currentIndex;
    /**
     * Task of the load in progress, cancelled and cleared by stopLoading.
     */
    private DownloadTask3 loadingTask;
    /**
     * Controller of the load in progress; getCurrentPage falls back to it only while history has
     * no valid current entry.
     */
    private BrowserPageController loadingPage;
    /**
     * Cached result of getCurrentPage; set to null whenever currentIndex moves, so the next lookup
     * reads the registry again.
     */
    private BrowserPageController focusedPage;
    private WebViewEventListener eventListener;
    /**
     * URL last handed to postLoadUrlDelayed, read back by getPendingUrl until clearPendingUrl.
     */
    private String pendingUrl;
    private float lastY;
    private float lastX;
    private float downX;
    private float downY;
    /**
     * One of the TOUCH_STATE_ constants: onTouchEvent moves it from SLIDE (idle) to PENDING on a
     * down, then to DRAG, SWIPE or SELECTION, and back to SLIDE on up or cancel.
     */
    int touchState;
    boolean inputEnabled;
    protected int contentHeight;
    /**
     * Set while a message 11 posted by postLoadUrlDelayed waits; onPageLoaded and reloadIfNeeded
     * do nothing meanwhile, and handleUrlMessage or loadInternal clear it.
     */
    private boolean loadingPending;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private BrowserListener browserListener;
    /**
     * Set by markReady once the page is parsed and every counted resource has loaded; cleared when
     * handleDownloadDone sees a new page task.
     */
    private boolean pageLoaded;
    Scroller scroller;
    private int touchSlop;
    private int minFlingVelocity;
    int flingDuration;
    private FlingRunner flingRunner;
    boolean longPressHandled;
    private LongClickChecker longClickChecker;
    /**
     * Least horizontal speed, in pixels per second, that counts as a swipe; initialised to the
     * system minimum fling velocity.
     */
    private int swipeVelocity;
    /**
     * Set by suspendEvents; while set, onTaskError reports a page task error only when that task's
     * content was already delivered.
     */
    private boolean suspend;
    /**
     * False until a navigation has been recorded. While it is false, onNavigationStart clears
     * history before the first add, and hasHistoryEntries reports false.
     */
    private boolean historyReady;
    private Context appContext;
    private boolean autoFillEnabled;
    MttMagnifier magnifier;
    TextSelectionController textSelection;
    private FakeProgress fakeProgress;
    /**
     * When false, postLoadUrlDelayed drops URLs without posting them.
     */
    boolean messageEnabled;
    private boolean refreshOnFocus;
    private VelocityTracker velocityTracker;
    /**
     * Transition state: 0 while sliding back, 1 while sliding forward, 2 when idle. pause, resume
     * and prepareReload act only at 2.
     */
    private byte animState;
    private Animation currentAnimation;
    private int animDuration;
    /**
     * Snapshot of the page being left; toBitmap holds the page being entered. Both come from
     * BitmapCache and are dropped once the transition ends.
     */
    private Bitmap fromBitmap;
    private Bitmap toBitmap;
    private Transformation transformation;
    /**
     * Re-read from the slide animation setting on each back, forward or preread reload.
     */
    private boolean useBitmapTransition;
    /**
     * Set by startSlideIn so that the end of the animation only drops the bitmaps, without
     * finishTransition's history sync.
     */
    private boolean finishAfterAnimation;
    public boolean scrollBarVisible;
    private ScrollBarDrawable scrollBar;
    /**
     * Set by prepareReload while the preread page loads. onDraw then paints the page live, and
     * onTaskComplete starts the forward slide.
     */
    private boolean snapshotPending;
    
    /**
     * Sets defaults before any page exists: idle animation state, SLIDE touch state, empty history
     * and queues, and direct drawing. The maps are sized from cacheSize, so it is assigned first,
     * and the scroll bar and fake progress are built after initView has made the view focusable.
     */
    public MttWebView(Context context, AttributeSet attrset) {
       super(context, attrset);
       cacheSize = 3;
       handler = new WebViewHandler(this);
       scrollEnabled = true;
       windowFocused = true;
       inputEnabled = true;
       loadingPending = false;
       autoFillEnabled = true;
       messageEnabled = true;
       refreshOnFocus = true;
       animState = 2;
       scrollBarVisible = false;
       animDuration = 120;
       fromBitmap = null;
       toBitmap = null;
       transformation = new Transformation();
       finishAfterAnimation = false;
       snapshotPending = false;
       pendingUrls = new ArrayList();
       pendingLoads = new ArrayList();
       touchState = TOUCH_STATE_SLIDE;
       scroller = new Scroller(getContext());
       // The scaled slop is halved; a scaled slop of 16 px means drags and swipes start after 8
       // px.
       touchSlop = (int)(0.5D * ViewConfiguration.get(getContext()).getScaledTouchSlop());
       minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
       swipeVelocity = minFlingVelocity;
       flingDuration = 400;
       flingRunner = new FlingRunner(this);
       textSelection = new TextSelectionController(this);
       directDraw = true;
       appContext = context;
       history = new ArrayList();
       paint = new Paint();
       pageMap = new LinkedHashMap(cacheSize);
       taskMap = new HashMap(cacheSize);
       initView();
       initScrollBar();
       initFakeProgress();
       useBitmapTransition = true;
    }
    
    /**
     * appContext is set again after the delegated constructor, to the same context.
     */
    public MttWebView(Context context) {
       this(context, null);
       appContext = context;
    }
    
    /**
     * Clears willNotDraw so onDraw runs for this ViewGroup, turns off the drawing cache, and makes
     * the view clickable, long-clickable and focusable so touch and key events reach it; then it
     * takes focus.
     */
    private void initView() {
       setWillNotDraw(false);
       setWillNotCacheDrawing(true);
       setClickable(true);
       setLongClickable(true);
       setFocusableInTouchMode(true);
       setFocusable(true);
       requestFocus();
    }
    
    /**
     * Re-measures at the new size with EXACTLY specs (1073741824 is MeasureSpec.EXACTLY) so that
     * viewWidth and viewHeight follow the real size. A height change flags the current page with
     * setHasLoginFields(true), which syncScrollPosition reads as a request to relayout, and
     * scheduleLayout queues that sync on the handler.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
       super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
       onMeasure(MeasureSpec.makeMeasureSpec(newWidth, 1073741824),
             MeasureSpec.makeMeasureSpec(newHeight, 1073741824));
       viewWidth = getMeasuredWidth();
       if (viewHeight != getMeasuredHeight()) {
          BrowserPageController current = getCurrentPage();
          if (current != null) {
             current.setHasLoginFields(true);
          }
       }
    
       viewHeight = getMeasuredHeight();
       scheduleLayout();
    }
    
    /**
     * Losing focus ends any selection. Regaining it, with refreshOnFocus set, turns scrolling back
     * on unless a pop menu is still up, clears FontSizeMenu's focus flag and queues one message 15
     * layout sync; the hasMessages check keeps at most one pending.
     */
    @Override
    public void onWindowFocusChanged(boolean isFocus) {
       if (!isFocus) {
          clearSelection();
       }
    
       if (isFocus && refreshOnFocus) {
          if (!MttPopMenu.isMenuShowing()) {
             setScrollEnabled(true);
          }
    
          if (FontSizeMenu.isWindowFocused()) {
             FontSizeMenu.setWindowFocused(false);
          }
    
          if (!handler.hasMessages(15)) {
             handler.sendEmptyMessage(15);
          }
    
          windowFocused = true;
       }
    
       super.onWindowFocusChanged(isFocus);
    }
    
    public void setWindowFocused(boolean windowFocused) {
       this.windowFocused = windowFocused;
    }
    
    public boolean isWindowFocused() {
       return windowFocused;
    }
    
    /**
     * Tells the event listener which page is now current, re-records the new page's picture so it
     * paints with its present layout, and lets the browser listener refresh its back/forward
     * state.
     */
    public void onPageChanged(BrowserPageController newPage) {
       if (eventListener != null) {
          eventListener.setCurrentPage(newPage);
       }
    
       if (newPage != null) {
          newPage.recordPicture();
       }
    
       if (browserListener != null) {
          browserListener.onNavigationStateChanged();
       }
    }
    
    /**
     * Brings the current page in line with the view and with history. A usable page is relaid out
     * when flagged or when the view width changed, keeping the item from findPreviousVisible at
     * the top. A page flagged to ignore input (pause sets this on an unparsed page) is reloaded.
     * With no page stored for the current entry, the entry is reloaded from history as a paused
     * task.
     */
    protected void syncScrollPosition() {
       BrowserPageController current = getCurrentPage();
       if (current != null && !current.isIgnoreInput()) {
          if (current.getContentWidth() != viewWidth) {
             current.setHasLoginFields(true);
          }
    
          // Found before the relayout; its frame is read afterwards, so the same content stays at
          // the top of the view.
          BaseItem last = current.findPreviousVisible();
          if (current.getHasLoginFields()) {
             current.layoutContent(true);
             // Ends selection, stops scrolling and clears focus, because their positions belong to
             // the old layout.
             cancelPendingWork();
             current.setHasLoginFields(false);
             int newScrollY = current.getScrollOffset();
             if (last != null) {
                newScrollY = -last.getFrame().getTop();
             }
    
             // If the view's bottom would pass the page end, pin to the last screen, or to the top
             // when the page is shorter than the view. Example: content 2000, view 800, item top
             // 1500 gives -1500; since 1500 + 800 > 2000, the offset becomes -(2000 - 800) =
             // -1200.
             int contentHeight = current.getContentHeight();
             int h = viewHeight;
             if (-newScrollY + viewHeight > getPageHeight()) {
                if (contentHeight > h) {
                   newScrollY = -(contentHeight - h);
                } else {
                   newScrollY = 0;
                }
             }
    
             current.setScrollOffset(newScrollY);
             invalidate();
          }
       } else if (current != null && current.isIgnoreInput()) {
          current.setIgnoreInput(false);
          reload();
       } else {
          HttpRequest request = getCurrentEntry();
          if (request != null) {
             // The paused load makes onNavigationStart write the new page back into the current
             // history slot instead of appending.
             request.setFromHistory(true);
             loadRequest(request, true);
          }
       }
    }
    
    public void recordSnapshot() {
       BrowserPageController current = getCurrentPage();
       if (current != null) {
          current.recordPicture();
       }
    
    }
    
    /**
     * Re-records the current page's picture before repainting, so that content or colour changes
     * show up; refreshTheme relies on this.
     */
    public void refresh() {
       recordSnapshot();
       invalidate();
    }
    
    /**
     * Runs a full relayout (layoutContent(true)) and then a repaint; relayout posts it to the
     * handler's thread.
     */
    public void markNeedRefresh() {
       BrowserPageController current = getCurrentPage();
       if (current != null) {
          current.layoutContent(true);
       }
    
       invalidate();
    }
    
    /**
     * Relayouts the page and sets its offset to minus the bottom of the item that findNextVisible
     * returned before the relayout, so that item's bottom edge lands at the view's top. Example:
     * frame top 300 and height 40 give an offset of -340. With no such item the page goes to the
     * top.
     */
    public void scrollToFocusTop(int top, int offset) {
       BaseItem focused = null;
       BrowserPageController current = getCurrentPage();
       if (current != null) {
          focused = current.findNextVisible();
       }
    
       if (current != null) {
          current.layoutContent(true);
       }
    
       int scrollY = 0;
       if (focused != null) {
          int fTop = focused.getFrame().getTop();
          int fHeight = focused.getFrame().getHeight();
          scrollY = -(fHeight + fTop);
       }
    
       if (current != null) {
          current.setScrollOffset(scrollY);
          invalidate();
       }
    
    }
    
    /**
     * Uses the theme's vertical scrollbar thumb and makes the view the drawable's callback, so
     * invalidateDrawable repaints only the bar's bounds.
     */
    private void initScrollBar() {
       if (scrollBar == null) {
          scrollBar = new ScrollBarDrawable();
       }
    
       TypedValue tv = new TypedValue();
       getContext().getTheme().resolveAttribute(android.R.attr.scrollbarThumbVertical, tv, true);
       setScrollBarThumb(tv.resourceId);
       scrollBar.setCallback(this);
    }
    
    /**
     * The view is the fake progress's listener; notifyProgress passes values on to the browser
     * listener.
     */
    private void initFakeProgress() {
       fakeProgress = new FakeProgress();
       fakeProgress.setListener(this);
    }
    
    /**
     * Runs when a new page task starts, so the last touch point and cached contentHeight of the
     * old page do not carry over.
     */
    private void resetScrollState() {
       contentHeight = 0;
       lastX = 0.0F;
       lastY = 0.0F;
    }
    
    /**
     * Runs the action on the handler's thread; relayout and onTargetChanged use it to move parser
     * callbacks there.
     */
    public void postTask(Runnable action) {
       handler.post(action);
    }
    
    /**
     * Queues message 1 with no hasMessages check, so repeated calls can queue several.
     */
    public void postUpdate() {
       handler.sendEmptyMessage(1);
    }
    
    /**
     * Message 14 carries the URL in obj and the open mode in arg1, so a load requested from
     * another thread starts on the handler's thread.
     */
    public void postUrlMessage(String url, byte optCode) {
       Message message = handler.obtainMessage(14);
       message.obj = url;
       message.arg1 = optCode;
       handler.sendMessage(message);
    }
    
    /**
     * Queues the message 15 layout sync only if none is pending, so a burst of size or focus
     * changes syncs once.
     */
    public void scheduleLayout() {
       if (!handler.hasMessages(15)) {
          handler.sendEmptyMessage(15);
       }
    
    }
    
    /**
     * Returns 0 without a page; otherwise the page's offset, the negative of the content y that
     * scrollTo and scrollBy work in.
     */
    public int getScrollOffset() {
       BrowserPageController page = getCurrentPage();
       return page == null ? 0 : page.getScrollOffset();
    }
    
    /**
     * Plain navigation: open mode 101 and no extra headers.
     */
    @Override
    public void loadUrl(String url) {
       loadUrlWithParams(url, (HashMap)null);
    }
    
    @Override
    public void setPageOption(String url, byte openWay) {
       loadUrlWithMode(url, openWay, (HashMap)null);
    }
    
    public void loadUrlWithParams(String url, HashMap headers) {
       loadUrlWithMode(url, (byte)101, headers);
    }
    
    /**
     * Mode 103 gets a new PageRequest in mode 0 as post data, which loadInternal attaches only
     * when the controller reports post mode. Other modes load without post data.
     */
    public void loadUrlWithMode(String url, byte openMode, HashMap headers) {
       PostData body = null;
       if (openMode == 103) {
          PageRequest pr = new PageRequest();
          pr.setMode((byte)0);
          body = pr;
       }
    
       loadUrlInternal(url, openMode, body, headers);
    }
    
    /**
     * Entry point for most URL loads. Null, blank and "/" are ignored before anything is stopped.
     * Otherwise the current load is stopped, fake progress restarts, the window manager is
     * prepared, and each queued delayed refresh (messages 12 and 13) is cancelled, so an old
     * page's refresh cannot fire over the new one.
     */
    public void loadUrlInternal(String url, byte openMode, PostData requestBody, HashMap headers) {
       if (url != null && url.trim().length() != 0 && !url.trim().equals("/")) {
          stopLoading();
          startProgress();
          String formedUrl;
          // One feedback page URL is passed through the settings' decorateUrl; every other URL
          // loads as given.
          if (url.contains("http://browser.example/g/feedback.jsp")) {
             formedUrl = AppEngine.getInstance().getSettings().decorateUrl(url);
          } else {
             formedUrl = url;
          }
    
          AppEngine.getInstance().getWindowManager().prepareForLoad();
          if (handler != null) {
             // Each queued refresh is removed by its own object, taken from the lists that
             // postDelayedLoadUrl and postDelayedNode fill.
             while (pendingUrls.size() > 0) {
                Object pending = pendingUrls.remove(0);
                handler.removeMessages(12, pending);
             }
    
             while (pendingLoads.size() > 0) {
                Object node = pendingLoads.remove(0);
                handler.removeMessages(13, node);
             }
          }
    
          // Action 2 from WapActionHelper loads with the exported bookmarks as body and request
          // type 1, the type loadPostWithParams uses for bodies. Other URLs load with type 0 and
          // no body.
          int action = WapActionHelper.parseAction(formedUrl);
          if (2 == action) {
             WapActionHelper helper = new WapActionHelper();
             RequestBody bookmarks = helper.exportBookmarks();
             loadInternal(formedUrl, (byte)1, bookmarks, false, openMode, requestBody, headers);
          } else if (formedUrl != null) {
             loadInternal(formedUrl, (byte)0, (RequestBody)null, false, openMode, requestBody, headers);
          }
       }
    }
    
    /**
     * Loads an existing request again. A POST request is rebuilt into a new mode-0 PageRequest
     * carrying its URL, type and body before the task is made. paused goes to setPaused, and
     * onNavigationStart branches on it: true replaces the current history slot, false appends.
     */
    public void loadRequest(HttpRequest request, boolean paused) {
       stopLoading();
       startProgress();
       DownloadTask3 task;
       if (request.isPost()) {
          PostData pr = new PageRequest();
          pr.setMode((byte)0);
          pr.setUrl(request.getUrl());
          pr.setRequestType(request.getRequestType());
          pr.setBody(request.getBody());
          request.setPostData(pr);
          checkLoadSource(request.getUrl(), pr);
       }
    
       BrowserPageController page = new BrowserPageController(this);
       loadingPage = page;
       page.setRequest(request);
       task = new DownloadTask3(page, request);
       task.addListener(this);
       task.setPaused(paused);
       loadingTask = task;
       AppEngine2.getInstance().getPicManager().addTask(task);
    }
    
    /**
     * reloadWithParams uses this when no history entry exists. Mode 101 reloads normally. Other
     * modes need IconCache.directLoadEnabled, otherwise the load is treated as failed through
     * onPageError; with it, the URL goes out again with a new mode-0 PageRequest. An
     * OutOfMemoryError becomes the out-of-memory tip instead of propagating.
     */
    public void loadUrlSafely(String url, byte openMode, HashMap headers) {
       try {
          stopLoading();
          fakeProgress.start();
          if (url != null) {
             if (openMode == 101) {
                setPageOption(url, (byte)101);
             } else if (!IconCache.directLoadEnabled) {
                onPageError(url);
             } else {
                PageRequest pr = new PageRequest();
                pr.setMode((byte)0);
                loadUrlInternal(url, (byte)103, pr, headers);
             }
          }
       } catch (OutOfMemoryError error) {
          AppEngine2.getInstance().handleOutOfMemory(R.string.oom_tip_loadfailed);
       }
    
    }
    
    /**
     * Reloads a history entry with delay set, so its task is queued paused and onNavigationStart
     * writes it back into the current slot. GET entries use mode 101 and drop the caller's
     * headers; POST entries use mode 103 with the stored post data and the headers.
     */
    public void loadRequestSafely(HttpRequest request, HashMap headers) {
       try {
          stopLoading();
          fakeProgress.start();
          if (request != null) {
             if (!request.isPost()) {
                loadInternal(request.getUrl(), request.getRequestType(), request.getBody(),
                      true, (byte)101, request.getPostData(), (HashMap)null);
             } else {
                loadInternal(request.getUrl(), request.getRequestType(), request.getBody(),
                      true, (byte)103, request.getPostData(), headers);
             }
          }
       } catch (OutOfMemoryError error) {
          AppEngine2.getInstance().handleOutOfMemory(R.string.oom_tip_loadfailed);
       }
    
    }
    
    /**
     * Empty URLs are skipped; the JsRequest becomes the post data of a mode 103 load.
     */
    public void loadJsRequest(String url, JsRequest request) {
       if (!StringUtils.isEmpty(url)) {
          loadUrlInternal(url, (byte)103, request, (HashMap)null);
       }
    
    }
    
    /**
     * Goes straight to loadInternal with request type 1 and mode 103, so no stopLoading or
     * progress restart happens here.
     */
    public void loadPostRequest(String url, RequestBody requestBody, PostData postData) {
       loadInternal(url, (byte)1, requestBody, false, (byte)103, postData, (HashMap)null);
    }
    
    @Override
    public void addJavascriptInterface(String url, RequestBody requestBody) {
       loadPostWithParams(url, requestBody, (HashMap)null);
    }
    
    /**
     * Stops the current load and restarts progress before the null check, so even a null url ends
     * the previous load.
     */
    public void loadPostWithParams(String url, RequestBody requestBody, HashMap headers) {
       stopLoading();
       startProgress();
       if (url != null) {
          loadInternal(url, (byte)1, requestBody, false, (byte)101, (PostData)null, headers);
       }
    }
    
    /**
     * Shared final step of the URL load methods. It clears the pending flag and queued message 12
     * refreshes, lets handleSpecialUrl consume anchors and app schemes, then normalizes the URL,
     * builds the HttpRequest with the current page as referer and queues a DownloadTask3 for a new
     * controller. That controller becomes loadingPage; history changes only later, when the task
     * reports its start.
     */
    private void loadInternal(String url, byte forceRefresh, RequestBody request, 
          boolean delay, byte openMode, PostData postData, HashMap headers) {
       loadingPending = false;
       handler.removeMessages(12);
       if (!handleSpecialUrl(url)) {
          url = UrlUtils.normalize(url);
          String referer = null;
          BrowserPageController current = getCurrentPage();
          if (current != null) {
             // For a load with post data from a page in post mode, the page's raw URL, when
             // present, replaces its URL as referer.
             referer = current.getUrl();
             if (postData != null && current.isPostMode()) {
                String rawPath = current.getRawUrl();
                if (!StringUtils.isEmpty(rawPath)) {
                   referer = rawPath;
                }
             }
          }
          
          HttpRequest httpRequest = new HttpRequest();
          httpRequest.setUrl(url);
          httpRequest.setRequestType(forceRefresh);
          httpRequest.setBody(request);
          httpRequest.setReferer(referer);
          BrowserPageController controller = new BrowserPageController(this);
          controller.setRequest(httpRequest);
          controller.setOpenMode(openMode);
          controller.setHeaders(headers);
          // The open mode is read back from the controller, so the request carries the value the
          // controller kept.
          httpRequest.setOpenMode(controller.getOpenMode());
          // Post data is attached only in post mode, and it is then filled with the normalized
          // URL, type and body.
          if (controller.isPostMode() && postData != null) {
             postData.setUrl(httpRequest.getUrl());
             postData.setRequestType(httpRequest.getRequestType());
             postData.setBody(httpRequest.getBody());
             httpRequest.setPostData(postData);
             checkLoadSource(url, postData);
          }
          
          loadingPage = controller;
          DownloadTask3 task = new DownloadTask3(controller, httpRequest);
          // A delayed task is queued paused, which onNavigationStart reads as a reload into the
          // current history slot.
          task.setPaused(delay);
          task.addListener(this);
          loadingTask = task;
          AppEngine2.getInstance().getPicManager().addTask(task);
       }
    }
    
    private void checkLoadSource(String url, PostData requestBody) {
       if (!StringUtils.isEmpty(url) && requestBody == null) {
       }

    }

    /**
     * Switches a login page between its quick and full forms by toggling layoutEnabled on
     * ContainerBox items. The "mttquicklogin" box follows bQuickMode, while the box named by the
     * parse state's label and the "switchtoquicklogin" box take the opposite value. The mode also
     * goes into the parse state's fallback flag; the boxes are left alone when "mttquicklogin" is
     * absent.
     */
    private void setLoginQuickMode(BrowserPageController page, boolean bQuickMode){
       if(page != null){
          page.getParseState().fallback = bQuickMode;
          BaseItem item = page.findItemById("mttquicklogin");
          if(item != null){
             ((ContainerBox) item).layoutEnabled = bQuickMode;
             item = page.findItemById(page.getParseState().label);
             if(item instanceof ContainerBox)
                ((ContainerBox) item).layoutEnabled = !bQuickMode;
             
             item = page.findItemById("switchtoquicklogin");
             if(item instanceof ContainerBox)
                ((ContainerBox) item).layoutEnabled = !bQuickMode;
          }
       }
    }
    
    /**
     * Returns true when the URL was consumed here and must not load as a page. The checks run in
     * order: in-page anchors, quick-login anchors, script URLs, app messages, system URLs, message
     * and scheme URLs (reposted to the window through postLoadUrlDelayed), then app URLs.
     */
    private boolean handleSpecialUrl(String url) {
       boolean handled;
       if (UrlUtils.isAnchorUrl(url)) {
          // The element is looked up by the anchor without its leading '#', and the scroll stops 7
          // px above it. #top and #header go to 0 only when no element has that id.
          Frame rc = getElementRect(url.substring(1));
          if (rc != null) {
             scrollToY(rc.getTop() - 7);
          } else if (url.toLowerCase().equals("#top") || url.toLowerCase().equals("#header")) {
             scrollToY(0);
          }
    
          handled = true;
       } else if (UrlUtils.isQuickLoginAnchor(url)) {
          String mode = url.substring(1);
          BrowserPageController page = getCurrentPage();
          // The mode "switchtoquicklogin" turns quick mode on and any other quick-login anchor
          // turns it off; the relayout makes the toggled boxes take effect.
          setLoginQuickMode(page, mode.equals("switchtoquicklogin"));
          page.layoutContent(true);
          invalidate();
          handled = true;
       } else if (UrlUtils.isScriptUrl(url)) {
          handleScriptUrl(url);
          handled = true;
       } else if (UrlUtils.isAppMessageUrl(url)) {
          AppEngine2.getInstance().postMessage(url);
          handled = true;
       } else if (UrlUtils.isSystemUrl(url)) {
          AppEngine.getInstance().handleSystemUrl(url);
          handled = true;
       } else if (UrlUtils.isMessageUrl(url)) {
          postLoadUrlDelayed(url);
          handled = true;
       } else if (UrlUtils.isSchemeUrl(url)) {
          postLoadUrlDelayed(url);
          handled = true;
       } else if (UrlUtils.isAppUrl(url)) {
          AppEngine.getInstance().handleAppUrl(url);
          handled = true;
       } else {
          handled = false;
       }
    
       return handled;
    }
    
    /**
     * Only reload(), back() and close() are acted on; back() and close() both ask the window to
     * step back through notifyWindowChanged(true, 0). Other scripts are ignored.
     */
    private void handleScriptUrl(String evalUrl) {
       String scriptCode = UrlUtils.extractScript(evalUrl);
       if ("reload()".equals(scriptCode)) {
          reload();
       } else if ("back()".equals(scriptCode)) {
          notifyWindowChanged(true, 0);
       } else if ("close()".equals(scriptCode)) {
          notifyWindowChanged(true, 0);
       }
    }
    
    /**
     * Promotes the sub page that openSubPage preloaded for the current page into the main load.
     * After stopLoading, the paired task becomes loadingTask and the sub page loadingPage.
     * unregisterPage then drops the pairing, releases the current page and passes the task to
     * cancelTask, and restart() runs it again. Nothing happens unless the current page has a
     * paired task and a sub page request.
     */
    public void resumeLoading() {
       stopLoading();
       BrowserPageController current = getCurrentPage();
       DownloadTask3 pairedTask = getPairedTask(current);
       if (current != null && pairedTask != null && current.getSubPageRequest() != null) {
          loadingTask = pairedTask;
          loadingTask.addListener(this);
          loadingPage = getPairedPage(current);
          unregisterPage(current);
          loadingTask.restart();
          markReady();
       }
    
    }
    
    /**
     * HTML pages handle the node as a click through clickNode; other markup activates it. Pages
     * without parse state ignore it. Message 13 refresh nodes arrive here through onElementLoaded.
     */
    public void onNodeClick(DomElement node) {
       BrowserPageController page = this.getCurrentPage();
       if (page != null) {
          ParseState setting = page.getParseState();
          if (setting != null) {
             if (setting.isHtml()) {
                page.clickNode(node, false);
             } else {
                page.activateNode(node);
             }
          }
       }
    
    }
    
    /**
     * Checks, in order: the cached focusedPage; the registry page for the current history entry,
     * cached into focusedPage when found; and, only when history has no valid entry, the loading
     * page. A registry miss for an existing entry returns null rather than loadingPage.
     */
    public BrowserPageController getCurrentPage() {
       BrowserPageController current = null;
       if (focusedPage != null) {
          current = focusedPage;
       } else {
          HttpRequest request = getCurrentEntry();
          if (request != null) {
             current = AppEngine2.getInstance().getHistoryManager().getPage(request.getKey());
             if (current != null) {
                focusedPage = current;
             }
          } else if (loadingPage != null) {
             current = loadingPage;
          }
       }
    
       return current;
    }
    
    /**
     * Null for empty history or an index outside 0..size-1, which pause and resume can produce at
     * either end.
     */
    public HttpRequest getCurrentEntry() {
       return history.size() > 0 && currentIndex >= 0 && currentIndex <= history.size() - 1
             ? (HttpRequest)history.get(currentIndex) : null;
    }
    
    /**
     * Each task callback is posted to the handler with the task as obj: 3 here, 4 for start, 5 for
     * pause, 6 for finish, 7 for error.
     */
    @Override
    public void onCreate(DownloadTask2 t) {
       Message message = handler.obtainMessage();
       message.what = 3;
       message.obj = t;
       handler.sendMessage(message);
    }
    
    @Override
    public void onStart(DownloadTask2 t) {
       Message message = handler.obtainMessage();
       message.what = 4;
       message.obj = t;
       handler.sendMessage(message);
    }
    
    @Override
    public void onPause(DownloadTask2 t) {
       Message message = handler.obtainMessage();
       message.what = 5;
       message.obj = t;
       handler.sendMessage(message);
    }
    
    /**
     * A finishing DownloadTask3 that is not a registered sub page task goes to onDownloadTask
     * first, on the caller's thread, before message 6 is posted.
     */
    @Override
    public void onFinish(DownloadTask2 t) {
       if (t instanceof DownloadTask3) {
          DownloadTask3 dt = (DownloadTask3)t;
          if (!isRegisteredTask(dt)) {
             onDownloadTask(dt);
          }
       }
    
       Message message = handler.obtainMessage();
       message.what = 6;
       message.obj = t;
       handler.sendMessage(message);
    }
    
    private void onDownloadTask(DownloadTask3 task) {
    }
    
    @Override
    public void onError(DownloadTask2 t) {
       Message message = handler.obtainMessage();
       message.what = 7;
       message.obj = t;
       handler.sendMessage(message);
    }
    
    /**
     * Drops the forward entries from the end down to currentIndex + 1; each dropped entry's page
     * is released through the event listener and removed from the registry. With currentIndex 1 in
     * a list of 4, indices 3 and then 2 go.
     */
    public void trimHistoryAfterCurrent() {
       for (int i = history.size() - 1; i > currentIndex; --i) {
          HttpRequest request = (HttpRequest) history.remove(i);
          if (request != null) {
             PageRegistry historyManager = AppEngine2.getInstance().getHistoryManager();
             BrowserPageController page = historyManager.getPage(request.getKey());
             if (eventListener != null) {
                eventListener.releasePage(page);
             }
    
             historyManager.removePage(request.getKey());
          }
          
       }
    }
    
    /**
     * Removes the newest entry and its stored page. If that entry was current, currentIndex steps
     * back (not below 0) and focusedPage is cleared, so getCurrentPage looks up the new current
     * entry.
     */
    public void removeLastEntry() {
       if (history.size() > 0) {
          if (currentIndex == history.size() - 1) {
             --currentIndex;
             focusedPage = null;
             if (currentIndex < 0) {
                currentIndex = 0;
             }
          }
    
          HttpRequest request = (HttpRequest) history.remove(history.size() - 1);
          if (request != null) {
             PageRegistry historyManager = AppEngine2.getInstance().getHistoryManager();
             BrowserPageController p = historyManager.getPage(request.getKey());
             if (eventListener != null) {
                eventListener.releasePage(p);
             }
             historyManager.removePage(request.getKey());
          }
       }
    }
    
    /**
     * A transient current page is dropped from history before the next entry is added.
     */
    public void popIfSubmitPending() {
       BrowserPageController page = getCurrentPage();
       if (page != null && page.isTransient()) {
          removeLastEntry();
       }
    }
    
    /**
     * Empty titles are ignored. A title is forwarded only for the page the window shows: the
     * current page, or the loading page when no current page exists, so sub pages and superseded
     * loads cannot replace it.
     */
    public void onTitleReceived(BrowserPageController page, String title) {
       if (title != null && !"".equalsIgnoreCase(title)) {
          String shownTitle;
          if (title.length() > 0
                || (shownTitle = appContext.getResources().getString(R.string.notitlepage)) == null) {
             shownTitle = title;
          }
    
          BrowserPageController current = getCurrentPage();
          if ((current == null ? loadingPage : current) == page && browserListener != null) {
             browserListener.onTitleReceived(this, shownTitle);
          }
       }
    }
    
    public void onPageLoaded(BrowserPageController page, boolean allowForward, boolean jsonFallback) {
       if (!loadingPending) {
          BrowserPageController current;
          if (loadingPage != null) {
             current = loadingPage;
          } else {
             current = getCurrentPage();
          }
    
          if (!isRegisteredPage(page) && current == page && !current.isDetached() && !page.isPostMode()) {
             HttpResponse2 response = page.getResponse();
             if (response != null) {
                if (jsonFallback) {
                   postLoadUrlDelayed("dttp://" + page.getUrl());
                } else if (UrlClassifier.isReloadTarget(page.getUrl())) {
                   postLoadUrlDelayed(page.getUrl());
                } else if (!UrlClassifier.isExcluded(page.getUrl())
                      && !UrlUtils.isSpecialUrl(page.getUrl())) {
                   String type = response.getContentType().getType();
                   String subType = response.getContentType().getSubType();
                   if ("text".equalsIgnoreCase(type)
                         && "html".equalsIgnoreCase(subType) && allowForward) {
                      postLoadUrlDelayed(page.getUrl());
                   }
                }
             }
          }
       }
    }
    
    /**
     * Reposts the current entry's URL through postLoadUrlDelayed when its parse state is cacheable
     * or has no current node, and the page is neither in post mode nor from cache. Skipped while a
     * posted URL is pending.
     */
    public void reloadIfNeeded() {
       if (!loadingPending) {
          BrowserPageController current = getCurrentPage();
          if (current != null) {
             ParseState state = current.getParseState();
             if (state != null && (state.cacheable || state.current == null)
                   && !current.isPostMode() && !state.fromCache) {
                HttpRequest request = getCurrentEntry();
                if (request != null) {
                   postLoadUrlDelayed(request.getUrl());
                }
             }
          }
       }
    }
    
    public void startProgress() {
       fakeProgress.start();
    }
    
    /**
     * For a page task (kind 0, treated as a DownloadTask3), this restarts progress unless the load
     * is quiet, passes the task's URL to onLoadRequested (null when quiet) and clears pageLoaded
     * until markReady sets it again.
     */
    private void handleDownloadDone(DownloadTask2 task) {
       if (task.kind == 0) {
          String title = null;
          if (!task.getLoadOptions().isQuiet()) {
             fakeProgress.start();
             DownloadTask3 dt = (DownloadTask3)task;
             title = dt.getUrl();
          }
    
          if (browserListener != null) {
             browserListener.onLoadRequested(this, title);
          }
    
          pageLoaded = false;
       }
    
    }
    
    /**
     * History bookkeeping when a page task starts. A normal load drops forward entries and any
     * transient current page, then appends the new entry. A reload of an entry (its task queued
     * paused) overwrites the current slot instead.
     */
    private void onNavigationStart(DownloadTask2 task) {
       if (loadingPage != null) {
          // Selection, scrolling and focus belong to the page being left.
          cancelPendingWork();
          // An aborted task leaves history as it was.
          if (!task.isAborted()) {
             // A new navigation from the middle of history discards the forward entries first; a
             // paused task (a reload) keeps them.
             if (canGoForward() && !task.isPaused()) {
                trimHistoryAfterCurrent();
             }
    
             popIfSubmitPending();
             if (!task.isPaused()) {
                // Until historyReady is set, the list is cleared so that the first recorded page
                // becomes entry 0.
                if (!historyReady) {
                   history.clear();
                }
    
                history.add(loadingPage.getRequest());
                currentIndex = history.size() - 1;
             } else if (history.size() > 0) {
                // Replacing the slot: the page stored for it is released and removed from the
                // registry, unless it is the loading page itself.
                BrowserPageController current = getCurrentPage();
                if (current != null && current != loadingPage) {
                   PageRegistry historyManager = AppEngine2.getInstance()
                         .getHistoryManager();
                   if (eventListener != null) {
                      eventListener.releasePage(current);
                   }
    
                   historyManager.removePage(current.getRequest().getKey());
                }
    
                history.set(currentIndex, loadingPage.getRequest());
             } else {
                // A paused task with empty history is still appended; currentIndex is left as it
                // is (0 on a new view).
                history.add(loadingPage.getRequest());
             }
    
             // Only cacheable requests are stored under their key. A later return to another entry
             // finds no page, and syncScrollPosition then reloads it.
             if (loadingPage.getRequest().isCacheable()) {
                AppEngine2.getInstance().getHistoryManager().putPage(loadingPage.getRequest().getKey(), loadingPage);
             }
             if (task.kind == 0) {
                resetScrollState();
             }
    
             historyReady = true;
             String url = null;
             // Quiet loads report a null URL; the last argument tells the listener whether a new
             // entry was added rather than the current slot reloaded.
             if (task.kind == 0 && !task.getLoadOptions().isQuiet()) {
                url = loadingPage.getUrl();
             }
    
             if (task.kind == 0 && browserListener != null) {
                browserListener.onPageStarted(this, url, (String)null,
                      !task.isPaused());
             }
    
          }
       }
    }
    
    /**
     * The loading page becomes focusedPage and is laid out without a full relayout, and its height
     * is cached in contentHeight. Progress resets to 0 for non-quiet loads and the current value
     * goes to the listener; requestLayout and invalidate show the first content.
     */
    private void onLoadStarted(DownloadTask2 task) {
       if (loadingPage != null) {
          if (focusedPage != loadingPage) {
             focusedPage = loadingPage;
          }
    
          BrowserPageController current = getCurrentPage();
          if (current != null) {
             if (task.kind == 0) {
                current.layoutContent(false);
                contentHeight = current.getContentHeight();
                if (!task.getLoadOptions().isQuiet()) {
                   fakeProgress.setProgress(0);
                }
    
                if (browserListener != null) {
                   browserListener.onProgressChanged(this, fakeProgress.getProgress());
                }
    
                requestLayout();
                invalidate();
             }
          }
       }
    }
    
    /**
     * Finishes a task of the current load. handleTaskRemoval settles loadingPage first, then work
     * depends on kind: a page (0) scrolls to its anchor, runs handleRefresh, commits and finishes,
     * applies its menu and may slide in or preload a sub page; a resource (HttpTask, 1) relays out
     * its page; a style sheet (StringDownloadTask, 2) applies cached CSS. Every task then runs
     * markReady, statistics and finishTask.
     */
    private void onTaskComplete(DownloadTask2 task) {
       if (loadingPage != null) {
          if (focusedPage != loadingPage) {
             focusedPage = loadingPage;
          }
    
          handleTaskRemoval(task);
          BrowserPageController current = getCurrentPage();
          if (current != null) {
             // Statistics are built only for non-silent tasks, and each later write to record is
             // guarded the same way, so silent tasks never touch the null record.
             UrlRecord record = null;
             if (!task.isSilent()) {
                record = new UrlRecord();
                record.error = false;
                record.wap = !current.getParseState().isHtml();
                record.type = task.getType();
                record.flow = task.getFlow();
                record.url = task.getUrl();
                record.duration = task.getDuration();
                if (task instanceof MultipartTask) {
                   record.page = true;
                } else {
                   record.page = false;
                }
             }
    
             if (task.kind == 0) {
                if (task.getLoadOptions().hasAnchor()) {
                   current.scrollToAnchor(task.getLoadOptions().getAnchor());
                }
    
                if (!task.isSilent()) {
                   record.resource = false;
                }
    
                // handleRefresh returns true when a refresh within one second is scheduled; the
                // page is then not committed and progress keeps running, since the refresh target
                // loads next.
                if (!handleRefresh() && !task.isAborted()) {
                   if (!task.getLoadOptions().isQuiet()) {
                      fakeProgress.finish();
                   }
    
                   onPageRemoved(current);
                   historyReady = true;
                   if (browserListener != null) {
                      browserListener.onPageCommitted(this, current.getUrl(), current.isTransient());
                   }
                }
    
                // HTML pages apply their menu section; other markup resets any options menu left
                // over.
                if (current.getParseState().isHtml()) {
                   MenuSection section = current.getMenuSection();
                   if (section != null) {
                      current.applyMenuSection(section);
                   }
                } else if (current.getOptionsMenu() != null) {
                   current.resetOptionsMenu();
                }
    
                current.setLoaded(true);
                current.finishLoading();
                current.layoutContent(false);
                onPageChanged(current);
                // A preread reload from prepareReload waits for this point to slide the finished
                // page in.
                if (snapshotPending) {
                   startSlideIn();
                   snapshotPending = false;
                }
    
                // With sub pages enabled, a finished main page starts preloading its own sub page.
                if (IconCache.subPageEnabled && !current.isSubPage()) {
                   openSubPage();
                }
             } else if (task.kind == 1) {
                HttpTask ht = (HttpTask)task;
                if (browserListener != null) {
                   browserListener.onResourceLoaded(ht.getUrl());
                }
    
                // Resource loads with an anchor skip onResourceLoaded but are still relaid out.
                if (!task.getLoadOptions().hasAnchor()) {
                   ht.getPage().onResourceLoaded(ht.getUrl());
                }
    
                ht.getPage().layoutContent(false);
                cancelPendingWork();
                if (!task.isSilent()) {
                   record.resource = true;
                }
             } else if (task.kind == 2) {
                StringDownloadTask stringTask = (StringDownloadTask)task;
                if (!task.isSilent()) {
                   record.resource = true;
                }
    
                String configName = stringTask.getUrl();
                // The style text comes from the CSS cache under the task's URL. When present,
                // it is applied to the page's resources and followed by a full relayout.
                String configText = AppEngine2.getInstance().getCssCache().get(configName);
                if (configText != null && stringTask.getPage().getParseState() != null) {
                   new InlineStyleParser(configName).apply(stringTask.getPage().getParseState().resources, configText);
                   stringTask.getPage().getParseState().refreshStyles();
                   stringTask.getPage().layoutContent(true);
                   this.cancelPendingWork();
                }
             }
    
             markReady();
             if (!task.isSilent()) {
                AppEngine2.getInstance().getDownloadManager().record(record);
             }
    
             AppEngine2.getInstance().getPicManager().finishTask(task);
             requestLayout();
             invalidate();
             task.setPaused(false);
          }
       }
    }
    
    /**
     * True only while history holds at most one entry and the current page reports its input done.
     */
    public boolean isFirstPageInputDone() {
       BrowserPageController current = this.getCurrentPage();
       return current != null && history.size() <= 1 ? current.isInputDone() : false;
    }
    
    /**
     * Only page tasks whose content was already delivered change anything. With more than one
     * entry, such a task for the focused loading page removes the newest entry; with one entry or
     * none, the listener hears onContentDelivered instead and the entry stays. In both cases
     * loadingPage is cleared and the navigation state is refreshed.
     */
    private void handleTaskRemoval(DownloadTask2 task) {
       if (!isContentDeliveredTask(task) || history.size() <= 1) {
          if (isContentDeliveredTask(task) && history.size() <= 1) {
             if (loadingPage != null && loadingPage == focusedPage
                   && browserListener != null) {
                browserListener.onContentDelivered(this);
             }
    
             loadingPage = null;
             if (browserListener != null) {
                browserListener.onNavigationStateChanged();
             }
          }
       } else {
          if (loadingPage != null && loadingPage == focusedPage) {
             removeLastEntry();
             if (browserListener != null) {
                browserListener.onNavigationStateChanged();
             }
          }
    
          loadingPage = null;
       }
    
    }
    
    /**
     * Only kind 0 tasks are DownloadTask3 here; other kinds give false.
     */
    private boolean isContentDeliveredTask(DownloadTask2 task) {
       return task != null && task.kind == 0 ? ((DownloadTask3)task).isContentDelivered()
             : false;
    }
    
    /**
     * Reports a failed task against the current page or, failing that, the loading page; with
     * neither, nothing is done. A page task error goes to the listener as -1 when aborted and -2
     * otherwise, unless events are suspended and the content was never delivered. Resource errors
     * are treated like finished resources so the page still lays out.
     */
    private void onTaskError(DownloadTask2 task) {
       if (task != null) {
          BrowserPageController current = getCurrentPage();
          if (current == null) {
             current = loadingPage;
          }
    
          if (current != null) {
             UrlRecord record = null;
             if (!task.isSilent() && current != null && current.getParseState() != null) {
                record = new UrlRecord();
                record.error = true;
                record.wap = !current.getParseState().isHtml();
                record.type = task.getType();
                record.flow = task.getFlow();
                record.url = task.getUrl();
             }
    
             boolean contentTask = isContentDeliveredTask(task);
             if (current != null && task.kind == 0 && (!suspend || contentTask)) {
                fakeProgress.finish();
                if (!task.isSilent() && record != null) {
                   record.resource = false;
                }
    
                onPageChanged(current);
                if (browserListener != null) {
                   browserListener.onReceivedError(this, task.isAborted() ? -1 : -2, (String)null,
                         current.getUrl(), current.isTransient());
                }
             } else if (task.kind == 1) {
                HttpTask ht = (HttpTask)task;
                if (browserListener != null) {
                   browserListener.onResourceLoaded(ht.getUrl());
                }
    
                if (isRegisteredPage(ht.getPage()) && ht.getPage() != current) {
                   // Returning here skips markReady, statistics and handleTaskRemoval for a sub
                   // page's resource.
                   AppEngine2.getInstance().getPicManager().finishTask(ht);
                   return;
                }
    
                if (!task.getLoadOptions().hasAnchor()) {
                   current.onResourceLoaded(ht.getUrl());
                }
    
                current.layoutContent(false);
                cancelPendingWork();
                if (!task.isSilent() && record != null) {
                   record.resource = true;
                }
             }
    
             markReady();
             if (!task.isSilent() && record != null) {
                AppEngine2.getInstance().getDownloadManager().record(record);
             }
    
             AppEngine2.getInstance().getPicManager().finishTask(task);
             task.setPaused(false);
             handleTaskRemoval(task);
          }
       }
    
    }
    
    /**
     * Sets pageLoaded and fires onLoadFinished once the current page is parsed and its loaded
     * count has reached its resource count; a page with 0 resources qualifies as soon as it is
     * parsed. It runs after finished and failed tasks and after resumeLoading, so it can fire more
     * than once for one page.
     */
    public void markReady() {
       BrowserPageController current = getCurrentPage();
       if (current != null && current.isParsed() && current.getLoadedCount() >= current.getResourceCount()) {
          pageLoaded = true;
          if (browserListener != null) {
             browserListener.onLoadFinished(this, current.getUrl(), current.isTransient());
          }
    
       }
    }
    
    /**
     * Looks for an automatic refresh or redirect on the current page and schedules it. It returns
     * true only when the action runs within one second, which onTaskComplete treats as the page
     * not being final. The order is: timer refresh URL or event node, event type 62, frame
     * redirect, meta refresh content. Failing those, it may narrow the page's submit items.
     */
    public boolean handleRefresh() {
       BrowserPageController current = getCurrentPage();
       if (current == null) {
          return false;
       } else {
          handler.removeMessages(12);
          ParseState state = current.getParseState();
          if (state.tailNode != null) {
             TimerElement refresh = (TimerElement)state.tailNode;
             if (refresh.delay > 0) {
                FrameTag node = (FrameTag)state.nextNode;
                EventElement eNode = (EventElement)state.lastNode;
                if (node != null && node.refreshUrl != null && !current.isRefreshDisabled()) {
                   // Timer delays count in tenths of a second: a delay of 10 gives 1000 ms and
                   // returns true, a delay of 11 gives 1100 ms and returns false.
                   int timeout = refresh.delay * 100;
                   postDelayedLoadUrl(UrlUtils.resolve(current.getUrl(), node.refreshUrl), timeout);
                   return timeout <= 1000;
                }
    
                if (eNode != null) {
                   // The first child of type 11 under the event node is the target; it runs later
                   // as a click through message 13.
                   DomElement element = (DomElement) (eNode.firstChild != null ? 
                         eNode.firstChild : null);
                   
                   while(element != null && element.type != 11) {
                      element = (DomElement) element.nextSibling;
                   }
                   
                   if (element != null && !current.isRefreshDisabled()) {
                      int timeout = refresh.delay * 100;
                      postDelayedNode(element, timeout);
                      return timeout <= 1000;
                   }
                }
             }
          }
    
          if (state.lastNode != null) {
             EventElement node = (EventElement)state.lastNode;
             // An event of type 62 triggers its first type 11 child after 100 ms.
             if (node.eventType == 62) {
                DomElement element = (DomElement) 
                     (node.firstChild != null ? node.firstChild : null);
                while(element != null && element.type != 11) {
                   element = (DomElement) element.nextSibling;
                }
                if (element != null && !current.isRefreshDisabled()) {
                   postDelayedNode(element, 100);
                   return true;
                }
             }
          }
    
          // A frame redirect URL loads after 100 ms and counts as a quick refresh.
          if (state.nextNode != null && ((FrameTag)state.nextNode).redirectUrl != null 
                && !current.isRefreshDisabled()) {
             postDelayedLoadUrl(((FrameTag)state.nextNode).redirectUrl, 100);
             return true;
          } else {
             if (state.prevNode != null) {
                MetaTag meta = (MetaTag)state.prevNode;
                if (meta.content != null) {
                   // Parses "seconds;url=target". Example: "5; URL=next.html" splits at ';' for
                   // interval 5, the rest trims to "URL=next.html", the case-insensitive prefix is
                   // dropped, and next.html is resolved against the page URL and loaded after 5000
                   // ms, returning false. A leading ';' keeps interval 1, and an unparsable count
                   // falls back to 1. Content without ';' is ignored.
                   String url = meta.content.trim();
                   int index = url.indexOf(';');
                   if (index != -1) {
                      int interval = 1;
                      if (index > 0) {
                         interval = NumberUtils.parseInt(url.substring(0, index), 1);
                         url = url.substring(index + 1);
                      } else if (index == 0 && url.length() > 1) {
                         url = url.substring(1);
                      }
    
                      if (url == null) {
                         return false;
                      }
    
                      url = url.trim();
                      if (url.toLowerCase().startsWith("url=")) {
                         url = url.substring("url=".length());
                      }
    
                      if (url != null && !current.isRefreshDisabled()) {
                         int timeout = interval * 1000;
                         postDelayedLoadUrl(UrlUtils.resolve(current.getUrl(), url), timeout);
                         return timeout <= 1000;
                      }
                   }
                }
             }
    
             // With sub pages and auto fill enabled, the first submit item whose target resolves
             // to a request is prepared for submission. The list from getSubmitItems is then
             // narrowed to items whose request URL matches that one case-insensitively; items with
             // no request stay.
             if (IconCache.subPageEnabled && autoFillEnabled) {
                List submits = current.getSubmitItems();
                if (submits != null && submits.size() > 0) {
                   for (int i = 0; i < submits.size(); ++i) {
                      HttpRequest request = current.findRequestFor(((SubmitItem)submits.get(i)).getTarget());
                      String url = null;
                      if (request != null) {
                         current.prepareSubmit(request);
                         url = request.getUrl();
                      }
    
                      if (url != null) {
                         if (url != null) {
                            Iterator it = submits.iterator();
    
                            while (it.hasNext()) {
                               HttpRequest tmp = current.findRequestFor(((SubmitItem) it.next()).getTarget());
                               if (tmp != null) {
                                  String u2 = tmp.getUrl();
                                  if (u2 == null) {
                                     it.remove();
                                  } else if (!u2.equalsIgnoreCase(url)) {
                                     it.remove();
                                  }
                               }
                            }
                         }
                         break;
                      }
                   }
                }
             }
    
             return false;
          }
       }
    }
    
    public void scheduleRefresh(String url, int time) {
    }
    
    /**
     * Queues message 12 with the URL after interval ms and records the URL so that loadUrlInternal
     * can cancel it by object.
     */
    private void postDelayedLoadUrl(String url, int interval) {
       BrowserPageController page = getCurrentPage();
       if (page != null) {
          // Short delays mark a quick refresh, longer ones a delayed refresh.
          if (interval <= 1000) {
             page.setQuickRefresh(true);
          } else {
             page.setDelayedRefresh(true);
          }
       }
    
       Message message = handler.obtainMessage();
       message.what = 12;
       message.obj = url;
       handler.sendMessageDelayed(message, (long)interval);
       pendingUrls.add(url);
    }
    
    /**
     * URLs queued as message 12 by postDelayedLoadUrl; loadUrlInternal empties it while cancelling
     * each message.
     */
    ArrayList pendingUrls;
    
    /**
     * Nodes queued as message 13 by postDelayedNode, emptied the same way.
     */
    ArrayList pendingLoads;
    
    /**
     * Here exactly 1000 ms counts as delayed, because the test is strict (<), unlike the <= in
     * postDelayedLoadUrl.
     */
    private void postDelayedNode(DomElement node, int interval) {
       BrowserPageController page = getCurrentPage();
       if (page != null) {
          if (interval < 1000) {
             page.setQuickRefresh(true);
          } else {
             page.setDelayedRefresh(true);
          }
       }
    
       Message message = handler.obtainMessage();
       message.what = 13;
       message.obj = node;
       pendingLoads.add(node);
       handler.sendMessageDelayed(message, (long)interval);
    }
    
    /**
     * Preloads the current page's sub page request in the background: a child controller takes the
     * parent's open mode, the request gets the parent URL as referer, and the task is marked as a
     * sub page. The pair is registered so that resumeLoading can later promote it, and the parent
     * is flagged as loading a sub page.
     */
    public void openSubPage() {
       BrowserPageController current = getCurrentPage();
       if (current != null && autoFillEnabled) {
          HttpRequest subRequest = current.getSubPageRequest();
          if (subRequest != null && subRequest.getUrl() != null) {
             BrowserPageController subController = new BrowserPageController(
                   this, current);
             subController.setOpenMode(current.getOpenMode());
             subRequest.setReferer(current.getUrl());
             subRequest.setOpenMode(current.getOpenMode());
             subController.setRequest(subRequest);
             DownloadTask3 task = new DownloadTask3(subController,
                   subRequest);
             task.setSubPage(true);
             AppEngine2.getInstance().getPicManager().addTask(task);
             current.setSubPageLoading(true);
             registerPage(current, subController, task);
          }
       }
    }
       
    /**
     * Loads the quick-login switch page for parent as a separate task with a fixed URL. Once it is
     * written, onReusedPageLoaded leads to onLoginResult, which copies its caption and body into
     * parent.
     */
    public void openSwitchToQuickLogin(BrowserPageController parent) {
       BrowserPageController current = getCurrentPage();
       if(current != null){
          HttpRequest request = new HttpRequest();
          request.setUrl("mttlogin://switchtoquicklogin");
          BrowserPageController controller = new BrowserPageController(this, parent);
          controller.getParseState().mode = 0;
          controller.setOpenMode(current.getOpenMode());
          request.setReferer(current.getUrl());
          request.setOpenMode(current.getOpenMode());
          controller.setRequest(request);
          DownloadTask3 task = new DownloadTask3(controller, request);
          task.setQuickLoginSwitch(true);
          AppEngine2.getInstance().getPicManager().addTask(task);
       }
    }
       
    /**
     * Same as openSwitchToQuickLogin for the login page; its result reaches onQuickLoginResult,
     * which attaches the body to the parent's "mttlogin" LoginItem.
     */
    public void openMttLogin(BrowserPageController parent) {
       BrowserPageController current = getCurrentPage();
       if(current != null){
          HttpRequest request = new HttpRequest();
          request.setUrl("mttlogin://mttlogin");
          BrowserPageController controller = new BrowserPageController(this, parent);
          controller.getParseState().mode = 0;
          controller.setOpenMode(current.getOpenMode());
          request.setReferer(current.getUrl());
          request.setOpenMode(current.getOpenMode());
          controller.setRequest(request);
          DownloadTask3 task = new DownloadTask3(controller, request);
          task.setLogin(true);
          AppEngine2.getInstance().getPicManager().addTask(task);
       }
    }
    
    /**
     * Forwarded only when the sender is the current page, so download requests from other pages
     * are dropped.
     */
    public void notifyDownloadRequested(BrowserPageController sender,
          HttpRequest request, String url, String mime, boolean hasPreview) {
       BrowserPageController page = getCurrentPage();
       if (page != null && browserListener != null && sender == page) {
          browserListener.onDownloadRequested(url, mime);
       }
    
    }
    
    public void postPageUpdate(BrowserPageController page) {
       Message message = handler.obtainMessage();
       message.what = 9;
       message.obj = page;
       handler.sendMessage(message);
    }
    
    /**
     * Runs when a sub page has been written. If the sender is a registered sub page, every submit
     * item on the current page gets its field marked changed, and when there was at least one, the
     * picture is re-recorded and a repaint queued. The listener then hears the form was updated.
     */
    private void onFormSubmit(BrowserPageController sender) {
       BrowserPageController current = getCurrentPage();
       if (current != null && isRegisteredPage(sender)) {
          List items = current.getSubmitItems();
          boolean dirty = false;
          if (items != null && items.size() > 0) {
             for (Object item : items) {
                SubmitItem input = (SubmitItem)item;
                input.getField().setChanged(true);
                dirty = true;
             }
          }
    
          if (dirty) {
             current.recordPicture();
             postUpdate();
          }
    
          if (browserListener != null) {
             browserListener.onFormUpdated(this);
          }
    
       }
    }
    
    public void postSelectUpdate(BrowserPageController page) {
       Message message = handler.obtainMessage();
       message.what = 25;
       message.obj = page;
       handler.sendMessage(message);
    }
    
    /**
     * Copies the finished page's caption and body into the parent item named by the parent's
     * parse-state label. When that item is a ContainerBox, the switch box is hidden; the parent is
     * then relaid out and repainted.
     */
    public void onLoginResult(BrowserPageController controller) {
       if (controller != null) {
          BrowserPageController parent = controller.getParentPage();
          if (parent != null) {
             BaseItem item = parent.findItemById(parent.getParseState().label);
             if (item instanceof ContainerBox) {
                item.node.setCaption(controller.getParseState().getCaption());
                item.setBody(controller.getParseState().getBody());
                item = parent.findItemById("switchtoquicklogin");
                if(item instanceof ContainerBox)
                   ((ContainerBox) item).layoutEnabled = false;
             }

             parent.layoutContent(true);
             invalidate();
          }
       }

    }
       
    public void postPageLayout(BrowserPageController page) {
       Message message = handler.obtainMessage();
       message.what = 24;
       message.obj = page;
       handler.sendMessage(message);
    }
    
    /**
     * Puts the login page's caption and body into the parent's "mttlogin" item, when it is a
     * LoginItem, and relayouts the parent.
     */
    private void onQuickLoginResult(BrowserPageController controller) {
       if (controller != null) {
          BrowserPageController parent = controller.getParentPage();
          if (parent != null) {
             BaseItem item = parent.findItemById("mttlogin");
             if (item instanceof LoginItem) {
                item.node.updateCaption(controller.getParseState().getCaption());
                item.attachChild((LayoutChild) controller.getParseState().getBody());
             }
    
             parent.layoutContent(true);
             invalidate();
          }
       }

    }
    
    /**
     * Checks only the cached focusedPage, so it can be false right after a history move even when
     * getCurrentPage would find a page.
     */
    public boolean hasCurrentPage() {
       return focusedPage != null;
    }
    
    public String getCurrentName() {
       return focusedPage != null && focusedPage.getParseState() != null 
             ? focusedPage.getParseState().getName() : null;
    }
    
    /**
     * Uses the index only: with a single entry at 0 it is false.
     */
    @Override
    public boolean canGoBack() {
       return currentIndex > 0;
    }
    
    /**
     * On an empty history with currentIndex 0 this is false, as 0 < -1 fails.
     */
    @Override
    public boolean canGoForward() {
       return currentIndex < history.size() - 1;
    }
    
    /**
     * Stops loading, releases and unregisters each page stored for an entry, then empties the
     * list. historyReady is cleared first so that the next navigation starts a new list;
     * currentIndex keeps its value.
     */
    public void clearHistory() {
       historyReady = false;
       stopLoading();
       PageRegistry pageRegistry = AppEngine2.getInstance().getHistoryManager();
    
       for (int i = 0; i < history.size(); ++i) {
          HttpRequest request = (HttpRequest) history.get(i);
          String url = request.getKey();
          if (pageRegistry.getPage(url) != null) {
             BrowserPageController page = pageRegistry.getPage(url);
             if (eventListener != null) {
                eventListener.releasePage(page);
             }
    
             pageRegistry.removePage(url);
          }
          
       }
    
       history.clear();
    }
    
    /**
     * Cancels queued delayed refreshes and detaches the listener before clearing history, so the
     * stopLoading inside clearHistory sends no callbacks.
     */
    public void destroy() {
       handler.removeMessages(12);
       handler.removeMessages(13);
       browserListener = null;
       clearHistory();
    }
    
    @Override
    public String getTitle() {
       BrowserPageController page = getCurrentPage();
       return page != null ? page.getTitle() : null;
    }
    
    @Override
    public String getUrl() {
       BrowserPageController page = getCurrentPage();
       return page != null ? page.getUrl() : null;
    }
    
    /**
     * Resets transient interaction state: ends text selection, aborts a scroller animation, clears
     * focus on the current page and dismisses a dismissible pop menu. Called on layout changes,
     * page starts and taps on empty space.
     */
    public void cancelPendingWork() {
       textSelection.endSelection();
    
       if (!scroller.isFinished()) {
          scroller.abortAnimation();
       }
    
       BrowserPageController current = getCurrentPage();
       if (current != null) {
          current.setFocus((BaseItem) null, (byte)1);
       }
    
       if (MttPopMenu.isMenuShowing() && MttPopMenu.isDismissible()) {
          MttPopMenu.dismissCurrent();
       }
    
    }
    
    /**
     * Restarts the animation from its beginning; onDraw reads its transformation each frame and
     * keeps invalidating until it ends.
     */
    public void startTransition(Animation animation) {
       currentAnimation = animation;
       currentAnimation.reset();
       currentAnimation.start();
       invalidate();
    }
    
    /**
     * Steps back one entry, only when no transition is running. With slides on, both pages are
     * painted into BitmapCache bitmaps and a rightward slide starts (animState 0), and
     * finishTransition syncs the page when it ends. Without slides the sync happens at once if the
     * new index is inside history. A page still parsing is flagged to ignore input, so a later
     * visit reloads it.
     */
    @Override
    public void pause() {
       if (focusedPage != null && !focusedPage.isParsed()) {
          focusedPage.setIgnoreInput(true);
       }
    
       if (animState == 2) {
          stopLoading();
          cancelPendingWork();
          handler.removeMessages(12);
          useBitmapTransition = AppEngine.getInstance().getSettings().isSlideAnimationEnabled();
          if (useBitmapTransition) {
             --currentIndex;
             focusedPage = null;
             BitmapCache.getInstance().allocateBitmaps(this.getViewWidth(), this.getViewHeight());
             fromBitmap = BitmapCache.getInstance().getFirstBitmap();
             // After the decrement, the page being left is entry currentIndex + 1 and the target
             // is entry currentIndex.
             fromBitmap = drawToBitmap(fromBitmap, currentIndex + 1);
             toBitmap = BitmapCache.getInstance().getSecondBitmap();
             toBitmap = drawToBitmap(toBitmap, currentIndex);
             animState = 0;
             // Type 1 is Animation.RELATIVE_TO_SELF: x goes from 0 to one full view width to the
             // right, and y stays at 0.
             TranslateAnimation slide = new TranslateAnimation(1, 0.0F, 1, 1.0F, 1, 0.0F, 1, 0.0F);
             slide.setDuration((long)animDuration);
             slide.setInterpolator(new AccelerateDecelerateInterpolator());
             startTransition(slide);
          } else {
             --currentIndex;
             focusedPage = null;
             if (currentIndex >= 0 && currentIndex < history.size()) {
                syncScrollPosition();
                onPageChanged(this.getCurrentPage());
                invalidate();
             }
          }
       }
    }
    
    /**
     * Runs when a back or forward slide ends: syncs and announces the page at the new index when
     * it is in range, drops the bitmap references and returns to idle state 2.
     */
    private void finishTransition() {
       if (animState == 0) {
          if (currentIndex >= 0) {
             syncScrollPosition();
             onPageChanged(this.getCurrentPage());
             invalidate();
          }
       } else if (animState == 1 && currentIndex < history.size()) {
          syncScrollPosition();
          onPageChanged(this.getCurrentPage());
          invalidate();
       }
    
       if (toBitmap != null) {
          toBitmap = null;
       }
    
       if (fromBitmap != null) {
          fromBitmap = null;
       }
    
       animState = 2;
    }
    
    /**
     * Shows the preread sub page. With slides on, the current entry is snapshot into fromBitmap
     * and snapshotPending set before resumeLoading restarts the sub page task; onTaskComplete
     * later slides the new page in.
     */
    public void prepareReload() {
       if (animState == 2) {
          stopLoading();
          cancelPendingWork();
          handler.removeMessages(12);
          useBitmapTransition = AppEngine.getInstance().getSettings().isSlideAnimationEnabled();
          if (useBitmapTransition) {
             BitmapCache.getInstance().allocateBitmaps(this.getViewWidth(), this.getViewHeight());
             fromBitmap = BitmapCache.getInstance().getFirstBitmap();
             fromBitmap = drawToBitmap(fromBitmap, currentIndex);
             snapshotPending = true;
             resumeLoading();
          } else {
             resumeLoading();
          }
       }
    }
    
    /**
     * Snapshots the newly loaded current page into toBitmap and slides left by one full width
     * (animState 1), with fromBitmap at 0 and toBitmap one width to the right.
     * finishAfterAnimation makes the end skip finishTransition, because the page is already
     * current.
     */
    private void startSlideIn() {
       toBitmap = BitmapCache.getInstance().getSecondBitmap();
       toBitmap = drawToBitmap(toBitmap);
       animState = 1;
       TranslateAnimation slide = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
       slide.setDuration((long)animDuration);
       slide.setInterpolator(new AccelerateDecelerateInterpolator());
       finishAfterAnimation = true;
       snapshotPending = false;
       startTransition(slide);
    }
    
    /**
     * Mirror of pause: steps forward one entry, snapshotting the page left (currentIndex - 1) and
     * the target (currentIndex), and slides left with animState 1.
     */
    @Override
    public void resume() {
       if (animState == 2) {
          stopLoading();
          cancelPendingWork();
          handler.removeMessages(12);
          useBitmapTransition = AppEngine.getInstance().getSettings().isSlideAnimationEnabled();
          if (useBitmapTransition) {
             ++currentIndex;
             focusedPage = null;
             BitmapCache.getInstance().allocateBitmaps(this.getViewWidth(), this.getViewHeight());
             fromBitmap = BitmapCache.getInstance().getFirstBitmap();
             fromBitmap = drawToBitmap(fromBitmap, currentIndex - 1);
             toBitmap = BitmapCache.getInstance().getSecondBitmap();
             toBitmap = drawToBitmap(toBitmap, currentIndex);
             animState = 1;
             TranslateAnimation slide = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
             slide.setDuration((long)animDuration);
             slide.setInterpolator(new AccelerateDecelerateInterpolator());
             startTransition(slide);
          } else {
             ++currentIndex;
             focusedPage = null;
             if (currentIndex >= 0 && currentIndex < history.size()) {
                syncScrollPosition();
                onPageChanged(this.getCurrentPage());
                invalidate();
             }
          }
       }
    }
    
    public void scrollByPixels(int pixelsY) {
       this.scrollBy(0, pixelsY);
    }
    
    /**
     * bottom scrolls by the view height less 30 px, otherwise by a quarter of it; for an 800 px
     * view that is 770 or 200 px. Always returns true.
     */
    @Override
    public boolean pageDown(boolean bottom) {
       if (bottom) {
          smoothScrollBy(getHeight() - 30);
       } else {
          smoothScrollBy(getHeight() / 4);
       }
    
       return true;
    }
    
    /**
     * Mirror of pageDown, scrolling up by the same amounts.
     */
    @Override
    public boolean pageUp(boolean top) {
       if (top) {
          smoothScrollBy(-(getHeight() - 30));
       } else {
          smoothScrollBy(-(getHeight() / 4));
       }
    
       return true;
    }
    
    @Override
    public void reload() {
       reloadWithParams((HashMap)null);
    }
    
    /**
     * Reloads the current entry through loadRequestSafely. With no entry, the loading page's URL
     * and open mode go to loadUrlSafely; with neither, nothing happens.
     */
    public void reloadWithParams(HashMap headers) {
       HttpRequest request = getCurrentEntry();
       if (request != null) {
          loadRequestSafely(request, headers);
       } else if (loadingPage != null) {
          loadUrlSafely(loadingPage.getUrl(), loadingPage.getOpenMode(), headers);
       }
    }
    
    @Override
    public void stopLoading() {
       // Progress and loadingPage are always cleared and the task is cancelled. onLoadFinished is
       // sent only when a current page exists.
       fakeProgress.finish();
       loadingPage = null;
       if (loadingTask != null) {
          AppEngine2.getInstance().getPicManager().cancelTask(loadingTask);
          loadingTask = null;
       }
       BrowserPageController page = getCurrentPage();
       if (page != null) {
          if (browserListener != null) {
             browserListener.onLoadFinished(this, page.getUrl(), page.isTransient());
          }
    
       }
    }
    
    public void setBrowserListener(BrowserListener listener) {
       browserListener = listener;
    }

    // Names the browser window uses for the calls of this view.

    public void setListener(BrowserListener listener) {
       setBrowserListener(listener);
    }

    /**
     * True once any navigation has been recorded and history is non-empty; currentIndex is not
     * checked.
     */
    public boolean hasBackHistory() {
       return hasHistoryEntries();
    }

    public void scrollVertically(int dy) {
       scrollByPixels(dy);
    }

    /**
     * The page's scroll offset is the negative of the content's vertical scroll.
     */
    public int getContentScrollY() {
       return -getScrollOffset();
    }

    /**
     * Animated: scrollToY clamps y to the page and smooth-scrolls there.
     */
    public void setContentScrollY(int y) {
       scrollToY(y);
    }

    public void destroyView() {
       destroy();
    }

    public void pauseWebView() {
       pause();
    }

    public void resumeWebView() {
       resume();
    }

    public void suspendWebView() {
       // Called before a capture and on the window's resume: the view's pause. Page events stay
       // on, so a later page's error still reaches the window.
       onPauseStub();
    }

    public void scrollWebView(int dx, int dy) {
       scrollBy(dx, dy);
    }
    
    public String getPendingUrl() {
       return pendingUrl;
    }
    
    public void clearPendingUrl() {
       pendingUrl = null;
    }
    
    /**
     * Flags every entry except the current one, so drawEntry re-records its picture the next time
     * it paints it for a transition snapshot.
     */
    public void resetOtherEntries() {
       for (int size = history.size(), i = 0; i < size; ++i) {
          if (i != currentIndex) {
             HttpRequest request = (HttpRequest) history.get(i);
             if (request != null) {
                request.setNeedsRedraw(true);
             }
          }
       }
    
    }
    
    /**
     * Paints history entry index into canvas for transition snapshots. The page comes from the
     * registry by the entry's key, re-recording its picture when the entry is flagged; an index
     * outside history falls back to the loading page. The viewport is the canvas clip. A scroll
     * bar is drawn for a page taller than the view, pinned when scrolling is off, except on the
     * current entry.
     */
    public void drawEntry(Canvas canvas, int index) {
       HttpRequest entry = null;
       BrowserPageController page = null;
    
       if (history.size() > 0 && index >= 0 && index <= history.size() - 1) {
          entry = (HttpRequest) history.get(index);
       }
    
       if (entry != null) {
          page = AppEngine2.getInstance().getHistoryManager()
                .getPage(entry.getKey());
          if (page != null && entry.needsRedraw()) {
             page.recordPicture();
             entry.setNeedsRedraw(false);
          }
       } else if (loadingPage != null) {
          page = loadingPage;
       }
       
       if (page != null) {
          Rect viewRect = canvas.getClipBounds();
          page.setViewport(new Frame(viewRect.left, 
                viewRect.top, viewRect.width(), viewRect.height()));
          page.paint(new AndroidCanvasPainter(canvas));
       }
    
       int contentHeight = page == null ? 0 : page.getContentHeight();
       if (contentHeight > this.getHeight()) {
          int scrollY = page == null ? 0 : page.getScrollOffset();
          scrollBar.setRange(contentHeight, -scrollY, getHeight(), getRight());
          scrollBar.setPinned(!isScrollEnabled());
          if (currentIndex == index) {
             scrollBar.setPinned(false);
          }
    
          scrollBar.draw(canvas);
       }
    
    }
    
    /**
     * Like drawEntry for getCurrentPage, without the re-record step; startSlideIn uses it through
     * drawToBitmap.
     */
    public void drawCurrent(Canvas canvas) {
       BrowserPageController page = this.getCurrentPage();
       if (page != null) {
          Rect viewRect = canvas.getClipBounds();
          page.setViewport(new Frame(viewRect.left, 
                viewRect.top, viewRect.width(), viewRect.height()));
          page.paint(new AndroidCanvasPainter(canvas));
       }
    
       int contentHeight = page == null ? 0 : page.getContentHeight();
       if (contentHeight > this.getHeight()) {
          int scrollY = page == null ? 0 : page.getScrollOffset();
          scrollBar.setRange(contentHeight, -scrollY, getHeight(), getRight());
          scrollBar.setPinned(!isScrollEnabled());
          scrollBar.draw(canvas);
       }
    
    }
    
    /**
     * Off-screen buffer shared by all MttWebView instances for draw() when directDraw is off; it
     * is reallocated whenever its size differs from the view's.
     */
    static Bitmap sharedBitmap;
    
    static Canvas sharedCanvas;
    
    static Paint sharedPaint;
    
    /**
     * True draws straight to the given canvas, false goes through sharedBitmap. The capture
     * methods set it true around their onDraw calls and restore it afterwards.
     */
    boolean directDraw;
    
    /**
     * With directDraw off, the view is drawn onto a white RGB_565 buffer that is then copied to
     * the real canvas. If the buffer cannot be allocated, the tip is shown and nothing is drawn
     * for this frame.
     */
    @Override
    public void draw(Canvas canvas) {
       if (directDraw) {
          super.draw(canvas);
       } else {
          try {
             if (sharedBitmap == null
                   || sharedBitmap.getWidth() != this.getWidth()
                   || sharedBitmap.getHeight() != this.getHeight()) {
                if (sharedBitmap != null && !sharedBitmap.isRecycled()) {
                   sharedBitmap.recycle();
                   sharedBitmap = null;
                }
    
                sharedBitmap = Bitmap.createBitmap(this.getWidth(),
                      this.getHeight(), Bitmap.Config.RGB_565);
                sharedCanvas = new Canvas(sharedBitmap);
                sharedPaint = new Paint();
             }
          } catch (OutOfMemoryError error) {
             error.printStackTrace();
             AppEngine.getInstance().showTip(R.string.oom_tip);
             return;
          }
    
          // -1 is opaque white, so areas the page leaves unpainted come out white.
          sharedCanvas.drawColor(-1);
          super.draw(sharedCanvas);
          canvas.drawBitmap(sharedBitmap, 0.0F, 0.0F, sharedPaint);
       }
    
    }
    
    /**
     * Chooses what to paint: the live page while a preread snapshot is pending, the two transition
     * bitmaps while an animation runs, otherwise the live page. On the first frame past the
     * animation's end, it clears the animation, finishes the transition (or, after startSlideIn,
     * only drops the bitmaps) and paints the live page in the same frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
       if (snapshotPending) {
          drawPage(canvas);
       } else if (currentAnimation != null) {
          if (!currentAnimation.isInitialized()) {
             // Initialised on first use with the view size, so relative translation values resolve
             // against viewWidth.
             currentAnimation.initialize(viewWidth, viewHeight, viewWidth, viewHeight);
          }
    
          boolean more = currentAnimation.getTransformation(AnimationUtils
                .currentAnimationTimeMillis(), transformation);
          if (more) {
             int saveCount = canvas.save();
             canvas.concat(transformation.getMatrix());
             paint.setFilterBitmap(true);
             if (animState == 0 && fromBitmap != null && !fromBitmap.isRecycled() 
                   && toBitmap != null && !toBitmap.isRecycled()) {
                canvas.drawBitmap(fromBitmap, 0.0F, 0.0F, paint);
                // Back slide: the target sits one width to the left and both move right, so it
                // enters from the left.
                canvas.drawBitmap(toBitmap, (float) (-viewWidth), 0.0F, paint);
             } else if (animState == 1 && fromBitmap != null && !fromBitmap.isRecycled() 
                   && toBitmap != null && !toBitmap.isRecycled()) {
                canvas.drawBitmap(fromBitmap, 0.0F, 0.0F, paint);
                // Forward slide: the target sits one width to the right and enters as both move
                // left.
                canvas.drawBitmap(toBitmap, (float) viewWidth, 0.0F, paint);
             }
    
             canvas.restoreToCount(saveCount);
             // Keeps frames coming until getTransformation reports the end.
             this.invalidate();
          } else {
             currentAnimation = null;
             if (finishAfterAnimation) {
                finishAfterAnimation = false;
                if (toBitmap != null) {
                   toBitmap = null;
                }
    
                if (fromBitmap != null) {
                   fromBitmap = null;
                }
    
                animState = 2;
             } else {
                finishTransition();
             }
    
             drawPage(canvas);
          }
       } else {
          drawPage(canvas);
       }
    
    }
    
    /**
     * Paints the current page through an AndroidCanvasPainter, with the canvas clip as viewport.
     * The scroll bar is added only for a page taller than the view, and drawScrollBar still
     * requires it to be visible.
     */
    private void drawPage(Canvas canvas) {
       BrowserPageController page = this.getCurrentPage();
       if (page != null) {
          Rect viewRect = canvas.getClipBounds();
          page.setViewport(new Frame(viewRect.left, 
                viewRect.top, viewRect.width(), viewRect.height()));
          page.paint(new AndroidCanvasPainter(canvas));
       }
    
       if (getPageHeight() > getHeight()) {
          drawScrollBar(canvas);
       }
    
    }
    
    /**
     * scrollBarVisible is set by each scroll and cleared by hideScrollBar when a drag ends.
     */
    public void drawScrollBar(Canvas canvas) {
       if (scrollBarVisible) {
          scrollBar.setRange(getPageHeight(), -getScrollOffset(), getHeight(), getRight());
          scrollBar.setPinned(!isScrollEnabled());
          scrollBar.draw(canvas);
       }
    
    }
    
    /**
     * Takes both spec sizes as given, without measuring children, so the view fills what its
     * parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, 
          int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
       int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
       this.setMeasuredDimension(measuredWidth, measuredHeight);
    }
    
    /**
     * scrollTo reaches this with t as the new clamped content y. It stores -t as the page offset,
     * tells the event listener, shifts an active selection by the change and shows the bar. The
     * view's own scroll position is not changed here; drawing reads the page offset.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
       scrollBarVisible = true;
       if (this.getCurrentPage() != null) {
          getCurrentPage().setScrollOffset(-t);
          if (eventListener != null) {
             eventListener.onScroll(oldt, t);
          }
    
          if (textSelection.isActive()) {
             textSelection.offsetBy(t - oldt);
          }
    
          invalidate();
       }
    
    }
    
    /**
     * Also asks the word selection view to show its menu when it is visible.
     */
    final void hideScrollBar() {
       scrollBarVisible = false;
       if (textSelection != null
             && textSelection.selectWordsView != null) {
          textSelection.selectWordsView.showMenuIfVisible();
       }
    
    }
    
    /**
     * Touch state machine, consuming each event. Down records the point and, unless a selection
     * handle was grabbed, focuses the hit item, arms the long press or stops a fling, and enters
     * PENDING. Move from PENDING becomes SWIPE for a fast sideways move or DRAG past touchSlop
     * vertically; DRAG scrolls with the finger. Up ends in swipe navigation, a fling, a click or
     * nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       BrowserPageController current = getCurrentPage();
       // The tracker lives from the first event until up or cancel, where it is recycled.
       if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
       }
    
       velocityTracker.addMovement(event);
       float curX = event.getX();
       float curY = event.getY();

       switch(event.getAction()) {
       case MotionEvent.ACTION_DOWN:
          lastX = curX;
          lastY = curY;
          downX = curX;
          downY = curY;
          // While selecting, the touch starts the selection there or drags the handle the user
          // grabbed; content coordinates: y minus the (negative) scroll offset.
          if (current != null && textSelection.startDragAt((int) curX, (int) curY 
                - current.getScrollOffset())) {
             touchState = TOUCH_STATE_SELECTION;
          }

          // The same as touchState == SLIDE; a down during a selection drag skips this setup.
          if (touchState != TOUCH_STATE_SELECTION 
                && touchState == TOUCH_STATE_SLIDE) {
             // Outside selection, the touched item is focused at once; a down during a fling only
             // stops the fling and arms no long press.
             if (!textSelection.isSelecting()) {
                if (current != null) {
                   current.setFocus(current.hitTest(new InputEvent((int) this.lastX, 
                         (int) this.lastY)), (byte)1);
                   this.postUpdate();
                }

                if (this.longClickChecker != null) {
                   this.removeCallbacks(this.longClickChecker);
                }

                if (!this.scroller.isFinished()) {
                   this.flingRunner.stop(true);
                } else {
                   this.scheduleLongClick();
                }
             } else {
                if (!this.scroller.isFinished()) {
                   this.flingRunner.stop(true);
                }

                // While selecting, no long press is armed, and longPressHandled is cleared so the
                // up can still click.
                this.longPressHandled = false;
             }

             this.touchState = TOUCH_STATE_PENDING;
             this.refreshDrawableState();
          }
          break;
       case MotionEvent.ACTION_UP:
          if (this.touchState == TOUCH_STATE_SELECTION) {
             if (current != null && this.textSelection.releaseHandle()) {
                this.touchState = TOUCH_STATE_SLIDE;
                if (!this.scroller.isFinished()) {
                   this.flingRunner.stop(true);
                }

                this.edgeScrolling = false;
             }
          } else if (this.touchState != TOUCH_STATE_SLIDE) {
             if (this.touchState == TOUCH_STATE_DRAG || this.touchState == 
                   TOUCH_STATE_PENDING || this.touchState == TOUCH_STATE_SWIPE) {
                int oldState = this.touchState;
                if (this.longClickChecker != null) {
                   this.removeCallbacks(this.longClickChecker);
                }

                VelocityTracker velocity = this.velocityTracker;
                // Velocities in pixels per second.
                velocity.computeCurrentVelocity(1000);
                int yVelocity = (int)velocity.getYVelocity();
                int xVelocity = (int)velocity.getXVelocity();
                int dragDistanceX = (int)Math.abs(this.downX - curX);
                int dragDistanceY = (int)Math.abs(this.downY - curY);
                // Swipe navigation needs speed of at least swipeVelocity, more than 100 px of
                // horizontal travel and more horizontal than vertical travel; a rightward swipe
                // (xVelocity > 0) passes true to notifyWindowChanged. A swipe that barely moved
                // (under twice touchSlop) counts as a click.
                if (this.touchState == TOUCH_STATE_SWIPE) {
                   if (Math.abs(xVelocity) >= this.swipeVelocity && dragDistanceX > 100
                         && dragDistanceX > dragDistanceY) {
                      this.notifyWindowChanged(xVelocity > 0, 0);
                      if (xVelocity > 0) {
                         AppEngine2.getInstance().getDownloadManager().recordAction(13);
                      } else {
                         AppEngine2.getInstance().getDownloadManager().recordAction(14);
                      }
                   } else if (dragDistanceX < this.touchSlop * 2) {
                      this.performClick();
                   }

                   this.touchState = TOUCH_STATE_SLIDE;
                   break;
                }

                boolean flinged = false;
                // A fast vertical drag with an item focused cancels the focus instead of flinging.
                // Otherwise the fling runs opposite to the finger's velocity: an upward flick
                // (negative y velocity) scrolls down.
                if (this.touchState == TOUCH_STATE_DRAG
                      && Math.abs(yVelocity) > this.minFlingVelocity) {
                   if (current != null && current.getFocusedItem() != null) {
                      this.cancelPendingWork();
                      this.touchState = TOUCH_STATE_SLIDE;
                      this.postUpdate();
                      break;
                   }

                   if (this.scrollEnabled && this.touchState == TOUCH_STATE_DRAG) {
                      this.flingRunner.fling(-yVelocity);
                      flinged = true;
                   }

                   this.touchState = TOUCH_STATE_DRAG;
                   if (current != null && current.getFocusedItem() != null) {
                      current.setFocus((BaseItem) null, (byte) 0);
                      this.postUpdate();
                   }
                }

                // A press that neither moved nor triggered the long press counts as a click.
                if (this.touchState == TOUCH_STATE_PENDING && !this.longPressHandled) {
                   this.performClick();
                }

                this.touchState = TOUCH_STATE_SLIDE;
                // A drag ending without a fling hides the bar at once.
                if (oldState == TOUCH_STATE_DRAG && !flinged) {
                   this.hideScrollBar();
                }
             }
          }

          if (this.velocityTracker != null) {
             this.velocityTracker.recycle();
             this.velocityTracker = null;
          }
          break;
       case MotionEvent.ACTION_MOVE:
          // Selection drags move the active handle. Moves of 5 px or less on both axes are ignored
          // unless edge scrolling is moving content under the finger; handleEdgeScroll then
          // decides whether to keep scrolling.
          if (this.touchState == TOUCH_STATE_SELECTION) {
             if (current != null) {
                int dragDistanceX = (int)Math.abs(this.lastX - curX);
                int dragDistanceY = (int)Math.abs(this.lastY - curY);
                if (dragDistanceY <= 5 && dragDistanceX <= 5) {
                   if (this.edgeScrolling) {
                      if (!this.textSelection.isAtPosition((int) curX, (int) curY)) {
                         this.textSelection.moveHandleTo((int) curX, (int) curY);
                      }

                      this.lastX = curX;
                      this.lastY = curY;
                   }
                } else {
                   if (!this.textSelection.isAtPosition((int) curX, (int) curY)) {
                      this.textSelection.moveHandleTo((int) curX, (int) curY);
                   }

                   this.lastX = curX;
                   this.lastY = curY;
                }

                this.handleEdgeScroll((int) curX, (int) curY);
             }
             break;
          }

          if (this.touchState == TOUCH_STATE_DRAG) {
             // A finger moving up (curY below lastY) gives a positive dy, so the content scrolls
             // down.
             int dragDistance = (int) (this.lastY - curY);
             this.scrollBy(0, dragDistance);
             this.lastY = curY;
             if (current != null && current.getFocusedItem() != null) {
                current.setFocus((BaseItem) null, (byte)0);
                this.postUpdate();
             }
             break;
          }

          if (this.touchState == TOUCH_STATE_PENDING) {
             int dragDistance = (int)(this.lastY - curY);
             int dragDistanceX = (int)Math.abs(this.lastX - curX);
             int dragDistanceY = (int)Math.abs(this.lastY - curY);
             float offsetX = Math.abs(curX - this.downX);
             float offsetY = Math.abs(curY - this.downY);
             VelocityTracker velocity = this.velocityTracker;
             velocity.computeCurrentVelocity(1000);
             int xVelocity = (int)velocity.getXVelocity();
             // A sideways swipe needs the setting on, more than touchSlop sideways since the last
             // point, speed of at least swipeVelocity, and more sideways than vertical travel
             // since the down.
             if (AppEngine.getInstance().getSettings().isSwipeNavigationEnabled() && dragDistanceX > 
                   this.touchSlop && Math.abs(xVelocity) >= this.swipeVelocity
                   && offsetX > offsetY) {
                this.touchState = TOUCH_STATE_SWIPE;
                if (this.longClickChecker != null) {
                   this.removeCallbacks(this.longClickChecker);
                }
                break;
             }

             // Vertical travel past touchSlop starts a drag, applies the first step at once,
             // cancels the long press and closes a pop menu.
             if (dragDistanceY > this.touchSlop) {
                this.touchState = TOUCH_STATE_DRAG;
                this.lastX = curX;
                this.lastY = curY;
                this.scrollBy(0, dragDistance);
                if (this.longClickChecker != null) {
                   this.removeCallbacks(this.longClickChecker);
                }

                if (MttPopMenu.isMenuShowing()) {
                   MttPopMenu.dismissCurrent();
                }
             }
          }
          break;
       case MotionEvent.ACTION_CANCEL:
          if (this.longClickChecker != null) {
             this.removeCallbacks(this.longClickChecker);
          }

          this.touchState = TOUCH_STATE_SLIDE;
          if (this.velocityTracker != null) {
             this.velocityTracker.recycle();
             this.velocityTracker = null;
          }
          break;
       default:
          break;
       }
       return true;
    }
    
    /**
     * During selection, a finger within 50 px of the top scrolls up 50 px when the end handle is
     * not the active one, and within 50 px of the bottom scrolls down 50 px when it is. Elsewhere
     * any scroll stops and edgeScrolling is cleared.
     */
    private void handleEdgeScroll(int mx, int my) {
       if (my < 50) {
          if (!this.textSelection.isEndHandleActive()) {
             this.smoothScrollBy(-50);
             this.edgeScrolling = true;
          }
       } else if (my > this.viewHeight - 50) {
          if (this.textSelection.isEndHandleActive()) {
             this.smoothScrollBy(50);
             this.edgeScrolling = true;
          }
       } else {
          if (!this.scroller.isFinished()) {
             this.flingRunner.stop(true);
          }
          this.edgeScrolling = false;
       }
    
    }
    
    /**
     * Arms the LongClickChecker 500 ms ahead and clears longPressHandled; onTouchEvent removes it
     * on a move past slop, on up and on cancel.
     */
    private void scheduleLongClick() {
       longPressHandled = false;
       if (this.longClickChecker == null) {
          this.longClickChecker = new LongClickChecker(this);
       }
    
       longClickChecker.reset();
       postDelayed(this.longClickChecker, 500L);
    }
    
    /**
     * x is ignored; y is relative to the current content y, which is minus the page offset.
     */
    @Override
    public void scrollBy(int x, int y) {
       this.scrollTo(0, -this.getScrollOffset() + y);
    }
    
    /**
     * Jumps to content y clamped to the page, ignoring x. Does nothing while scrolling is disabled
     * or when y already equals the current position.
     */
    @Override
    public void scrollTo(int x, int y) {
       if (scrollEnabled) {
          int cy = -this.getScrollOffset();
          if (cy != y) {
             this.onScrollChanged(0, this.clampScroll(y, getHeight(), 
                   this.getPageHeight()), 0, cy);
             this.invalidate();
          }
       }
    }
    
    /**
     * Animated form of scrollTo: the clamped target minus the current position goes to
     * smoothScrollBy. Example: at 100 with a target of 500 on a tall page, it scrolls by 400.
     */
    public final void scrollToY(int y) {
       if (scrollEnabled) {
          int cy = -this.getScrollOffset();
          int limitedY = this.clampScroll(y, getHeight(), getPageHeight());
          this.smoothScrollBy(limitedY - cy);
       }
    
    }
    
    /**
     * Stops any fling first, so the new scroll starts from where the content is now.
     */
    public final void smoothScrollBy(int dy) {
       if (scrollEnabled) {
          this.flingRunner.stop(true);
          this.flingRunner.startScroll(dy);
       }
    
    }

    /**
     * Limits content y to [0, max - size]. A page shorter than the view (max < size) or a negative
     * y gives 0. Example: y 900, view 800, page 1500: 900 + 800 > 1500, so y becomes 700.
     */
    private int clampScroll(int y, int size, int max) {
        if (max < size || y < 0) {
          y = 0;
       } else if (y + size > max) {
          y = max - size;
       }
    
       return y;
    }

    /**
     * Directional keys pull focus back to this view when it has no children, before normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       switch (event.getKeyCode()) {
       case KeyEvent.KEYCODE_DPAD_DOWN:
       case KeyEvent.KEYCODE_DPAD_LEFT:
       case KeyEvent.KEYCODE_DPAD_RIGHT:
       case KeyEvent.KEYCODE_DPAD_UP:
          if (this.getChildCount() <= 0) {
             this.requestFocus();
          }
          break;
       default:
          break;
       }
       return super.dispatchKeyEvent(event);
    }

    /**
     * Key code 23 (DPAD_CENTER) re-applies focus with mode 1 to the focused item and queues a
     * repaint, unless text selection is active.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (!textSelection.isSelecting() && 23 == keyCode) {
          BrowserPageController page = this.getCurrentPage();
          if (page != null && page.getFocusedItem() != null) {
             page.setFocus(page.getFocusedItem(), (byte)1);
             this.postUpdate();
          }
       }
    
       return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Codes 19 to 22 (DPAD_UP, DOWN, LEFT, RIGHT) that the view left unhandled move page focus, or
     * scroll when no focus move happened; they are reported handled even with no page.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
       boolean handled = super.onKeyUp(keyCode, event);
       if (!handled && !this.textSelection.isSelecting()) {
          switch(keyCode) {
          case 19:
          case 20:
          case 21:
          case 22:
             handled = true;
             BrowserPageController page = this.getCurrentPage();
             if (page != null) {
                boolean updated = page.moveFocus(keyCode);
                if (!updated) {
                   updated = page.scrollByKey(keyCode);
                }
    
                if (updated) {
                   this.invalidate();
                }
             }
          default:
             return handled;
          }
       } else {
          return handled;
       }
    }

    /**
     * When no listener consumed the click, it activates the focused item or, with none, resets
     * interaction state. During selection, a click outside the selected text at the last touch
     * point ends the selection.
     */
    @Override
    public boolean performClick() {
       boolean consumed = super.performClick();
       if (!consumed) {
          if (!this.textSelection.isSelecting()) {
             BrowserPageController page = this.getCurrentPage();
             if (page != null) {
                if (page.getFocusedItem() != null) {
                   page.getFocusedItem().activate();
                   this.postUpdate();
                   consumed = true;
                } else {
                   this.cancelPendingWork();
                }
             }
          } else if (!this.textSelection.isInSelection((int) this.lastX, (int) this.lastY)) {
             this.textSelection.endSelection();
          }
       }
    
       return consumed;
    }

    /**
     * When not long-clickable, the press is reported handled and nothing is done. Otherwise, if no
     * listener took it, the type 1 menu handler processes the press at the last touch point; a
     * true result returns the touch state to SLIDE, so the following up neither clicks nor
     * scrolls.
     */
    @Override
    public boolean performLongClick() {
       boolean handled;
       if (!this.isLongClickable()) {
          handled = true;
       } else {
          handled = super.performLongClick();
          boolean skipMenu = false;
          if (!handled) {
             skipMenu = this.dispatchLongPress();
             handled = true;
          }
    
          if (skipMenu) {
             this.touchState = TOUCH_STATE_SLIDE;
          }
       }
    
       return handled;
    }

    private boolean dispatchLongPress() {
       InputEvent event = new InputEvent((int) this.lastX, 
             (int) this.lastY);
       return new MenuHandlerFactory().createMenuHandler(1).handleLongPress(this, event);
    }

    public boolean hasHistoryEntries() {
       return historyReady && history.size() > 0;
    }

    @Override
    public ViewGroup getContentView() {
       return this;
    }

    /**
     * Before layout the height is 0, so window 100's height is used instead; pause and resume size
     * their snapshot bitmaps from this.
     */
    public int getViewHeight() {
       int height = this.getHeight();
       if (height == 0) {
          height = AppEngine.getInstance().getWindowManager().getWindow(100).getHeight();
       }
    
       return height;
    }

    public int getViewWidth() {
       int width = this.getWidth();
       if (width == 0) {
          width = AppEngine.getInstance().getWindowManager().getWindow(100).getWidth();
       }
    
       return width;
    }

    public int getPageHeight() {
       BrowserPageController page = this.getCurrentPage();
       return page == null ? 0 : page.getContentHeight();
    }

    /**
     * Null without a page or for non-HTML pages; otherwise the frame of the item with that id, in
     * the content coordinates scrollToY takes.
     */
    public Frame getElementRect(String elementId) {
       Frame rc = null;
       BrowserPageController page = this.getCurrentPage();
       if (page == null) {
          return null;
       } else if (!page.getParseState().isHtml()) {
          return null;
       } else {
          if (page != null) {
             BaseItem item = page.findItemById(elementId);
             if (item != null) {
                rc = item.getFrame();
             }
          }
          return rc;
       }
    }

    public void setScrollBarThumb(int resid) {
       if (scrollBar != null) {
          scrollBar.setThumb(this.getContext().getResources().getDrawable(resid));
       }
    }
    
    /**
     * Repaints only the drawable's bounds; the scroll bar made this view its callback.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
       invalidate(drawable.getBounds());
    }

    /**
     * Disabling also stops a running scroller animation; scrollTo, scrollToY and smoothScrollBy
     * then do nothing.
     */
    public void setScrollEnabled(boolean active) {
       scrollEnabled = active;
       if (!scroller.isFinished()) {
          scroller.abortAnimation();
       }
    }

    public boolean isScrollEnabled() {
       return scrollEnabled;
    }

    @Override
    public void notifyProgress(int progress) {
       if (browserListener != null) {
          browserListener.onProgressChanged(this, progress);
       }
    }
    
    /**
     * Renders the current view into a new RGB_565 bitmap of the requested size. When the target is
     * taller than wide and aspectScreen exceeds 1, the scale follows the screen height; otherwise
     * it follows the screen width, so 240 wide from a 480 wide screen gives 0.5. The page
     * background is filled first, and any exception or OutOfMemoryError shows the tip and returns
     * null.
     */
    @Override
    public Bitmap captureBitmap(int width, int height) {
       try {
          Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
          WindowManager manager = AppEngine.getInstance().getWindowManager();
          float aspectScreen = manager.getScreenWidth() 
                / manager.getScreenHeight();
          float scale;
          if ((float) width / height < 1.0F && aspectScreen > 1.0F) {
             scale = (float) height / manager.getScreenHeight();
          } else {
             scale = (float) width / manager.getScreenWidth();
          }
    
          Canvas canvas = new Canvas(bitmap);
          TypedValue cr = new TypedValue();
          getContext().getTheme().resolveAttribute(R.attr.mtt_browser_bg, cr, true);
          canvas.drawColor(ThemeManager.pageBackgroundColor);
          canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
                Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
          canvas.scale(scale, scale);
          boolean useDisplayCache = directDraw;
          directDraw = true;
          this.onDraw(canvas);
          directDraw = useDisplayCache;
          return bitmap;
       } catch (Exception error) {
          error.printStackTrace();
          AppEngine.getInstance().showTip(R.string.oom_tip);
       } catch (OutOfMemoryError error) {
          error.printStackTrace();
          AppEngine.getInstance().showTip(R.string.oom_tip);
       }
    
       return null;
    }
    
    @Override
    public Bitmap captureBitmapDefault(int width, int height) {
       return captureBitmap(width, height);
    }
    
    /**
     * ARGB_8888 capture at an explicit scale; a negative scale returns null. Below 0.5 the view is
     * first drawn at full size into a temporary bitmap of width/scale by height/scale, which is
     * then drawn through the scaled canvas with filtering; 100 by 150 at 0.25 needs a 400 by 600
     * temporary. Both paths shift the drawing by -3 px on each axis.
     */
    @Override
    public Bitmap captureScaledBitmap(int width, int height, float scale) {
       if (scale < 0.0F) {
          return null;
       } else {
          try {
             Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             Canvas canvas = new Canvas(bitmap);
             TypedValue cr = new TypedValue();
             appContext.getTheme().resolveAttribute(R.attr.mtt_browser_bg, cr, true);
             canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
                   Paint.ANTI_ALIAS_FLAG
                   | Paint.FILTER_BITMAP_FLAG
                   | Paint.DITHER_FLAG));
             canvas.drawColor(appContext.getResources().getColor(cr.resourceId));
             canvas.scale(scale, scale);
             if (scale < 0.5F) {
                Bitmap tmp = Bitmap.createBitmap((int) (width 
                      / scale), (int) (height / scale), Bitmap.Config.ARGB_8888);
                Canvas tmpcanvas = new Canvas(tmp);
                tmpcanvas.translate(-3.0F, -3.0F);
                boolean useDisplayCache = directDraw;
                directDraw = true;
                this.onDraw(tmpcanvas);
                directDraw = useDisplayCache;
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(tmp, 0.0F, 0.0F, paint);
                tmp.recycle();
                return bitmap;
             }

             boolean useDisplayCache = directDraw;
             directDraw = true;
             canvas.translate(-3.0F, -3.0F);
             this.onDraw(canvas);
             directDraw = useDisplayCache;
             return bitmap;
          } catch (Exception error) {
             error.printStackTrace();
             AppEngine.getInstance().showTip(R.string.oom_tip);
          } catch (OutOfMemoryError error) {
             error.printStackTrace();
             AppEngine.getInstance().showTip(R.string.oom_tip);
          }
    
          return null;
       }
    }
    
    /**
     * Reuses recycle after erasing it to white, or else allocates a view-sized RGB_565 bitmap,
     * then fills the page background and paints history entry index. Returns null on
     * OutOfMemoryError; onDraw checks both bitmaps for null before drawing them.
     */
    public Bitmap drawToBitmap(Bitmap recycle, int index) {
       Bitmap bitmap;
       try {
          if (recycle != null && !recycle.isRecycled()) {
             recycle.eraseColor(-1);
             bitmap = recycle;
          } else {
             bitmap = Bitmap.createBitmap(getWidth(), getHeight(), 
                   Bitmap.Config.RGB_565);
          }
    
          Canvas canvas = new Canvas(bitmap);
          TypedValue cr = new TypedValue();
          this.getContext().getTheme().resolveAttribute(R.attr.mtt_browser_bg, cr, true);
          canvas.drawColor(ThemeManager.pageBackgroundColor);
          drawEntry(canvas, index);
       } catch (OutOfMemoryError error) {
          error.printStackTrace();
          AppEngine.getInstance().showTip(R.string.oom_tip);
          bitmap = null;
       }
    
       return bitmap;
    }
    
    /**
     * Same as above, painting the current page instead of an entry.
     */
    public Bitmap drawToBitmap(Bitmap recycle) {
       Bitmap bitmap;
       try {
          if (recycle != null && !recycle.isRecycled()) {
             recycle.eraseColor(-1);
             bitmap = recycle;
          } else {
             bitmap = Bitmap.createBitmap(getWidth(), getHeight(), 
                   Bitmap.Config.RGB_565);
          }
    
          Canvas canvas = new Canvas(bitmap);
          TypedValue cr = new TypedValue();
          this.getContext().getTheme().resolveAttribute(R.attr.mtt_browser_bg, cr, true);
          canvas.drawColor(ThemeManager.pageBackgroundColor);
          drawCurrent(canvas);
       } catch (OutOfMemoryError error) {
          error.printStackTrace();
          AppEngine.getInstance().showTip(R.string.oom_tip);
          bitmap = null;
       }
    
       return bitmap;
    }

    /**
     * Sends message 11 at once, not after a delay. Until it runs, loadingPending stops
     * onPageLoaded and reloadIfNeeded from posting again; the URL is also kept as pendingUrl.
     */
    public void postLoadUrlDelayed(String url) {
       if (messageEnabled) {
          Message message = handler.obtainMessage(11);
          message.obj = url;
          message.sendToTarget();
          loadingPending = true;
          pendingUrl = url;
       }
    }

    public void onResumeStub() {
       
    }

    public void onPauseStub() {
       
    }

    public void onStopStub() {
       
    }

    public void onDestroyStub() {
       
    }
    
    @Override
    public Handler getHandler() {
       return handler;
    }
    
    /**
     * A null point shows a prompt toast, and startSelection still receives null.
     */
    public void setSelection(InputEvent point) {
       if (point == null) {
          ToastManager.showResource(R.string.first_select, 0);
       }
       textSelection.startSelection(point);
    }
    
    public void clearSelection() {
       this.textSelection.endSelection();
    }
    
    public boolean isHandleDragging() {
       return textSelection.isHandleDragging();
    }
    
    /**
     * Failure path of loadUrlSafely: suspends events, stops loading, removes the newest history
     * entry (or, with empty history, marks history not ready) and reports onLoadFailed.
     */
    private void onPageError(String url) {
       suspendEvents();
       stopLoading();
       if (history.size() > 0) {
          removeLastEntry();
       } else {
          historyReady = false;
       }
    
       if (browserListener != null) {
          browserListener.onLoadFailed(this, url);
       }
    
    }
    
    /**
     * Clears focusedPage so the current page is looked up again, then hands that page to the event
     * listener.
     */
    public void resumeFromSuspend() {
       focusedPage = null;
       suspend = false;
       if (eventListener != null) {
          eventListener.setCurrentPage(this.getCurrentPage());
       }
    
    }
    
    /**
     * Detaches the event listener from pages and sets suspend, which onTaskError reads.
     */
    public void suspendEvents() {
       suspend = true;
       if (eventListener != null) {
          eventListener.setCurrentPage((BrowserPageController) null);
       }
    
    }
    
    private void onPageRemoved(BrowserPageController removed) {
    }
    
    public void notifyWindowChanged(boolean isMaskShowing, int action) {
       if (browserListener != null) {
          browserListener.onWindowChanged(isMaskShowing, action);
       }
    
    }
    
    /**
     * The URL travels in a new Message's obj; the second argument is the inverse of postOnly.
     */
    public void notifyCreateWindow(String url, boolean postOnly) {
       if (browserListener != null) {
          Message msg = new Message();
          msg.obj = url;
          browserListener.onCreateWindow(this, !postOnly, false, msg);
       }
    
    }
    
    public void notifyPause() {
       if (browserListener != null) {
          browserListener.onPause2();
       }
    }
    
    // Keeps at most cacheSize sub pages paired with their parent pages.
    private void registerPage(BrowserPageController parent, BrowserPageController subPage, DownloadTask3 task) {
       if (parent != null && subPage != null) {
          // Evicts in insertion order: with cacheSize 3 and three pairs held, the first registered
          // parent is unregistered before the new pair goes in.
          while (pageMap.size() + 1 > cacheSize) {
             Iterator iterator = pageMap.keySet().iterator();
             if (iterator == null) {
                return;
             }
    
             Object oldest;
             if (iterator.hasNext()) {
                oldest = iterator.next();
             } else {
                oldest = null;
             }
    
             if (oldest != null) {
                unregisterPage((BrowserPageController) oldest);
             }
          }
    
          pageMap.put(parent, subPage);
          taskMap.put(subPage, task);
       }
    }
    
    /**
     * Releases the parent page, cancels the sub page's task through the pic manager and removes
     * both mappings. A parent with no pair is still released.
     */
    private void unregisterPage(BrowserPageController parent) {
       if (parent != null) {
          BrowserPageController subPage = getPairedPage(parent);
          parent.release();
          if (subPage != null) {
             DownloadTask3 task = (DownloadTask3) taskMap.get(subPage);
             if (task != null) {
                AppEngine2.getInstance().getPicManager().cancelTask(task);
             }
    
             taskMap.remove(subPage);
          }
    
          pageMap.remove(parent);
       }
    }
    
    private BrowserPageController getPairedPage(BrowserPageController parent) {
       return parent == null ? null : (BrowserPageController) pageMap.get(parent);
    }
    
    private DownloadTask3 getPairedTask(BrowserPageController parent) {
       BrowserPageController subPage = getPairedPage(parent);
       return subPage == null ? null : (DownloadTask3) taskMap.get(subPage);
    }
    
    /**
     * An identity search over the sub pages (map values), not the parents, across at most
     * cacheSize entries.
     */
    private boolean isRegisteredPage(BrowserPageController page) {
       for (Object value : pageMap.values()) {
          if (value == page) {
             return true;
          }
       }
    
       return false;
    }
    
    /**
     * An identity search over the tasks held for sub pages.
     */
    private boolean isRegisteredTask(DownloadTask3 task) {
       for (Object value : taskMap.values()) {
          if (value == task) {
             return true;
          }
       }
    
       return false;
    }
    
    public boolean hasPairedPage() {
       return getPairedPage(getCurrentPage()) != null;
    }
    
    /**
     * SLIDE is the idle state; the values are only compared for equality.
     */
    protected static final int TOUCH_STATE_SLIDE = 7;
    private static final int TOUCH_STATE_DRAG = 3;
    private static final int TOUCH_STATE_SWIPE = 11;
    private static final int TOUCH_STATE_SELECTION = 9;
    private static final int TOUCH_STATE_PENDING = 1;
    /**
     * Set while handleEdgeScroll scrolls during a selection drag; small finger moves still move
     * the handle then.
     */
    boolean edgeScrolling;

    // Members the window, the page controller, the parser, the download tasks and the helpers of
    // this package call on the view.

    /**
     * Scroll offset of the current page: 0 at the top, negative once scrolled down (see the class
     * comment).
     */
    public int getContentOffsetY() {
       return getScrollOffset();
    }

    /**
     * View y of the page's top edge; selection rects add it to page coordinates.
     */
    public int getContentTop() {
       return getScrollOffset();
    }

    /**
     * Largest vertical scroll: page height less view height, 0 for a page shorter than the view.
     */
    public int getMaxScrollY() {
       // Example: a 2000 px page in an 800 px view gives 1200.
       return Math.max(0, getPageHeight() - getHeight());
    }

    /**
     * clampScroll with the limit given as the largest scroll rather than the page height.
     */
    int clampScrollOffset(int y, int size, int maxScroll) {
       // Example: maxScroll 700 with size 800 becomes a page height of 1500, so y 900 clamps to
       // 700.
       return clampScroll(y, size, maxScroll + size);
    }

    /**
     * Limits a page y to [0, max]; a page shorter than the view is bounded by the view height.
     */
    int convertYToContent(int y, int size, int max) {
       // Example: y 1200 with size 800 and max 1000 gives 1000; with max 600, the limit becomes
       // 800.
       int limit = max < size ? size : max;
       return y < 0 ? 0 : (y > limit ? limit : y);
    }

    /**
     * A finished fling or animated scroll hides the bar, as the end of a drag does.
     */
    void onScrollFinished() {
       hideScrollBar();
    }

    /**
     * True while draw() should show every selected line at once instead of one moving handle.
     */
    boolean showFullSelection;

    public BrowserPageController getCurrentFrame() {
       return getCurrentPage();
    }

    public BrowserPageController getPageController() {
       return getCurrentPage();
    }

    int getAttachCount() {
       return getWindowAttachCount();
    }

    public void setInputEnabled(boolean enabled) {
       inputEnabled = enabled;
    }

    /**
     * A page with a web URL can be added as a shortcut.
     */
    public boolean canShare() {
       return UrlUtils.isWebUrl(getUrl());
    }

    public void startSelectText(InputEvent point) {
       setSelection(point);
    }

    public String getPageUrl() {
       return getUrl();
    }

    // Task events, posted by onCreate, onStart, onPause, onFinish and onError as messages 3 to 7.

    void startDownload(DownloadTask2 task) {
       handleDownloadDone(task);
    }

    void stopDownload(DownloadTask2 task) {
       onNavigationStart(task);
    }

    void pauseDownload(DownloadTask2 task) {
       onLoadStarted(task);
    }

    void resumeDownload(DownloadTask2 task) {
       onTaskComplete(task);
    }

    void deleteDownload(DownloadTask2 task) {
       onTaskError(task);
    }

    /**
     * Message 11 from postLoadUrlDelayed. The window acts first (tel, mail, forward and market
     * links); any other URL that is not a special one goes back to the window, which picks the
     * engine again, so a "dttp://" wrapped URL reaches the system WebView. Special URLs the window
     * leaves are dropped, since loading them here would post them again.
     */
    void handleUrlMessage(String url) {
       // Cleared first, so the page can be handed back again even when the window takes this URL.
       loadingPending = false;
       if (browserListener != null && browserListener.shouldOverrideUrl(this, url)) {
          return;
       }

       if (!UrlUtils.isSpecialUrl(url)) {
          if (browserListener instanceof BrowserWindow) {
             ((BrowserWindow) browserListener).loadUrl(url);
          } else {
             loadUrl(url);
          }
       }
    }

    /**
     * Message 13: a refresh node queued by postDelayedNode runs as a click on it.
     */
    void onElementLoaded(DomElement node) {
       onNodeClick(node);
    }

    /**
     * Message 15: brings the page in line with the view size.
     */
    void updateZoom() {
       syncScrollPosition();
    }

    /** Message 9 (postPageUpdate): a sub page finished. */
    void switchPage(BrowserPageController page) {
       onFormSubmit(page);
    }

    /** Message 25 (postSelectUpdate): the quick-login switch page finished. */
    void resetZoomFactor(BrowserPageController page) {
       onLoginResult(page);
    }

    /** Message 24 (postPageLayout): the login page finished. */
    void removeFrame(BrowserPageController page) {
       onQuickLoginResult(page);
    }

    /** Message 16. */
    void addFrame(BrowserPageController page) {
       if (eventListener != null) {
          eventListener.onFrameAdded(page);
       }
    }

    /**
     * Message 14 with an open mode from 101 to 103.
     */
    void navigate(String url, byte openMode) {
       loadUrlWithMode(url, openMode, (HashMap) null);
    }

    // Calls from DataPump's thread when a page has been written; each is handed to the handler.

    /** A sub page (openSubPage) loads silently. */
    public void onSilentPageLoaded(BrowserPageController page) {
       postPageUpdate(page);
    }

    /** The login page (openMttLogin). */
    public void onKeepAlivePageLoaded(BrowserPageController page) {
       postPageLayout(page);
    }

    /** The quick-login switch page (openSwitchToQuickLogin). */
    public void onReusedPageLoaded(BrowserPageController page) {
       postSelectUpdate(page);
    }

    /**
     * The parser found the page's title; the window hears of it on the handler's thread.
     */
    public void onTargetChanged(final BrowserPageController page, final String title) {
       postTask(new Runnable() {
          public void run() {
             onTitleReceived(page, title);
          }
       });
    }

    /**
     * cacheable is passed as onPageLoaded's allowForward and fromCache as its jsonFallback.
     */
    public void onParseFinished(BrowserPageController page, boolean cacheable, boolean fromCache) {
       onPageLoaded(page, cacheable, fromCache);
    }

    /**
     * The parser committed new content; the relayout runs on the handler's thread.
     */
    public void relayout() {
       postTask(new Runnable() {
          public void run() {
             markNeedRefresh();
          }
       });
    }

    public void refreshPage() {
       markNeedRefresh();
    }

    public void scrollPageBy(int dy) {
       scrollByPixels(dy);
    }

    public void scrollByOffset(int dy) {
       scrollByPixels(dy);
    }

    /**
     * Paints are about to run, so a queued repaint (message 1) is no longer needed.
     */
    public void beginDraw() {
       handler.removeMessages(1);
    }

    // Loads as DownloadTask3 and the page controller ask for them.

    /** DownloadTask3 asks from its own thread; the handler's thread loads it (message 14). */
    public void loadUrl(String url, byte openMode) {
       postUrlMessage(url, openMode);
    }

    public void loadUrlWithMode(String url, byte openMode) {
       loadUrlWithMode(url, openMode, (HashMap) null);
    }

    /**
     * DownloadTask3 follows a redirect itself and keeps loading; the page only takes the new URL.
     */
    public void loadRequest(BrowserPageController page, HttpRequest request, String fromUrl,
          String toUrl, boolean redirect) {
       page.setPageUrl(toUrl);
    }

    public void loadPage(String url, byte openMode, PageRequest pageRequest, HashMap headers) {
       loadUrlInternal(url, openMode, pageRequest, headers);
    }

    /**
     * Loads the page's request again, paused until its task starts.
     */
    public void loadPage(BrowserPageController page) {
       loadRequest(page.getRequest(), true);
    }

    public void unloadPage(BrowserPageController page) {
       page.release();
    }

    public void submitAction(String url, ActionRequest request) {
       loadJsRequest(url, request);
    }

    public void loadUrlWithVariables(String url, HashMap variables) {
       loadUrlWithParams(url, variables);
    }

    public void postUrlWithVariables(String url, RequestBody body, HashMap variables) {
       loadPostWithParams(url, body, variables);
    }

    public void postPage(String url, RequestBody body, PageRequest pageRequest) {
       loadPostRequest(url, body, pageRequest);
    }

    public void postUrl(String url, RequestBody body) {
       loadPostWithParams(url, body, (HashMap) null);
    }

    /**
     * A body makes this a POST; without one it is a GET, with variables passed where the load
     * methods take headers.
     */
    public void performAction(String url, RequestBody body, HashMap variables) {
       if (body != null) {
          loadPostWithParams(url, body, variables);
       } else {
          loadUrlWithParams(url, variables);
       }
    }

    public void refresh(HashMap variables) {
       reloadWithParams(variables);
    }

    /**
     * A WML prev: the window steps back as for a back swipe.
     */
    public void goBack(boolean back, int action) {
       notifyWindowChanged(back, action);
    }

    /**
     * Opens the URL in a new window, in front or behind the current one.
     */
    public void openUrl(String url, boolean background) {
       WindowManager manager = AppEngine.getInstance().getWindowManager();
       if (background) {
          manager.newBackgroundWindow(url, (byte) 0, true);
       } else {
          manager.newWindow(url, (byte) 0, false);
       }
    }

    // Calls from the browser window.

    public void onActivated() {
       resumeFromSuspend();
    }

    public void onDeactivated() {
       suspendEvents();
    }

    public void clearPage() {
       clearHistory();
       invalidate();
    }

    /**
     * The preread page is the sub page openSubPage started; it is shown with the forward slide.
     */
    public void loadPrereadPage() {
       prepareReload();
    }

    public boolean hasPrereadPage() {
       return hasPairedPage();
    }

    public boolean hasTextSelection() {
       return textSelection.isSelecting();
    }

    /**
     * The text selection is the view's overlay that the back key closes first.
     */
    public boolean isShowingCustomView() {
       return hasTextSelection();
    }

    public void hideCustomView() {
       clearSelection();
    }

    public void onWindowResume() {
       scheduleLayout();
    }

    /**
     * Ends selection and stops a fling so neither continues while the window is paused.
     */
    public void onWindowPause() {
       clearSelection();
       if (!scroller.isFinished()) {
          flingRunner.stop(true);
       }
    }

    public void onWindowShow() {
       setWindowFocused(true);
       invalidate();
    }

    /**
     * Marks the window unfocused and ends any selection.
     */
    public void onWindowHide() {
       setWindowFocused(false);
       clearSelection();
    }

    /**
     * Pictures are recorded again in the new theme's colours.
     */
    public void refreshTheme() {
       refresh();
    }

    public void invalidateContent() {
       invalidate();
    }

    /**
     * The URL last posted through postLoadUrlDelayed.
     */
    public String getLastLongClickUrl() {
       return getPendingUrl();
    }

    public void clearLastLongClickUrl() {
       clearPendingUrl();
    }

    /**
     * The system WebView started a page, so this engine's load stops.
     */
    public void onNewPageStarted() {
       stopLoading();
    }
}
