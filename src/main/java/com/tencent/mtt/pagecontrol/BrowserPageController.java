/*
 * Controls one loaded page: it holds the parsed tree (ParseState) of DOM nodes and render items,
 * lays that tree out to the view width, records it into a Picture, and draws the picture shifted
 * by the scroll offset with a focus border on top. It also turns user actions into navigation.
 * Keys move focus over a cached flat list of layoutable items, links and WML tasks become URLs or
 * HttpRequests after variable substitution, and HTML forms or server-numbered actions become query
 * strings, request bodies or ActionRequests. A login detector classifies inputs by the label text
 * in front of them, so a saved account can be filled in and a new one offered for saving. Drawing,
 * recording and release share one lock, and layoutContent has to run before the recorded picture
 * shows a change.
 */
package com.tencent.mtt.pagecontrol;

import MTT.BrokerTransferResponse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tencent.international.mtt.R;
import com.tencent.mtt.base.utils.HashUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.account.Account;
import com.tencent.mtt.engine.callback.PageCallback;
import com.tencent.mtt.engine.download.HttpTask;
import com.tencent.mtt.engine.http.ActionRequest;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.http.PageRequest;
import com.tencent.mtt.engine.http.PicRequest;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.engine.http.RequestFactory;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.TextStyle;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.ButtonItem;
import com.tencent.mtt.form.control.CheckBoxItem;
import com.tencent.mtt.form.control.FileInputItem;
import com.tencent.mtt.form.control.LineBox;
import com.tencent.mtt.form.control.ImageItem;
import com.tencent.mtt.form.control.PictureItem2;
import com.tencent.mtt.form.control.SubmitItem;
import com.tencent.mtt.form.control.RadioItem;
import com.tencent.mtt.form.control.SelectItem;
import com.tencent.mtt.form.control.TableLayout;
import com.tencent.mtt.form.control.TextAreaItem;
import com.tencent.mtt.form.control.InputField;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.dom.element.AnchorElement;
import com.tencent.mtt.dom.element.ButtonTag;
import com.tencent.mtt.dom.element.AttrNode;
import com.tencent.mtt.dom.element.ElementNode;
import com.tencent.mtt.dom.element.HtmlElement;
import com.tencent.mtt.dom.element.MenuSection;
import com.tencent.mtt.dom.css.CssNames;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.FormTag;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.dom.element.LabelTag;
import com.tencent.mtt.dom.element.AnchorTag;
import com.tencent.mtt.dom.element.OptionElement;
import com.tencent.mtt.dom.element.OptionItemTag;
import com.tencent.mtt.dom.element.PostfieldElement;
import com.tencent.mtt.dom.element.RequestElement;
import com.tencent.mtt.dom.element.SelectMenuTag;
import com.tencent.mtt.dom.element.SetvarElement;
import com.tencent.mtt.dom.element.TextAreaTag;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.WmlInputElement;
import com.tencent.mtt.dom.element.SelectElement;
import com.tencent.mtt.pagecontrol.util.ItemIds;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.window.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Hands itself to HttpTask as the PageCallback in flushPendingUrls; getMaxSize reports 512000 and
 * clear does nothing. The second half of the class gives the same operations under the names that
 * other components call.
 */
public class  BrowserPageController
  implements PageCallback
{
  /**
   * Next-page SubmitItems, kept in ascending getOrder by addFormItem; stays null until the first
   * item is added.
   */
  public List formItems;
  /**
   * Owns the DOM root, the render-item root, the flatItems cache used for focus moves, the page
   * variables and the card node; it is created with this controller as its host.
   */
  private ParseState nodeTree;
  /**
   * Trimmed address from setPageUrl, cut to start at "page:" when that marker occurs; getPageUrl
   * extracts the http(s) part and getRawUrl returns it unchanged.
   */
  private String pageUrl;
  private MttWebView webView;
  /**
   * Resources requested but not finished; incremented and decremented by callers, zeroed by
   * resetScrollState and reported by getResourceCount.
   */
  private int pendingCount;
  /**
   * layoutContent sets this to the view width and contentHeight to the LineBox height;
   * recordPicture records a picture of exactly this size.
   */
  private int contentWidth;
  private int contentHeight;
  /**
   * The laid-out root box's width, which can exceed the view width when content is wider than the
   * screen.
   */
  private int contentDepth;
  private BaseItem focusItem;
  /**
   * The request the page was loaded with; its mode drives isFormMode, isDefaultMode and getMode,
   * and its URL is the host key for saved form passwords.
   */
  private HttpRequest pageSetting;
  private HttpRequest backSetting;
  private HttpResponse2 scrollInfo;
  /**
   * When set, supplies picType, trackingMode, transferKey and charset, which are copied into the
   * outgoing picture, page and action requests.
   */
  private BrokerTransferResponse transferResponse;
  private TextStyle pageRenderer;
  /**
   * A counter that getLoadedCount reports; only incremented here, and reset to 0 by
   * resetScrollState.
   */
  private int cursorOffset;
  private boolean needRefresh;
  /**
   * Vertical shift of content in view coordinates, zero or negative once scrolled: drawing
   * translates by it and touch points subtract it, so with -300 a tap at y 50 hits content y 350.
   */
  private int scrollOffset;
  /**
   * isSpecialMode is true when this is 1, and then performAction sends nothing.
   */
  private byte mode;
  /**
   * Set by isLoginForm and isLoginRequest: true when the user name or password field found is
   * empty. When it is true, submitting skips the save-password step.
   */
  private boolean autoFillMatched;
  /**
   * Texts captured by isLoginForm from the first user name and password fields;
   * findMatchingPassword passes them to the password manager.
   */
  private String userNameValue = null;
  
  private String passwordValue = null;
  /**
   * Set only by the two-argument constructor; isSubPage reports whether it is non-null.
   */
  private BrowserPageController parent;
  private float density;
  /**
   * Tells getDensity to use the stored density instead of the screen-size estimate.
   */
  private boolean densitySet;
  private boolean hasLoginFields;
  private boolean submitPending;
  private boolean inputCompleted;
  /**
   * Loaded from resources once; each entry is tested with contains against lowercased text, so an
   * entry that holds an upper-case letter can never match.
   */
  private String[] userNameKeyWords;
  private String[] passwordKeyWords;
  private String[] submitKeyWords;
  /**
   * Visible area in view coordinates; while it is null, isRectInView returns false and drawPage
   * skips the background and the picture.
   */
  private Frame viewport;
  private boolean ignoreInput;
  private boolean frozen = false;
  /**
   * Guards recordedPicture, so drawing, re-recording and release never overlap on the same
   * Picture.
   */
  private final Object lock = new Object();
  /**
   * Display list of the whole page at content size, reused across layouts and replayed by drawPage
   * instead of drawing every item.
   */
  private Picture recordedPicture;
  private boolean formSubmitting;
  
  /**
   * Builds an empty page: zeroed scroll counters, a fresh TextStyle, a ParseState that calls back
   * into this controller, and the three keyword lists read from resources.
   */
  public BrowserPageController(MttWebView paramMttWebView)
  {
    this.webView = paramMttWebView;
    this.focusItem = null;
    resetScrollState();
    this.pageRenderer = new TextStyle();
    
    this.nodeTree = new ParseState(this);
    this.hasLoginFields = false;
    this.submitPending = false;
    this.inputCompleted = false;
    this.userNameKeyWords = StringUtils.getStringArray(R.array.user_name_key_words);
    this.passwordKeyWords = StringUtils.getStringArray(R.array.password_key_words);
    this.submitKeyWords = StringUtils.getStringArray(R.array.submit_key_words);
    this.ignoreInput = false;
    this.autoFillMatched = false;
    this.formSubmitting = false;
  }
  
  public BrowserPageController(MttWebView paramMttWebView, BrowserPageController paramBrowserPageController)
  {
    // Runs the full single-argument setup first, so a sub page starts in the same state as a
    // top-level page.
    this(paramMttWebView);
    this.parent = paramBrowserPageController;
  }
  
  public void setDensity(float paramFloat)
  {
    this.density = paramFloat;
    this.densitySet = true;
  }
  
  /**
   * Without an explicit density, the shorter screen side divided by 240 is used: a 480 by 800
   * screen gives 480 / 240 = 2.0.
   */
  public float getDensity()
  {
    return this.densitySet ? this.density : Math.min(AndroidTextMeasurer.getScreenHeight(), AndroidTextMeasurer.getScreenWidth()) / 240.0F;
  }
  
  public boolean isDensitySet()
  {
    return this.densitySet;
  }
  
  public boolean isFormMode()
  {
    // Mode 103 (the broker page mode, per the comment on isPostMode) means form mode; a page
    // without a request is never in form mode.
    return this.pageSetting != null ? this.pageSetting.getMode() == 103 : false;
  }
  
  public boolean isDefaultMode()
  {
    // With no request yet the page counts as default mode, and getMode then reports 101.
    return this.pageSetting != null ? this.pageSetting.getMode() == 102 : true;
  }
  
  public byte getMode()
  {
    return this.pageSetting != null ? this.pageSetting.getMode() : 101;
  }
  
  public void setMode(byte paramByte)
  {
    // Does nothing until a request exists, so a mode set before setPageSetting is lost.
    if (this.pageSetting != null) {
      this.pageSetting.setMode(paramByte);
    }
  }
  
  public boolean getHasLoginFields()
  {
    return this.hasLoginFields;
  }
  
  public void setHasLoginFields(boolean paramBoolean)
  {
    this.hasLoginFields = paramBoolean;
  }
  
  public void setSubmitPending(boolean paramBoolean)
  {
    this.submitPending = paramBoolean;
  }
  
  public boolean isSubmitPending()
  {
    return this.submitPending;
  }
  
  public void setInputCompleted(boolean paramBoolean)
  {
    this.inputCompleted = paramBoolean;
  }
  
  public boolean isInputCompleted()
  {
    return this.inputCompleted;
  }
  
  private boolean dirty;
  
  public void setDirty(boolean paramBoolean)
  {
    this.dirty = paramBoolean;
  }
  
  /**
   * Zeroes the counters, the scroll offset and the content size; the recorded picture, viewport,
   * focus and contentDepth are left as they are.
   */
  public void resetScrollState()
  {
    this.pendingCount = 0;
    this.cursorOffset = 0;
    this.scrollOffset = 0;
    this.contentHeight = 0;
    this.contentWidth = 0;
    this.needRefresh = false;
  }
  
  public String getDetailUrl()
  {
    return this.pageSetting != null ? this.pageSetting.getUrl() : null;
  }
  
  public void setPageUrl(String paramString)
  {
    if (!StringUtils.isEmpty(paramString))
    {
      String str = paramString.trim();
      int k = str.indexOf("page:");
      paramString = k != -1 ? str.substring(k) : str;
      this.pageUrl = paramString;
    }
  }
  
  private String extractHttpUrl(String paramString)
  {
    String str;
    if (StringUtils.isEmpty(paramString)) {
      return paramString;
    }
    if (paramString.startsWith("page"))
    {
      int k = paramString.indexOf("http://");
      if (k == -1) {
        k = paramString.indexOf("https://");
      }
      str = k != -1 ? paramString.substring(k) : null;
    }
    else
    {
      str = paramString;
    }
    return str;
  }
  
  public String getPageUrl()
  {
    return extractHttpUrl(this.pageUrl);
  }
  
  public String getTreeName()
  {
    return this.nodeTree.getTarget();
  }
  
  public MttWebView getWebView()
  {
    return this.webView;
  }
  
  public boolean isNeedRefresh()
  {
    return this.needRefresh;
  }
  
  public void setNeedRefresh(boolean paramBoolean)
  {
    this.needRefresh = paramBoolean;
  }
  
  @Override
  public int getMaxSize()
  {
    return 512000;
  }
  
  @Override
  public void clear() {}
  
  /**
   * Picture URLs waiting to be sent in one batch request; addPendingUrl keeps each URL once.
   */
  private ArrayList pendingUrls = new ArrayList();
  
  public void addPendingUrl(String paramString)
  {
    if ((paramString != null) && (!this.pendingUrls.contains(paramString))) {
      this.pendingUrls.add(paramString);
    }
  }
  
  /**
   * Sends all queued picture URLs in one PicRequest. The argument is the URL given to the
   * HttpTask, which finishLoading sets to the page URL, and nothing is sent when it is empty or
   * nothing is queued.
   */
  public void flushPendingUrls(String paramString)
  {
    if ((this.pendingUrls == null) || (this.pendingUrls.size() <= 0) || (StringUtils.isEmpty(paramString))) {
      return;
    }
    // The batch is copied and the shared list emptied before the task is built, so URLs added
    // after this point go into the next batch.
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.pendingUrls);
    this.pendingUrls.clear();
    
    PicRequest localPicRequest = new PicRequest();
    localPicRequest.setUrls(localArrayList);
    if (this.transferResponse != null) {
      localPicRequest.setPicType(this.transferResponse.picType);
    }
    // The task reports back through this controller as its PageCallback and is tagged with the web
    // view as its owner.
    HttpTask localHttpTask = new HttpTask(this, paramString, (byte)0, localPicRequest);
    localHttpTask.setOwner(getWebView());
    AppEngine2.getInstance().getPicManager().addTask(localHttpTask);
  }
  
  /**
   * Returns false only when the frame lies entirely on one side of the viewport. With a viewport
   * spanning x 0 to 480, a frame from 500 to 600 is out, a frame from 400 to 600 is in, and a
   * frame touching x 480 counts as in because the tests are strict.
   */
  public boolean isRectInView(Frame paramFrame)
  {
    boolean bool = false;
    if (this.viewport == null) {
      return bool;
    }
    int k = this.viewport.getLeft();
    int m = this.viewport.getTop();
    int i1 = this.viewport.getRight();
    int n = this.viewport.getBottom();
    
    int j1 = paramFrame.getLeft();
    int j = paramFrame.getTop();
    int i2 = paramFrame.getRight();
    int i = paramFrame.getBottom();
    if (((j1 < k) && (i2 < k)) || ((j1 > i1) && (i2 > i1)) || ((j < m) && (i < m)) || ((j > n) && (i > n))) {
      return bool;
    }
    return true;
  }
  
  public void setTransferResponse(BrokerTransferResponse paramBrokerTransferResponse)
  {
    this.transferResponse = paramBrokerTransferResponse;
    // Tracking in the parse state is on only when the response's trackingMode is 1.
    this.nodeTree.setTracking(this.transferResponse.trackingMode == 1);
  }
  
  public void setFormSubmitting(boolean paramBoolean)
  {
    this.formSubmitting = paramBoolean;
  }
  
  public boolean isFormSubmitting()
  {
    return this.formSubmitting;
  }
  
  public void setIgnoreInput(boolean paramBoolean)
  {
    this.ignoreInput = paramBoolean;
  }
  
  public boolean isIgnoreInput()
  {
    return this.ignoreInput;
  }
  
  public void setViewport(Frame paramFrame)
  {
    this.viewport = paramFrame;
  }
  
  /**
   * Three layers are drawn in order: the background fill over the viewport, the recorded picture
   * clipped to the viewport and shifted by scrollOffset, then the focus border. Each layer saves
   * and restores the canvas so its clip or translation does not leak into the next.
   */
  public void drawPage(AndroidCanvasPainter paramAndroidCanvasPainter)
  {
    // Holding the lock stops recordPicture or release from swapping or dropping the picture while
    // it is being replayed.
    synchronized (this.lock)
    {
      if (this.viewport != null)
      {
        int k = paramAndroidCanvasPainter.canvas.save();
        paramAndroidCanvasPainter.setColor(ThemeManager.pageBackgroundColor);
        paramAndroidCanvasPainter.fillRect(this.viewport, true);
        paramAndroidCanvasPainter.canvas.restoreToCount(k);
      }
      if ((this.recordedPicture != null) && (paramAndroidCanvasPainter.canvas != null) && (this.viewport != null))
      {
        int k = paramAndroidCanvasPainter.canvas.save();
        paramAndroidCanvasPainter.canvas.clipRect(new Rect(this.viewport.getLeft(), this.viewport.getTop(), this.viewport.getRight(), this.viewport.getBottom()));
        // The scroll offset is zero or negative, so translating by it moves the page up by the
        // scrolled distance.
        paramAndroidCanvasPainter.canvas.translate(0.0F, this.scrollOffset);
        this.recordedPicture.draw(paramAndroidCanvasPainter.canvas);
        paramAndroidCanvasPainter.canvas.restoreToCount(k);
      }
      // The focus border is drawn even without a viewport; it applies the scroll offset to the
      // focus region itself.
      drawFocusBorder(paramAndroidCanvasPainter);
    }
  }
  
  public void setFrozen(boolean paramBoolean)
  {
    this.frozen = paramBoolean;
  }
  
  public boolean isFrozen()
  {
    return this.frozen;
  }
  
  public void incrementPendingCount()
  {
    this.pendingCount += 1;
  }
  
  public void decrementPendingCount()
  {
    this.pendingCount -= 1;
  }
  
  public int getPendingCount()
  {
    return this.pendingCount;
  }
  
  public void incrementCursorOffset()
  {
    this.cursorOffset += 1;
  }
  
  public void addCursorOffset(int paramInt)
  {
    this.cursorOffset += paramInt;
  }
  
  public int getCursorOffset()
  {
    return this.cursorOffset;
  }
  
  public void setFocusItem(BaseItem paramBaseItem)
  {
    this.focusItem = paramBaseItem;
  }
  
  public BaseItem getFocusItem()
  {
    return this.focusItem;
  }
  
  /**
   * Before the view is measured (width 0), the current window's width is used, or the screen width
   * when there is no current window.
   */
  public int getViewWidth()
  {
    int k = this.webView.getMeasuredWidth();
    if (k == 0)
    {
      WindowManager localWindowManager = AppEngine.getInstance().getWindowManager();
      if (localWindowManager.getCurrentWindow() != null) {
        k = localWindowManager.getCurrentWindow().getWidth();
      } else {
        k = AppEngine.getInstance().getScreenWidth();
      }
    }
    return k;
  }
  
  public int getViewHeight()
  {
    int k = this.webView.getMeasuredHeight();
    if (k == 0) {
      // Before measuring, falls back to the height of the window with id 100.
      k = AppEngine.getInstance().getWindowManager().getWindowById(100).getHeight();
    }
    return k;
  }
  
  /**
   * Inserts the item before the first item whose order is greater than or equal to its own. Adding
   * order 3 to [1, 3, 5] gives [1, 3 new, 3, 5], so among equal orders the newest comes first.
   */
  public void addFormItem(SubmitItem paramPositionedItem)
  {
    if (paramPositionedItem == null) {
      return;
    }
    if (this.formItems == null) {
      this.formItems = new ArrayList();
    }
    int k;
    for (k = 0; k < this.formItems.size(); k++)
    {
      SubmitItem localPositionedItem = (SubmitItem)this.formItems.get(k);
      if (localPositionedItem.getOrder() >= paramPositionedItem.getOrder()) {
        break;
      }
    }
    this.formItems.add(k, paramPositionedItem);
  }
  
  public List getFormItems()
  {
    return this.formItems;
  }
  
  /**
   * Disables the handle of every next-page item; does nothing while the list is null.
   */
  public void clearFormItemFocus()
  {
    if (this.formItems != null)
    {
      Iterator localIterator = this.formItems.iterator();
      while (localIterator.hasNext())
      {
        SubmitItem localPositionedItem = (SubmitItem)localIterator.next();
        localPositionedItem.getHandle().setEnabled(false);
      }
    }
  }
  
  /**
   * Invoked when a picture arrives: every item showing that URL has its laid-out flags cleared,
   * and so does every TableLayout above it, so the next layout measures the picture and the
   * enclosing tables again.
   */
  public void removeInputsNamed(String paramString)
  {
    for (BaseItem localBaseItem1 = this.nodeTree.getRootBox(); localBaseItem1 != null; localBaseItem1 = (BaseItem)localBaseItem1.getNext()) {
      // page images are PictureItem2 (type 1); ImageItem holds an object's or link's image
      String itemUrl = localBaseItem1.getType() == 1 ? ((PictureItem2)localBaseItem1).url
          : localBaseItem1 instanceof ImageItem ? ((ImageItem)localBaseItem1).imageUrl : null;
      if ((itemUrl != null) && (itemUrl.equals(paramString)))
      {
        // Clears the flags of the item itself; the loop below walks the parent chain so that each
        // enclosing table is laid out again as well.
        BaseItem.clearLaidOutFlags(localBaseItem1);
        for (BaseItem localBaseItem2 = localBaseItem1; localBaseItem2 != null; localBaseItem2 = (BaseItem)localBaseItem2.parent) {
          if ((localBaseItem2 instanceof TableLayout)) {
            BaseItem.clearLaidOutFlagsUpTo(localBaseItem2);
          }
        }
      }
    }
  }
  
  /**
   * Marks every TableLayout in the item list as not laid out, clearing the flags above and below
   * it, so the next layoutContent recomputes all tables.
   */
  public void refreshZItems()
  {
    BaseItem localBaseItem = this.nodeTree.getRootBox();
    for (;;)
    {
      if (localBaseItem == null) {
        return;
      }
      if ((localBaseItem instanceof TableLayout))
      {
        localBaseItem.laidOut = false;
        BaseItem.clearLaidOutFlagsUpTo(localBaseItem);
        BaseItem.clearLaidOutFlags(localBaseItem);
      }
      localBaseItem = (BaseItem)localBaseItem.getNext();
    }
  }
  
  /**
   * With the flag set, each item reloads before layout. The root is laid out into a LineBox as
   * wide as the view, and the content size is taken from the result.
   */
  public void layoutContent(boolean paramBoolean)
  {
    BaseItem localBaseItem = this.nodeTree.getRootBox();
    if (localBaseItem != null)
    {
      LineBox localLineBox = new LineBox(getViewWidth(), 0);
      AndroidTextMeasurer localAndroidTextMeasurer = new AndroidTextMeasurer();
      if (paramBoolean) {
        for (BaseItem localBaseItem2 = this.nodeTree.getRootBox(); localBaseItem2 != null; localBaseItem2 = (BaseItem)localBaseItem2.getNext()) {
          localBaseItem2.reload();
        }
      }
      // The LineBox collects the total height while the root lays out its children; it has to run
      // before contentHeight is read on the next lines.
      localBaseItem.layout(localAndroidTextMeasurer, localLineBox);
      
      this.contentWidth = getViewWidth();
      this.contentHeight = localLineBox.contentHeight;
      this.contentDepth = localBaseItem.getBoundsCopy().getWidth();
      // The root is placed at the content origin, so item bounds are in content coordinates that
      // scrollOffset maps to the view.
      localBaseItem.setPosition(0, 0);
      
      // Dropping the flat list makes the next focus move rebuild it from the new layout.
      this.nodeTree.flatItems = null;
    }
    // Re-records even when the tree is empty, which leaves the Picture with the previous content
    // size.
    recordPicture();
  }
  
  /**
   * Re-records the whole page into the same Picture object, creating it on first use; it has to
   * follow layoutContent so that the content size is current.
   */
  public void recordPicture()
  {
    synchronized (this.lock)
    {
      Picture localPicture = this.recordedPicture;
      if (localPicture == null) {
        this.recordedPicture = new Picture();
      }
      Canvas localCanvas = this.recordedPicture.beginRecording(this.contentWidth, this.contentHeight);
      // Drawn at offset 0 in content coordinates; drawPage adds the scroll translation when it
      // replays the picture.
      drawItems(new AndroidCanvasPainter(localCanvas), 0, false);
      
      this.recordedPicture.endRecording();
      return;
    }
  }
  
  /**
   * Tells the web view a draw pass is starting, then has the root draw itself and its items with
   * the given offset and flag.
   */
  private void drawItems(AndroidCanvasPainter paramAndroidCanvasPainter, int paramInt, boolean paramBoolean)
  {
    BaseItem localBaseItem = this.nodeTree.getRootBox();
    if (localBaseItem != null)
    {
      this.webView.beginDraw();
      localBaseItem.draw(paramAndroidCanvasPainter, 0, paramInt, paramBoolean);
    }
  }
  
  /**
   * Outlines the focused item: its clip region is moved by the scroll offset, filled with a
   * translucent colour, then stroked 3 pixels wide with corners rounded by 5. Both colours depend
   * on whether themeMode is 2.
   */
  private void drawFocusBorder(AndroidCanvasPainter paramAndroidCanvasPainter)
  {
    if (this.focusItem != null)
    {
      Object localObject = new Region();
      this.focusItem.clipRegion((Region)localObject);
      if (localObject != null)
      {
        ((Region)localObject).translate(0, this.scrollOffset);
        int k = paramAndroidCanvasPainter.canvas.save();
        // The region's outline path is used so a focus spanning several line fragments gets one
        // outline around all of them.
        localObject = ((Region)localObject).getBoundaryPath();
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        localPaint.setPathEffect(new CornerPathEffect(5));
        if (ThemeManager.themeMode == 2) {
          localPaint.setColor(858230247);
        } else {
          localPaint.setColor(406753239);
        }
        paramAndroidCanvasPainter.canvas.drawPath((Path)localObject, localPaint);
        if (ThemeManager.themeMode == 2) {
          localPaint.setColor(-13018757);
        } else {
          localPaint.setColor(-16756556);
        }
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(3.0F);
        paramAndroidCanvasPainter.canvas.drawPath((Path)localObject, localPaint);
        paramAndroidCanvasPainter.canvas.restoreToCount(k);
      }
    }
  }
  
  /**
   * Only 19 and 20 scroll, paging up and down without animation; any other key returns false so
   * the caller can handle it.
   */
  public boolean scrollByKey(int paramInt)
  {
    switch (paramInt)
    {
    default: 
      return false;
    case 19: 
      this.webView.pageUp(false);
      return true;
    case 20: 
      this.webView.pageDown(false);
      return true;
    }
  }
  
  /**
   * Visibility is judged by the centre point: a frame at left 100, top 200, 50 wide and 20 high is
   * tested at (125, 210).
   */
  private boolean isRectVisibleCentre(Frame paramFrame)
  {
    if (paramFrame == null) {
      return false;
    }
    return isPointVisible(paramFrame.getLeft() + (int)(paramFrame.getWidth() * 0.5D), paramFrame.getTop() + (int)(paramFrame.getHeight() * 0.5D));
  }
  
  private Rect tmpRect = new Rect();
  
  /**
   * The view's drawing rect is moved into content coordinates: with scrollOffset -300, a rect
   * spanning 0 to 800 becomes 300 to 1100 before the point test.
   */
  private boolean isPointVisible(int paramInt1, int paramInt2)
  {
    this.webView.getDrawingRect(this.tmpRect);
    
    this.tmpRect.offset(0, -this.scrollOffset);
    return this.tmpRect.contains(paramInt1, paramInt2);
  }
  
  /**
   * Tests only against the top edge, so any y at or below the top of the view passes, even one
   * below the bottom.
   */
  private boolean isYVisibleFromTop(int paramInt)
  {
    this.webView.getDrawingRect(this.tmpRect);
    
    this.tmpRect.offset(0, -this.scrollOffset);
    return paramInt >= this.tmpRect.top;
  }
  
  /**
   * Returns the next item in the flat list when it lies further right and starts above the bottom
   * of the given item, meaning it is on the same row; otherwise null. Only the immediate successor
   * is looked at.
   */
  private BaseItem findOverlapNext(BaseItem paramBaseItem)
  {
    BaseItem localBaseItem = null;
    
    ArrayList localArrayList = this.nodeTree.flatItems;
    if ((localArrayList == null) || (localArrayList.size() <= 0)) {
      return null;
    }
    int k = localArrayList.indexOf(paramBaseItem) + 1;
    if (k < localArrayList.size())
    {
      localBaseItem = (BaseItem)localArrayList.get(k);
      if ((localBaseItem.getBoundsCopy().getLeft() > paramBaseItem.getBoundsCopy().getLeft()) && (localBaseItem.getBoundsCopy().getTop() < paramBaseItem.getBoundsCopy().getTop() + paramBaseItem.getBoundsCopy().getHeight()))
      {
        if (localBaseItem != null) {
          return localBaseItem;
        }
        return null;
      }
      localBaseItem = null;
    }
    if (localBaseItem != null) {
      return localBaseItem;
    }
    return null;
  }
  
  /**
   * The mirror of findOverlapNext: the immediate predecessor when it lies further left and ends
   * below the top of the given item.
   */
  private BaseItem findOverlapPrev(BaseItem paramBaseItem)
  {
    BaseItem localBaseItem = null;
    ArrayList localArrayList = this.nodeTree.flatItems;
    if ((localArrayList == null) || (localArrayList.size() <= 0)) {
      return null;
    }
    int k = localArrayList.indexOf(paramBaseItem) - 1;
    if (k >= 0)
    {
      localBaseItem = (BaseItem)localArrayList.get(k);
      if ((localBaseItem.getBoundsCopy().getLeft() < paramBaseItem.getBoundsCopy().getLeft()) && (localBaseItem.getBoundsCopy().getTop() + localBaseItem.getBoundsCopy().getHeight() > paramBaseItem.getBoundsCopy().getTop()))
      {
        if (localBaseItem != null) {
          return localBaseItem;
        }
        return null;
      }
      localBaseItem = null;
    }
    if (localBaseItem != null) {
      return localBaseItem;
    }
    return null;
  }
  
  /**
   * Walks backwards through the flat list counting rows. An item starts a new row when it ends at
   * or above the current row's top, or when it sits at or right of the item visited just before
   * it.
   */
  private BaseItem findAboveItem(BaseItem paramBaseItem)
  {
    BaseItem localBaseItem = null;
    int k = 2147483647;
    ArrayList localArrayList = this.nodeTree.flatItems;
    if ((localArrayList == null) || (localArrayList.size() <= 0)) {
      return null;
    }
    int m = localArrayList.indexOf(paramBaseItem) - 1;
    int n = paramBaseItem.getBoundsCopy().getLeft();
    int i1 = paramBaseItem.getBoundsCopy().getTop();
    // counts rows while walking back: 1 is the item's own row, 2 the row above it
    int j = 1;
    while (m >= 0)
    {
      BaseItem localBaseItem2 = (BaseItem)localArrayList.get(m);
      if ((localBaseItem2.getBoundsCopy().getTop() + localBaseItem2.getBoundsCopy().getHeight() <= i1) || (localBaseItem2.getBoundsCopy().getLeft() >= n)) {
        j += 1;
      }
      // While in the row above, the candidate whose left edge is nearest the focused item's wins.
      // With the focused item at left 100 and row lefts 200, 90 and 0 in the walk, 90 is chosen.
      if (j == 2)
      {
        i1 = localBaseItem2.getBoundsCopy().getTop();
        int i = Math.abs(paramBaseItem.getBoundsCopy().getLeft() - localBaseItem2.getBoundsCopy().getLeft());
        if (i < k)
        {
          localBaseItem = localBaseItem2;
          k = i;
        }
      }
      else if (j > 2)
      {
        // Reaching a third row ends the walk, so only the row directly above is searched.
        break;
      }
      n = localBaseItem2.getBoundsCopy().getLeft();
      m -= 1;
    }
    if (localBaseItem != null) {
      return localBaseItem;
    }
    return null;
  }
  
  /**
   * The mirror of findAboveItem for the row below. A new row starts when an item begins at or
   * below the current row's bottom, or sits at or left of the previous item visited.
   */
  private BaseItem findBelowItem(BaseItem paramBaseItem)
  {
    BaseItem localBaseItem = null;
    int k = 2147483647;
    ArrayList localArrayList = this.nodeTree.flatItems;
    if ((localArrayList == null) || (localArrayList.size() <= 0)) {
      return null;
    }
    int m = localArrayList.indexOf(paramBaseItem) + 1;
    int n = paramBaseItem.getBoundsCopy().getLeft();
    int i1 = paramBaseItem.getBoundsCopy().getTop() + paramBaseItem.getBoundsCopy().getHeight();
    // counts rows while walking forward: 1 is the item's own row, 2 the row below it
    int j = 1;
    while (m < localArrayList.size())
    {
      BaseItem localBaseItem2 = (BaseItem)localArrayList.get(m);
      if ((localBaseItem2.getBoundsCopy().getTop() >= i1) || (localBaseItem2.getBoundsCopy().getLeft() <= n)) {
        j += 1;
      }
      if (j == 2)
      {
        i1 = localBaseItem2.getBoundsCopy().getTop() + localBaseItem2.getBoundsCopy().getHeight();
        int i = Math.abs(paramBaseItem.getBoundsCopy().getLeft() - localBaseItem2.getBoundsCopy().getLeft());
        if (i < k)
        {
          localBaseItem = localBaseItem2;
          k = i;
        }
      }
      else if (j > 2)
      {
        break;
      }
      n = localBaseItem2.getBoundsCopy().getLeft();
      m += 1;
    }
    if (localBaseItem != null) {
      return localBaseItem;
    }
    return null;
  }
  
  /**
   * Follows findOverlapNext from the given item until it returns null, and returns the last item
   * reached, so the result is the end of that item's run to the right on its row.
   */
  private BaseItem findTopmostInRow(BaseItem paramBaseItem)
  {
    BaseItem localBaseItem1 = null;
    ArrayList localArrayList = this.nodeTree.flatItems;
    if ((localArrayList == null) || (localArrayList.size() <= 0)) {
      return null;
    }
    localBaseItem1 = paramBaseItem;
    BaseItem localBaseItem2;
    for (;;)
    {
      if (localBaseItem1 == null) {
        return paramBaseItem;
      }
      localBaseItem2 = findOverlapNext(localBaseItem1);
      paramBaseItem = localBaseItem1;
      localBaseItem1 = localBaseItem2;
    }
  }
  
  /**
   * From the item after the given one, advances while each item's centre is visible, then returns
   * the last item passed. That is the given item itself when its successor is already out of view.
   */
  private BaseItem findLastVisibleItem(BaseItem paramBaseItem)
  {
    ArrayList localArrayList = this.nodeTree.flatItems;
    if ((localArrayList == null) || (localArrayList.size() <= 0)) {
      return null;
    }
    int k;
    for (k = localArrayList.indexOf(paramBaseItem) + 1; (k < localArrayList.size()) && (isRectVisibleCentre(((BaseItem)localArrayList.get(k)).getBoundsCopy())); k++) {}
    return (BaseItem)localArrayList.get(k - 1);
  }
  
  /**
   * The old focus loses its link highlight, is detached and returns to state 0 before the new item
   * is attached with the given state; passing null only clears focus.
   */
  public void setFocusWithState(BaseItem paramBaseItem, byte paramByte)
  {
    BaseItem localBaseItem = getFocusItem();
    if (localBaseItem != null)
    {
      setLinkHighlight(localBaseItem, false);
      localBaseItem.onDetach();
      localBaseItem.focusState = 0;
    }
    if (paramBaseItem != null)
    {
      paramBaseItem.onAttach();
      paramBaseItem.focusState = paramByte;
    }
    setFocusItem(paramBaseItem);
  }
  
  /**
   * Builds the flat list only while it is null, so it stays in step with the last layout, which
   * nulls it; only items that can be laid out are included.
   */
  private void initItemList()
  {
    if (this.nodeTree.flatItems == null)
    {
      this.nodeTree.flatItems = new ArrayList();
      for (BaseItem localBaseItem = this.nodeTree.getRootBox(); localBaseItem != null; localBaseItem = (BaseItem)localBaseItem.getNext()) {
        if (localBaseItem.canLayout()) {
          this.nodeTree.flatItems.add(localBaseItem);
        }
      }
    }
  }
  
  /**
   * Returns false at once when the focused item's centre is still visible, leaving the key to the
   * caller. Otherwise it looks for the first item whose vertical centre lies at or below the top
   * of the view.
   */
  public boolean moveFocusByKey(int paramInt)
  {
    initItemList();
    
    boolean bool = false;
    if ((this.focusItem != null) && (isRectVisibleCentre(this.focusItem.getBoundsCopy()))) {
      return bool;
    }
    BaseItem localBaseItem1 = null;
    ArrayList localArrayList = this.nodeTree.flatItems;
    if ((localArrayList != null) && (localArrayList.size() > 0)) {
      for (int k = 0; k < localArrayList.size(); k++)
      {
        localBaseItem1 = (BaseItem)localArrayList.get(k);
        if (isYVisibleFromTop(localBaseItem1.getBoundsCopy().getTop() + (int)(0.5D * localBaseItem1.getBoundsCopy().getHeight())))
        {
          bool = isRectVisibleCentre(localBaseItem1.getBoundsCopy());
          break;
        }
      }
    }
    // If that item's centre is on screen it receives focus; key 21 moves it to the end of its row
    // run and key 19 to the last visible one after it. If no item is on screen, the page scrolls
    // by the key instead.
    if (bool)
    {
      switch (paramInt)
      {
      default: 
        break;
      case 21: 
        localBaseItem1 = findTopmostInRow(localBaseItem1);
        break;
      case 19: 
        localBaseItem1 = findLastVisibleItem(localBaseItem1);
        break;
      }
      setFocusWithState(localBaseItem1, (byte)2);
    }
    else
    {
      scrollByKey(paramInt);
    }
    bool = true;
    return bool;
  }
  
  /**
   * Picks a neighbour of the focused item by key: 22 next on the row, 21 previous on the row, 19
   * the row above, 20 the row below. It returns true in every case.
   */
  public boolean moveFocusDirection(int paramInt)
  {
    BaseItem localBaseItem = null;
    initItemList();
    switch (paramInt)
    {
    default: 
      break;
    case 22: 
      localBaseItem = findOverlapNext(this.focusItem);
      break;
    case 21: 
      localBaseItem = findOverlapPrev(this.focusItem);
      break;
    case 19: 
      localBaseItem = findAboveItem(this.focusItem);
      break;
    case 20: 
      localBaseItem = findBelowItem(this.focusItem);
    }
    if ((localBaseItem != null) && (isRectVisibleCentre(localBaseItem.getBoundsCopy())))
    {
      setFocusWithState(localBaseItem, (byte)2);
    }
    else
    {
      // When there is no neighbour or it is off screen, the page scrolls and the current focus is
      // set again, which detaches and re-attaches the same item.
      scrollByKey(paramInt);
      setFocusWithState(this.focusItem, (byte)2);
    }
    return true;
  }
  
  public BaseItem findItemAtPoint(InputEvent paramInputEvent)
  {
    if (paramInputEvent == null) {
      return null;
    }
    // Converts view coordinates to content coordinates before the hit test.
    paramInputEvent = toContentPoint(paramInputEvent);
    return findItemContaining(paramInputEvent);
  }
  
  /**
   * Returns the first layoutable item in render order that contains the point, so an item later in
   * the list that overlaps it is never returned.
   */
  public BaseItem findItemContaining(InputEvent paramInputEvent)
  {
    if (paramInputEvent == null) {
      return null;
    }
    BaseItem localBaseItem = this.nodeTree.getRootBox();
    for (;;)
    {
      if (localBaseItem == null) {
        return null;
      }
      if ((localBaseItem.canLayout()) && (localBaseItem.containsEvent(paramInputEvent))) {
        break;
      }
      localBaseItem = (BaseItem)localBaseItem.getNext();
    }
    return localBaseItem;
  }
  
  /**
   * Subtracts the scroll offset: with offset -300, the point (10, 50) becomes (10, 350).
   */
  public InputEvent toContentPoint(InputEvent paramInputEvent)
  {
    return new InputEvent(paramInputEvent.x, paramInputEvent.y - this.scrollOffset);
  }
  
  public int getScrollOffset()
  {
    return this.scrollOffset;
  }
  
  public void setScrollOffset(int paramInt)
  {
    this.scrollOffset = paramInt;
  }
  
  /**
   * Returns the last item of a type other than 0 and 15 that ends above the top of the view, i.e.
   * the one just before the first visible item. With offset -500 and item bottoms 100, 400 and
   * 600, the 400 item is returned; null comes back when no item reaches the view.
   */
  public BaseItem getNodeTreeFirstVisibleItem()
  {
    BaseItem localBaseItem1 = getNodeTree().getRootBox();
    BaseItem localBaseItem2 = null;
    for (;;)
    {
      if (localBaseItem1 == null) {
        return null;
      }
      int k = localBaseItem1.getBoundsCopy().getTop() + localBaseItem1.getBoundsCopy().getHeight();
      if ((localBaseItem1.getType() != 0) && (localBaseItem1.getType() != 15))
      {
        if (k >= -this.scrollOffset) {
          break;
        }
        localBaseItem2 = localBaseItem1;
      }
      localBaseItem1 = (BaseItem)localBaseItem1.getNext();
    }
    return localBaseItem2;
  }
  
  /**
   * Returns the first item of type 1 or 2 whose bottom reaches the top of the view or below it; in
   * the example above, the item ending at 600.
   */
  public BaseItem findPreviousVisible()
  {
    BaseItem localBaseItem = getNodeTree().getRootBox();
    for (;;)
    {
      if (localBaseItem == null) {
        return null;
      }
      int k = localBaseItem.getBoundsCopy().getTop() + localBaseItem.getBoundsCopy().getHeight();
      if (((localBaseItem.getType() == 2) || (localBaseItem.getType() == 1)) && (k >= -this.scrollOffset)) {
        break;
      }
      localBaseItem = (BaseItem)localBaseItem.getNext();
    }
    return localBaseItem;
  }
  
  public HttpRequest getPageSetting()
  {
    return this.pageSetting;
  }
  
  public void setPageSetting(HttpRequest paramHttpRequest)
  {
    this.pageSetting = paramHttpRequest;
  }
  
  public HttpRequest getBackSetting()
  {
    return this.backSetting;
  }
  
  public void setBackSetting(HttpRequest paramHttpRequest)
  {
    this.backSetting = paramHttpRequest;
  }
  
  public HttpResponse2 getScrollInfo()
  {
    return this.scrollInfo;
  }
  
  public void setScrollInfo(HttpResponse2 paramHttpResponse2)
  {
    this.scrollInfo = paramHttpResponse2;
  }
  
  public ParseState getNodeTree()
  {
    return this.nodeTree;
  }
  
  /**
   * Walks up from the node's parent. A type 1 ancestor gives a URL with variables substituted, a
   * type 51 ancestor an unescaped URL, and both set method 0 without stopping the walk, so a
   * further ancestor of those types overrides the URL.
   */
  public HttpRequest createLinkRequest(DomElement paramElementNode)
  {
    if (paramElementNode == null) {
      return null;
    }
    HttpRequest localHttpRequest = new HttpRequest();
    for (DomElement localElementNode1 = paramElementNode.getParent(); localElementNode1 != null; localElementNode1 = localElementNode1.getParent()) {
      // The first type 3 ancestor ends the walk. Its first type 8 child gives the request:
      // httpMethod 27 puts the query in the URL, 28 sends it as post data with method 1. With no
      // such child the request keeps only what earlier ancestors set.
      if (localElementNode1.type == 1)
      {
        localHttpRequest.setUrl(resolveUrl(((AnchorTag)localElementNode1).getHref()));
        localHttpRequest.setMethod((byte)0);
      }
      else if (localElementNode1.type == 51)
      {
        localHttpRequest.setUrl(unescapeUrl(((ElementNode)localElementNode1).getHref()));
        localHttpRequest.setMethod((byte)0);
      }
      else if (localElementNode1.type == 3)
      {
        for (DomElement localElementNode2 = (DomElement)localElementNode1.firstChild; localElementNode2 != null; localElementNode2 = (DomElement)localElementNode2.nextSibling) {
          if (localElementNode2.type == 8)
          {
            HashMap localHashMap = collectVariables(localElementNode2);
            RequestElement localRequestElement = (RequestElement)localElementNode2;
            if ((localRequestElement.actionUrl != null) && (localRequestElement.actionUrl.length() > 0))
            {
              String str1 = resolveUrl(localRequestElement.actionUrl);
              if (localRequestElement.httpMethod == 27)
              {
                localHttpRequest.setUrl(appendQuery(str1, buildQuery(localRequestElement, localHashMap)));
                localHttpRequest.setMethod((byte)0);
                return localHttpRequest;
              }
              if (localRequestElement.httpMethod == 28)
              {
                String str2 = buildQuery(localRequestElement, localHashMap);
                localHttpRequest.setUrl(str1);
                localHttpRequest.setMethod((byte)1);
                if (str2 != null) {
                  localHttpRequest.setPostData(str2);
                }
                return localHttpRequest;
              }
            }
            return localHttpRequest;
          }
        }
        return localHttpRequest;
      }
    }
    // The result is non-null for any non-null node, even when no ancestor gives it a URL.
    return localHttpRequest;
  }
  
  /**
   * Same walk as createLinkRequest, except for type 51 links in form mode. A link with a server id
   * becomes an ActionRequest aimed at the page URL; a link without one becomes a PageRequest at
   * priority 0 that carries the transfer key.
   */
  public HttpRequest createBrokerLinkRequest(DomElement paramElementNode)
  {
    if (paramElementNode == null) {
      return null;
    }
    HttpRequest localHttpRequest = new HttpRequest();
    for (DomElement localElementNode1 = paramElementNode.getParent(); localElementNode1 != null; localElementNode1 = localElementNode1.getParent()) {
      if (localElementNode1.type == 1)
      {
        localHttpRequest.setUrl(resolveUrl(((AnchorTag)localElementNode1).getHref()));
        localHttpRequest.setMethod((byte)0);
      }
      else if (localElementNode1.type == 51)
      {
        String str = unescapeUrl(((ElementNode)localElementNode1).getHref());
        if (isFormMode())
        {
          int k = ((ElementNode)localElementNode1).linkId;
          if (k > -1)
          {
            ActionRequest localActionRequest = createActionRequest(k);
            localActionRequest.setUrl(getPageUrl());
            localHttpRequest.setActionRequest(localActionRequest);
            localHttpRequest.setUrl(getPageUrl());
            localHttpRequest.setMethod((byte)0);
          }
          else
          {
            PageRequest localPageRequest = new PageRequest();
            localPageRequest.setUrl(str);
            localPageRequest.setMethod((byte)0);
            localPageRequest.setPriority((byte)0);
            if ((this.transferResponse != null) && (this.transferResponse.transferKey != null)) {
              localPageRequest.setTransferKey(this.transferResponse.transferKey);
            }
            localHttpRequest.setPageRequest(localPageRequest);
            localHttpRequest.setUrl(str);
          }
        }
        else
        {
          localHttpRequest.setUrl(str);
          localHttpRequest.setMethod((byte)0);
        }
      }
      else if (localElementNode1.type == 3)
      {
        for (DomElement localElementNode2 = (DomElement)localElementNode1.firstChild; localElementNode2 != null; localElementNode2 = (DomElement)localElementNode2.nextSibling) {
          if (localElementNode2.type == 8)
          {
            HashMap localHashMap = collectVariables(localElementNode2);
            RequestElement localRequestElement = (RequestElement)localElementNode2;
            if ((localRequestElement.actionUrl != null) && (localRequestElement.actionUrl.length() > 0))
            {
              String str1 = resolveUrl(localRequestElement.actionUrl);
              if (localRequestElement.httpMethod == 27)
              {
                localHttpRequest.setUrl(appendQuery(str1, buildQuery(localRequestElement, localHashMap)));
                localHttpRequest.setMethod((byte)0);
                return localHttpRequest;
              }
              if (localRequestElement.httpMethod == 28)
              {
                String str2 = buildQuery(localRequestElement, localHashMap);
                localHttpRequest.setUrl(str1);
                localHttpRequest.setMethod((byte)1);
                if (str2 != null) {
                  localHttpRequest.setPostData(str2);
                }
                return localHttpRequest;
              }
            }
            return localHttpRequest;
          }
        }
        return localHttpRequest;
      }
    }
    return localHttpRequest;
  }
  
  /**
   * Besides finding the item by its parsed id, this clears the current focus; findItemByName does
   * the same lookup without touching focus.
   */
  public BaseItem findItemById(String paramString)
  {
    int k = ItemIds.parse(paramString);
    BaseItem localBaseItem = this.nodeTree.findItem(k);
    setFocusWithState(null, (byte)2);
    return localBaseItem;
  }
  
  /**
   * Acts only on an option (17) that has a URL and sits directly in a select (16); the URL is
   * resolved with page variables and loaded.
   */
  public void handleOptionPick(DomElement paramElementNode)
  {
    DomElement localElementNode = paramElementNode.getParent();
    if ((paramElementNode.type == 17) && (((OptionElement)paramElementNode).url != null) && (localElementNode.type == 16))
    {
      String str = resolveUrl(((OptionElement)paramElementNode).url);
      getWebView().loadUrl(str);
    }
  }
  
  /**
   * The select's action id is used when it is set (above -1), else the option's own id. Outside
   * form mode, a value that is not a broker URL is loaded directly as an unescaped URL.
   */
  public void handleOptionSelect(DomElement paramElementNode)
  {
    DomElement localElementNode = paramElementNode.getParent();
    String str1 = ((OptionItemTag)paramElementNode).value;
    int k = ((SelectMenuTag)localElementNode).actionId;
    if (k <= -1) {
      k = ((OptionItemTag)paramElementNode).actionId;
    }
    if ((paramElementNode.type == 134) && ((k > -1) || (str1 != null)) && (localElementNode.type == 132)) {
      if ((!isFormMode()) && (!UrlUtils.isBrokerUrl(str1)))
      {
        String str2 = unescapeUrl(((OptionItemTag)paramElementNode).value);
        getWebView().loadUrl(str2);
      }
      else if (k > -1)
      {
        ActionRequest localActionRequest = createActionRequest(k);
        getWebView().submitAction(getPageUrl(), localActionRequest);
      }
      else
      {
        PageRequest localPageRequest = new PageRequest();
        localPageRequest.setPriority((byte)0);
        if ((this.transferResponse != null) && (this.transferResponse.transferKey != null)) {
          localPageRequest.setTransferKey(this.transferResponse.transferKey);
        }
        getWebView().loadPage(str1, (byte)103, localPageRequest, null);
      }
    }
  }
  
  /**
   * Returns a tel: URL unchanged; otherwise it extracts a phone number and prefixes "tel:", giving
   * null for null, empty or number-free input.
   */
  public static String getTelUrl(String paramString)
  {
    if ((paramString == null) || ("".equalsIgnoreCase(paramString))) {
      return null;
    }
    if (UrlUtils.isTelUrl(paramString)) {
      return paramString;
    }
    String str = UrlUtils.extractPhoneNumber(paramString);
    return str != null ? "tel:" + str : null;
  }
  
  /**
   * Passes only mailto URLs through; anything else, including empty input, gives null.
   */
  public static String getMailtoUrl(String paramString)
  {
    return (paramString != null) && (!"".equalsIgnoreCase(paramString)) ? (UrlUtils.isMailtoUrl(paramString) ? paramString : null) : null;
  }
  
  /**
   * Opens the system wireless settings; a failure to start the activity is printed and otherwise
   * ignored.
   */
  private void openWirelessSettings()
  {
    Intent localIntent = new Intent();
    localIntent.setAction("android.settings.WIRELESS_SETTINGS");
    try
    {
      AppEngine.getInstance().getMainActivity().startActivity(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public static void dial(String paramString)
  {
    if (paramString != null)
    {
      // The dial action fills in the dialler with the number and does not place the call; a
      // failure to start it is printed and ignored.
      Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse(paramString));
      try
      {
        AppEngine.getInstance().getMainActivity().startActivity(localIntent);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
  
  public static void sendMail(String paramString)
  {
    if (paramString != null)
    {
      // Launch flags are set before starting; if no app can handle SENDTO, the user gets an alert
      // with the mailto_failed text instead.
      Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse(paramString));
      localIntent.setFlags(269484032);
      try
      {
        AppEngine.getInstance().getMainActivity().startActivity(localIntent);
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        String str = StringUtils.getString(R.string.mailto_failed);
        new MttAlertDialog.MttAlertDlgBuilder(AppEngine.getInstance().getMainActivity()).setMessageText(str).setTitle(R.string.info, R.drawable.dialog_select_icon)
          .setPositiveButton(R.string.ok, null).create().show();
      }
    }
  }
  
  /**
   * Walks up from the node's parent until it reaches a type 1 link or a type 3 or 18 task holder,
   * and acts on the first one found.
   */
  public void handleLinkClick(DomElement paramElementNode)
  {
    if (paramElementNode == null) {
      return;
    }
    DomElement localElementNode1 = paramElementNode.getParent();
    while (localElementNode1 != null)
    {
      if (localElementNode1.type == 1)
      {
        // The resolved href is handed to each matching handler for tel, mailto or special schemes,
        // and is then loaded in the web view as well.
        String str1 = resolveUrl(((AnchorTag)localElementNode1).getHref());
        String str2 = getTelUrl(str1);
        if (str2 != null) {
          dial(str2);
        }
        String str3 = getMailtoUrl(str1);
        if (str3 != null) {
          sendMail(str3);
        }
        if (UrlUtils.isSpecialScheme(str1)) {
          AppEngine.getInstance().handleSpecialScheme(str1);
        }
        getWebView().loadUrl(str1);
        return;
      }
      if ((localElementNode1.type != 3) && (localElementNode1.type != 18))
      {
        localElementNode1 = localElementNode1.getParent();
        continue;
      }
      // Inside a task holder the first child of type 8, 9, 24 or 11 decides the action and ends
      // the method: request, go back, refresh with variables, or nothing.
      for (DomElement localElementNode2 = (DomElement)localElementNode1.firstChild; localElementNode2 != null; localElementNode2 = (DomElement)localElementNode2.nextSibling)
      {
        if (localElementNode2.type == 8)
        {
          HashMap localHashMap = collectVariables(localElementNode2);
          RequestElement localRequestElement = (RequestElement)localElementNode2;
          if ((localRequestElement.actionUrl != null) && (localRequestElement.actionUrl.length() > 0))
          {
            String str1 = resolveUrl(localRequestElement.actionUrl);
            // Request URLs that are empty or start with '#' are ignored.
            if ((str1 != null) && (str1.length() != 0) && (str1.charAt(0) != '#'))
            {
              // httpMethod 27 appends the query to the URL; 28 sends it as a form body. Both pass
              // the collected variables along to the web view.
              if (localRequestElement.httpMethod == 27)
              {
                String str2 = appendQuery(str1, buildQuery(localRequestElement, localHashMap));
                getWebView().loadUrlWithVariables(str2, localHashMap);
                return;
              }
              if (localRequestElement.httpMethod == 28)
              {
                String str2 = buildQuery(localRequestElement, localHashMap);
                RequestBody localRequestBody = RequestFactory.createFormBody();
                localRequestBody.setBody(str2.getBytes());
                // isLoginLink runs first because it refreshes autoFillMatched and the saved field
                // pair. A save prompt appears only for a login whose fields are both filled in and
                // that has no matching saved account; its listeners then post the request.
                if ((isLoginLink(paramElementNode)) && (!isAutoFillMatched()))
                {
                  if (!hasMatchingRequestPassword())
                  {
                    MttAlertDialog.MttAlertDlgBuilder localMttAlertDlgBuilder = new MttAlertDialog.MttAlertDlgBuilder(getWebView().getContext());
                    localMttAlertDlgBuilder.setMessage(R.string.save_username_password);
                    localMttAlertDlgBuilder.setTitle(R.string.save_password_title, R.drawable.dialog_select_icon);
                    localMttAlertDlgBuilder.setPositiveButton(R.string.ok, new SaveRequestPasswordListener(this, str1, localRequestBody, localHashMap));
                    localMttAlertDlgBuilder.setNegativeButton(R.string.cancel, new SkipRequestPasswordListener(this, str1, localRequestBody, localHashMap));
                    localMttAlertDlgBuilder.create().show();
                    return;
                  }
                  // An account already matching the entered values is saved again before the post
                  // goes out.
                  saveRequestPassword();
                  getWebView().postUrlWithVariables(str1, localRequestBody, localHashMap);
                  return;
                }
                getWebView().postUrlWithVariables(str1, localRequestBody, localHashMap);
              }
              return;
            }
          }
          return;
        }
        if (localElementNode2.type == 9)
        {
          getWebView().goBack(true, 0);
          return;
        }
        if (localElementNode2.type == 24)
        {
          HashMap localHashMap = collectVariables(localElementNode2);
          getWebView().refresh(localHashMap);
          return;
        }
        if (localElementNode2.type == 11) {
          return;
        }
      }
      return;
    }
  }
  
  /**
   * Builds the variable map for a task: a copy of the page variables, then the element's setvar
   * children, then every rendered WML input and select in the document. Later steps override
   * earlier ones, so live field values win over setvar.
   */
  private HashMap collectVariables(DomElement paramElementNode)
  {
    HashMap localHashMap1 = new HashMap();
    HashMap localHashMap2 = this.nodeTree.variables;
    if (localHashMap2 != null) {
      localHashMap1.putAll(localHashMap2);
    }
    for (DomElement localElementNode = (DomElement)paramElementNode.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling) {
      if (localElementNode.type == 23)
      {
        SetvarElement localSetVarElement = (SetvarElement)localElementNode;
        if (localSetVarElement.name != null) {
          // A non-empty setvar value sets the name; a value starting with '$' is looked up in the
          // map built so far and is skipped when unknown. A null or empty value removes the name.
          if ((localSetVarElement.value != null) && (!"".equals(localSetVarElement.value)))
          {
            if ((localSetVarElement.value != null) && (localSetVarElement.value.length() > 0) && (localSetVarElement.value.charAt(0) == '$'))
            {
              String str = lookupVariable(localSetVarElement.value, localHashMap1);
              if (str != null) {
                localHashMap1.put(localSetVarElement.name, str);
              }
            }
            else
            {
              localHashMap1.put(localSetVarElement.name, localSetVarElement.value);
            }
          }
          else {
            localHashMap1.remove(localSetVarElement.name);
          }
        }
      }
    }
    for (DomElement localElementNode = getNodeTree().getRootNode(); localElementNode != null; localElementNode = (DomElement)localElementNode.getNext()) {
      if (localElementNode.renderer != null) {
        switch (localElementNode.type)
        {
        case 15: 
          WmlInputElement localVarInputElement = (WmlInputElement)localElementNode;
          // An input of inputType 67 contributes its static value; any other input contributes the
          // text in its renderer. Example: page variable q=x and setvar n="$q" give n=x, then an
          // input named q showing "y" makes q=y while n stays x.
          if (localVarInputElement.inputType == 67)
          {
            if (localVarInputElement.name != null) {
              localHashMap1.put(localVarInputElement.name, localVarInputElement.value);
            }
            break;
          }
          if (localVarInputElement.name != null) {
            localHashMap1.put(localVarInputElement.name, ((InputField)localElementNode.renderer).getValue());
          }
          break;
        case 16: 
          if (((SelectElement)localElementNode).name != null) {
            localHashMap1.put(((SelectElement)localElementNode).name, ((SelectItem)localElementNode.renderer).getValue());
          }
          break;
        default: 
          break;
        }
      }
    }
    return localHashMap1;
  }
  
  /**
   * Unescapes first, then substitutes $(name) references; a null URL comes back as an empty
   * string.
   */
  private String resolveUrl(String paramString)
  {
    return substituteVariables(UrlUtils.unescape(paramString));
  }
  
  /**
   * Unescapes only; variable references are left as they are.
   */
  private String unescapeUrl(String paramString)
  {
    return UrlUtils.unescape(paramString);
  }
  
  // replaces every $(name) in the text with the value of that variable
  private String substituteVariables(String paramString)
  {
    if (paramString == null) {
      return "";
    }
    // Variables come from the current card node, each one gathered again on every call.
    HashMap localHashMap = collectVariables(this.nodeTree.cardNode);
    StringBuilder localStringBuilder1 = new StringBuilder();
    StringBuilder localStringBuilder2 = new StringBuilder();
    boolean bool = false;
    for (int k = 0; k < paramString.length(); k++)
    {
      char c = paramString.charAt(k);
      // Only the "$(" form opens a reference, so a bare "$name" is copied as literal text.
      if ((c == '$') && (k + 1 < paramString.length()) && (paramString.charAt(k + 1) == '(')) {
        bool = true;
      }
      if (!bool) {
        localStringBuilder1.append(c);
      } else {
        localStringBuilder2.append(c);
      }
      // A reference ends at ')' or at the end of the string and is replaced by its value, or
      // dropped when unknown: with n=5, "a?x=$(n)&y" becomes "a?x=5&y", and a trailing unclosed
      // "$(n" is dropped.
      if (((c == ')') || (k == paramString.length() - 1)) && (bool))
      {
        String str = lookupVariable(localStringBuilder2.toString(), localHashMap);
        localStringBuilder1.append(str == null ? "" : str);
        localStringBuilder2.delete(0, localStringBuilder2.length());
        bool = false;
      }
    }
    return localStringBuilder1.toString();
  }
  
  // accepts both $name and $(name), an optional ":escape" suffix is ignored
  private String lookupVariable(String paramString, HashMap paramHashMap)
  {
    // Strings of one character or fewer, and strings in neither form, produce a null key and so
    // look up the null key. Example: "$(user:escape)" looks up "user".
    if ((paramString == null) || (paramString.length() <= 1)) {
      return null;
    }
    String str;
    if ((paramString.charAt(0) == '$') && (paramString.charAt(1) != '(')) {
      str = paramString.substring(1);
    } else if ((paramString.length() > 3) && (paramString.charAt(0) == '$') && (paramString.charAt(1) == '(') && (paramString.charAt(paramString.length() - 1) == ')')) {
      str = paramString.substring(2, paramString.length() - 1);
    } else {
      str = null;
    }
    if (!StringUtils.isEmpty(str))
    {
      int k = str.indexOf(":escape");
      if (k != -1) {
        str = str.substring(0, k);
      }
    }
    return (String)paramHashMap.get(str);
  }
  
  /**
   * Joins the request's postfield children (type 22) with '&' as name=value, URL-encoding each
   * value. A value starting with '$' is looked up first and becomes empty when unknown: u="a b"
   * with value "$u" gives "u=a+b".
   */
  private String buildQuery(RequestElement paramRequestElement, HashMap paramHashMap)
  {
    if (paramRequestElement.actionUrl == null) {
      return null;
    }
    StringBuilder localStringBuilder = new StringBuilder();
    boolean bool = true;
    for (DomElement localElementNode = (DomElement)paramRequestElement.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling) {
      if (localElementNode.type == 22)
      {
        if (bool) {
          bool = false;
        } else {
          localStringBuilder.append('&');
        }
        String str1 = ((PostfieldElement)localElementNode).name;
        String str2 = ((PostfieldElement)localElementNode).value;
        if ((str1 != null) && (str2 != null) && (str1.length() > 0))
        {
          localStringBuilder.append(str1);
          localStringBuilder.append('=');
          if (str2.startsWith("$"))
          {
            String str3 = lookupVariable(str2, paramHashMap);
            localStringBuilder.append(str3 == null ? "" : URLEncoder.encode(str3));
          }
          else
          {
            localStringBuilder.append(URLEncoder.encode(str2));
          }
        }
      }
    }
    return localStringBuilder.toString();
  }
  
  /**
   * Picks the joiner: with no '?' one is added, a URL ending in a bare '?' or in '&' gets the
   * query directly, and any other URL gets '&'. "x.wml", "x?" and "x?b=2" plus "a=1" give
   * "x.wml?a=1", "x?a=1" and "x?b=2&a=1".
   */
  private String appendQuery(String paramString1, String paramString2)
  {
    if (paramString1 == null) {
      return null;
    }
    if ((paramString2 == null) || (paramString2.length() == 0)) {
      return paramString1;
    }
    int k = paramString1.indexOf('?');
    String str;
    if (k == -1) {
      str = paramString1.concat("?");
    } else if (((paramString1.substring(k).indexOf('&') == -1) && (k == paramString1.length() - 1)) || (paramString1.endsWith("&"))) {
      str = paramString1;
    } else {
      str = paramString1.concat("&");
    }
    return str.concat(paramString2);
  }
  
  /**
   * Sends a server-numbered action with every field value on the page, using the transfer charset
   * when known; skipped in special mode and for ids below 0.
   */
  public void performAction(int paramInt)
  {
    if ((!isSpecialMode()) && (paramInt > -1))
    {
      ActionRequest localActionRequest = createActionRequest(paramInt);
      if ((this.transferResponse != null) && (this.transferResponse.charset != null)) {
        localActionRequest.setCharset(this.transferResponse.charset);
      }
      getWebView().submitAction(getPageUrl(), localActionRequest);
    }
  }
  
  public void openAnchor(DomElement paramElementNode, boolean paramBoolean)
  {
    if (paramElementNode == null) {
      return;
    }
    for (DomElement localElementNode = paramElementNode.getParent(); localElementNode != null; localElementNode = localElementNode.getParent()) {
      if (localElementNode.type == 51)
      {
        String str1 = unescapeUrl(((ElementNode)localElementNode).getHref());
        String str2 = getTelUrl(str1);
        if (str2 != null) {
          dial(str2);
        }
        if ((!StringUtils.isEmpty(str1)) && (str1.endsWith("http://setting_apn();")))
        {
          openWirelessSettings();
          return;
        }
        String str3 = getMailtoUrl(str1);
        if (str3 != null) {
          sendMail(str3);
        }
        if (UrlUtils.isSpecialScheme(str1)) {
          AppEngine.getInstance().handleSpecialScheme(str1);
        }
        // Outside form mode a plain URL opens in the current page only when the new-window flag is
        // false and the settings say so; special URLs and everything else go through openUrl.
        if ((!isFormMode()) && (!UrlUtils.isBrokerUrl(str1)))
        {
          if (UrlUtils.isSpecialUrl(str1))
          {
            AppEngine.getInstance().openUrl(str1, (byte)0);
            return;
          }
          if ((!paramBoolean) && (AppEngine.getInstance().getSettings().isOpenLinkInCurrentPage()))
          {
            getWebView().loadUrl(str1);
            return;
          }
          AppEngine.getInstance().openUrl(str1, (byte)0);
          return;
        }
        // In form mode, or for broker URLs, a link with a server id becomes an action; without one
        // the URL is loaded as a mode 103 page carrying the charset and transfer key.
        int k = ((ElementNode)localElementNode).linkId;
        if (k > -1)
        {
          ActionRequest localActionRequest = createActionRequest(k);
          if ((this.transferResponse != null) && (this.transferResponse.charset != null)) {
            localActionRequest.setCharset(this.transferResponse.charset);
          }
          getWebView().submitAction(getPageUrl(), localActionRequest);
          return;
        }
        PageRequest localPageRequest = new PageRequest();
        if ((this.transferResponse != null) && (this.transferResponse.charset != null)) {
          localPageRequest.setCharset(this.transferResponse.charset);
        }
        if ((this.transferResponse != null) && (this.transferResponse.transferKey != null)) {
          localPageRequest.setTransferKey(this.transferResponse.transferKey);
        }
        localPageRequest.setPriority((byte)0);
        getWebView().loadPage(str1, (byte)103, localPageRequest, null);
        return;
      }
    }
  }
  
  /**
   * Collects every field on the page, not just one form, keyed by field id, and marks the request
   * as type 2; the charset is left for callers to set.
   */
  private ActionRequest createActionRequest(int paramInt)
  {
    ActionRequest localActionRequest = new ActionRequest();
    appendFieldsToAction(getNodeTree().getRootNode(), localActionRequest);
    localActionRequest.setActionId(paramInt);
    if ((this.transferResponse != null) && (this.transferResponse.transferKey != null)) {
      localActionRequest.setTransferKey(this.transferResponse.transferKey);
    }
    localActionRequest.setRequestType((byte)2);
    return localActionRequest;
  }
  
  /**
   * Starts from a submit input (97) or button (65) and finds its enclosing form (80) by walking
   * parents. It goes on only when there is a form or the control has a server action id.
   */
  public void submitForm(DomElement paramElementNode, int paramInt)
  {
    if ((paramElementNode != null) && ((paramElementNode.type == 97) || (paramElementNode.type == 65)))
    {
      DomElement localElementNode;
      for (localElementNode = paramElementNode; (localElementNode != null) && (localElementNode.type != 80); localElementNode = (DomElement)localElementNode.parent) {}
      // The source argument decides whether the element is read as an input or as a button when
      // taking its action id.
      int k = ElementNode.SOURCE_INPUT == paramInt ? ((InputTag)paramElementNode).actionId : ElementNode.SOURCE_BUTTON == paramInt ? ((ButtonTag)paramElementNode).actionId : -1;
      if (((localElementNode != null) && (localElementNode.type == 80)) || (k != -1))
      {
        boolean bool;
        if ((localElementNode != null) && (localElementNode.type == 80))
        {
          FormTag localFormElement = (FormTag)localElementNode;
          // isLoginForm is evaluated before isAutoFillMatched because it recomputes that flag for
          // this form. The prompt appears only when both fields are filled and no saved account
          // matches, and its listeners then finish the submit.
          if ((isLoginForm(localFormElement)) && (!isAutoFillMatched()))
          {
            if (!hasMatchingPassword(localFormElement))
            {
              MttAlertDialog.MttAlertDlgBuilder localMttAlertDlgBuilder = new MttAlertDialog.MttAlertDlgBuilder(getWebView().getContext());
              localMttAlertDlgBuilder.setMessage(R.string.save_username_password);
              localMttAlertDlgBuilder.setTitle(R.string.save_password_title, R.drawable.dialog_select_icon);
              localMttAlertDlgBuilder.setPositiveButton(R.string.ok, new SaveFormPasswordListener(this, localFormElement, paramElementNode, paramInt));
              localMttAlertDlgBuilder.setNegativeButton(R.string.cancel, new SkipFormPasswordListener(this, paramElementNode, paramInt));
              localMttAlertDlgBuilder.create().show();
              bool = false;
            }
            else
            {
              // A login that already matches a saved account is stored again and submitted without
              // asking.
              savePassword(localFormElement);
              bool = true;
            }
          }
          else {
            bool = true;
          }
        }
        else
        {
          bool = true;
        }
        if (bool) {
          doSubmitForm(paramElementNode, paramInt);
        }
      }
    }
  }
  
  /**
   * Performs the submit without any password handling. An action id of 0 or more sends an
   * ActionRequest with all page fields, the transfer key and the charset; otherwise the enclosing
   * form is serialised by its method and encoding.
   */
  void doSubmitForm(DomElement paramElementNode, int paramInt)
  {
    if (paramElementNode == null) {
      return;
    }
    int k;
    if (ElementNode.SOURCE_INPUT == paramInt) {
      k = ((InputTag)paramElementNode).actionId;
    } else if (ElementNode.SOURCE_BUTTON == paramInt) {
      k = ((ButtonTag)paramElementNode).actionId;
    } else {
      k = -1;
    }
    if (k >= 0)
    {
      ActionRequest localActionRequest = new ActionRequest();
      appendFieldsToAction(getNodeTree().getRootNode(), localActionRequest);
      localActionRequest.setActionId(k);
      if ((this.transferResponse != null) && (this.transferResponse.transferKey != null)) {
        localActionRequest.setTransferKey(this.transferResponse.transferKey);
      }
      if ((this.transferResponse != null) && (this.transferResponse.charset != null)) {
        localActionRequest.setCharset(this.transferResponse.charset);
      }
      localActionRequest.setRequestType((byte)2);
      getWebView().submitAction(getPageUrl(), localActionRequest);
    }
    else
    {
      DomElement localElementNode;
      for (localElementNode = paramElementNode; (localElementNode != null) && (localElementNode.type != 80); localElementNode = (DomElement)localElementNode.parent) {}
      if ((localElementNode != null) && (localElementNode.type == 80))
      {
        FormTag localFormElement = (FormTag)localElementNode;
        String str1 = localFormElement.action;
        if (str1 == null) {
          // A form without an action posts back to the address the page was requested by.
          str1 = getDetailUrl();
        }
        if (str1 != null) {
          if (localFormElement.method == 27)
          {
            String str2;
            // The query charset is the transfer charset in form mode, with gb18030 sent as gbk,
            // and UTF-8 in every other case.
            if ((isFormMode()) && (this.transferResponse != null) && (this.transferResponse.charset != null))
            {
              if ("gb18030".equalsIgnoreCase(this.transferResponse.charset)) {
                str2 = buildFormQuery(paramElementNode, localFormElement, "gbk", paramInt);
              } else {
                str2 = buildFormQuery(paramElementNode, localFormElement, this.transferResponse.charset, paramInt);
              }
            }
            else {
              str2 = buildFormQuery(paramElementNode, localFormElement, "UTF-8", paramInt);
            }
            String str3;
            // The query goes after '?' or '&': action "/s?x=1" with query "q=a" gives
            // "/s?x=1&q=a". A multipart form gives a null query, which leaves just the joiner.
            if (str1.indexOf("?") == -1) {
              str3 = str1.concat("?");
            } else {
              str3 = str1.concat("&");
            }
            if (str2 != null) {
              str3 = str3.concat(str2);
            }
            if (isFormMode()) {
              getWebView().loadUrlWithMode(str3, (byte)103);
            } else {
              getWebView().loadUrl(str3);
            }
          }
          else
          {
            RequestBody localRequestBody;
            // Multipart forms (44) get a part-based body, every other form an url-encoded one;
            // form mode posts through a PageRequest carrying the charset and transfer key.
            if (encodingOf(localFormElement) == 44) {
              localRequestBody = RequestFactory.createBody((short)44);
            } else {
              localRequestBody = RequestFactory.createFormBody();
            }
            fillRequestBody(paramElementNode, localFormElement, localRequestBody, paramInt);
            if (isFormMode())
            {
              PageRequest localPageRequest = new PageRequest();
              if ((this.transferResponse != null) && (this.transferResponse.charset != null)) {
                localPageRequest.setCharset(this.transferResponse.charset);
              }
              if ((this.transferResponse != null) && (this.transferResponse.transferKey != null)) {
                localPageRequest.setTransferKey(this.transferResponse.transferKey);
              }
              localPageRequest.setPriority((byte)0);
              getWebView().postPage(str1, localRequestBody, localPageRequest);
            }
            else
            {
              getWebView().postUrl(str1, localRequestBody);
            }
          }
        }
      }
    }
  }
  
  /**
   * Url-encoded (43) and text/plain (45) forms get the UTF-8 query as body bytes; multipart forms
   * (44) add one part per field.
   */
  private void fillRequestBody(DomElement paramElementNode, FormTag paramFormElement, RequestBody paramRequestBody, int paramInt)
  {
    switch (encodingOf(paramFormElement))
    {
    case 43: 
    case 45: 
      paramRequestBody.setBody(buildFormQuery(paramElementNode, paramFormElement, "UTF-8", paramInt).getBytes());
      break;
    case 44: 
      appendFieldsToBody(paramFormElement, paramElementNode, paramRequestBody, paramInt);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Returns null for multipart forms. Otherwise it returns the query without its leading '&':
   * fields a=1 and b=2 build "&a=1&b=2" and "a=1&b=2" comes back.
   */
  private String buildFormQuery(DomElement paramElementNode, FormTag paramFormElement, String paramString, int paramInt)
  {
    String str = null;
    switch (encodingOf(paramFormElement))
    {
    case 43: 
    case 45: 
      StringBuilder localStringBuilder = new StringBuilder();
      appendFieldsToQuery(paramFormElement, paramElementNode, localStringBuilder, paramString, paramInt);
      // drops the leading '&'
      str = localStringBuilder.length() > 1 ? localStringBuilder.substring(1) : localStringBuilder.toString();
      break;
    default: 
      break;
    }
    return str;
  }
  
  /**
   * Walks the form subtree depth-first, adding a part for each control. Text-like inputs send
   * their value (a submit input of type 72 only when it is the one pressed), checkboxes and radios
   * only when checked, and selects and textareas their current value.
   */
  private void appendFieldsToBody(DomElement paramElementNode1, DomElement paramElementNode2, RequestBody paramRequestBody, int paramInt)
  {
    if (paramElementNode1 != null) {
      switch (paramElementNode1.type)
      {
      case 97: 
      {
        InputTag localInputElement = (InputTag)paramElementNode1;
        String str1;
        if (localInputElement.value == null) {
          str1 = "";
        } else {
          str1 = localInputElement.value;
        }
        switch (localInputElement.inputType)
        {
        case 64: 
        case 67: 
        case 72: 
          // only the submit button that was pressed is sent
          if ((localInputElement.inputType == 72) && (localInputElement != paramElementNode2)) {
            break;
          }
          paramRequestBody.addPart(localInputElement.name, str1, null);
          break;
        case 65: 
          if (((CheckBoxItem)paramElementNode1.renderer).checked) {
            paramRequestBody.addPart(localInputElement.name, str1, null);
          }
          break;
        case 66: 
        {
          // A file input sends its chosen path both as the part value and as its file name, or an
          // empty string when nothing is chosen.
          String str2 = ((FileInputItem)localInputElement.renderer).getValue();
          if (str2 == null) {
            str2 = "";
          }
          paramRequestBody.addPart(localInputElement.name, str2, str2);
          break;
        }
        case 69: 
        case 73: 
          if ((InputField)localInputElement.renderer != null)
          {
            String str2 = ((InputField)localInputElement.renderer).getValue();
            String str3 = str2 == null ? "" : str2;
            paramRequestBody.addPart(localInputElement.name, str3, null);
          }
          break;
        case 70: 
          if (((RadioItem)paramElementNode1.renderer).checked) {
            paramRequestBody.addPart(localInputElement.name, str1, null);
          }
          break;
        default: 
          break;
        }
        break;
      }
      case 132: 
      {
        String str1 = ((SelectItem)paramElementNode1.renderer).getValue();
        String str2 = ((SelectMenuTag)paramElementNode1).name;
        if (str2 != null) {
          paramRequestBody.addPart(str2, str1, null);
        }
        break;
      }
      case 139: 
      {
        String str1 = ((TextAreaItem)paramElementNode1.renderer).getValue();
        String str2 = ((TextAreaTag)paramElementNode1).name;
        if (str2 != null) {
          paramRequestBody.addPart(str2, str1, null);
        }
        break;
      }
      default: 
        break;
      }
    }
    for (DomElement localElementNode = (DomElement)paramElementNode1.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling) {
      appendFieldsToBody(localElementNode, paramElementNode2, paramRequestBody, paramInt);
    }
  }
  
  /**
   * Same walk as appendFieldsToBody, but it appends "&name=value" with values encoded in the given
   * charset. If the charset is not supported, the value is left out.
   */
  private void appendFieldsToQuery(DomElement paramElementNode1, DomElement paramElementNode2, StringBuilder paramStringBuilder, String paramString, int paramInt)
  {
    if (paramElementNode1 != null) {
      switch (paramElementNode1.type)
      {
      case 97: 
      {
        InputTag localInputElement = (InputTag)paramElementNode1;
        String str1;
        try
        {
          if (localInputElement.value == null) {
            str1 = "";
          } else {
            str1 = URLEncoder.encode(localInputElement.value, paramString);
          }
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException1)
        {
          str1 = "";
          localUnsupportedEncodingException1.printStackTrace();
        }
        switch (localInputElement.inputType)
        {
        case 64: 
        case 67: 
        case 69: 
        case 72: 
        case 73: 
        {
          boolean bool;
          // Types 69 and 73 take the text typed into their renderer; other inputs use the
          // attribute value, and a submit (72) that was not pressed is left out entirely.
          if ((localInputElement.inputType != 73) && (localInputElement.inputType != 69))
          {
            if ((localInputElement.inputType == 72) && (localInputElement != paramElementNode2))
            {
              str1 = null;
              bool = false;
            }
            else
            {
              bool = true;
            }
          }
          else
          {
            String str2 = ((InputField)localInputElement.renderer).getValue();
            if (str2 == null) {
              str1 = "";
            } else {
              try
              {
                str1 = URLEncoder.encode(str2, paramString);
              }
              catch (UnsupportedEncodingException localUnsupportedEncodingException2)
              {
                localUnsupportedEncodingException2.printStackTrace();
                str1 = "";
              }
            }
            bool = true;
          }
          if ((bool) && (localInputElement.name != null))
          {
            paramStringBuilder.append('&');
            paramStringBuilder.append(localInputElement.name);
            paramStringBuilder.append('=');
            if (str1 != null) {
              paramStringBuilder.append(str1);
            }
          }
          break;
        }
        case 65: 
          if (((CheckBoxItem)paramElementNode1.renderer).checked)
          {
            paramStringBuilder.append('&');
            paramStringBuilder.append(localInputElement.name);
            paramStringBuilder.append('=');
            paramStringBuilder.append(str1);
          }
          break;
        case 70: 
          if (((RadioItem)paramElementNode1.renderer).checked)
          {
            paramStringBuilder.append('&');
            paramStringBuilder.append(localInputElement.name);
            paramStringBuilder.append('=');
            paramStringBuilder.append(str1);
          }
          break;
        default: 
          break;
        }
        break;
      }
      case 132: 
      {
        String str1 = ((SelectItem)paramElementNode1.renderer).getValue();
        if (((SelectMenuTag)paramElementNode1).name != null)
        {
          paramStringBuilder.append('&');
          paramStringBuilder.append(((SelectMenuTag)paramElementNode1).name);
          paramStringBuilder.append('=');
          if (str1 != null) {
            try
            {
              paramStringBuilder.append(URLEncoder.encode(str1, paramString));
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException4)
            {
              localUnsupportedEncodingException4.printStackTrace();
            }
          }
        }
        break;
      }
      case 139: 
      {
        // Textarea text is trimmed before encoding. A named select or textarea always adds
        // "name=", even when its value is null.
        String str1 = ((TextAreaItem)paramElementNode1.renderer).getValue();
        if (str1 != null) {
          str1 = str1.trim();
        }
        if (((TextAreaTag)paramElementNode1).name != null)
        {
          paramStringBuilder.append('&');
          paramStringBuilder.append(((TextAreaTag)paramElementNode1).name);
          paramStringBuilder.append('=');
          if (str1 != null) {
            try
            {
              paramStringBuilder.append(URLEncoder.encode(str1, paramString));
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException3)
            {
              localUnsupportedEncodingException3.printStackTrace();
            }
          }
        }
        break;
      }
      default: 
        break;
      }
    }
    for (DomElement localElementNode = (DomElement)paramElementNode1.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling) {
      appendFieldsToQuery(localElementNode, paramElementNode2, paramStringBuilder, paramString, paramInt);
    }
  }
  
  /**
   * Recursively adds one field per control, keyed by field id. Checkboxes and radios always send
   * "1" or "0", text inputs of type 69 or 73 their renderer value, selects their selected text
   * rather than their value, and textareas their trimmed text.
   */
  private void appendFieldsToAction(DomElement paramElementNode, ActionRequest paramActionRequest)
  {
    if (paramElementNode != null) {
      switch (paramElementNode.type)
      {
      case 65: 
      {
        // Buttons of buttonType 64 or 72 send their trimmed renderer value under the field id of
        // their renderer's node.
        ButtonTag localButtonElement = (ButtonTag)paramElementNode;
        if ((localButtonElement != null) && (paramElementNode != null)) {
          switch (localButtonElement.buttonType)
          {
          case 64: 
          case 72: 
          {
            String str = ((ButtonItem)paramElementNode.renderer).getValue();
            if (str != null) {
              str = str.trim();
            }
            if (str != null) {
              paramActionRequest.addField(((ButtonTag)paramElementNode.renderer.node).fieldId, str);
            }
            break;
          }
          default: 
            break;
          }
        }
        break;
      }
      case 97: 
      {
        InputTag localInputElement = (InputTag)paramElementNode;
        if (localInputElement.value != null) {
          URLEncoder.encode(localInputElement.value);
        }
        switch (localInputElement.inputType)
        {
        case 64: 
        case 67: 
        case 69: 
        case 72: 
        case 73: 
        {
          String str;
          boolean bool;
          // Inputs of types 64, 67 and 72 add nothing here, because their str stays null.
          if ((localInputElement.inputType != 73) && (localInputElement.inputType != 69))
          {
            if (localInputElement.inputType == 72)
            {
              str = null;
              bool = false;
            }
            else
            {
              str = null;
              bool = true;
            }
          }
          else
          {
            str = ((InputField)localInputElement.renderer).getValue();
            bool = true;
          }
          if ((bool) && (str != null)) {
            paramActionRequest.addField(localInputElement.fieldId, str);
          }
          break;
        }
        case 65: 
          if (((CheckBoxItem)paramElementNode.renderer).checked)
          {
            paramActionRequest.addField(localInputElement.fieldId, String.valueOf(1));
            break;
          }
          paramActionRequest.addField(localInputElement.fieldId, String.valueOf(0));
          break;
        case 66: 
        {
          String str = ((FileInputItem)localInputElement.renderer).getValue();
          if (str != null) {
            paramActionRequest.addField(localInputElement.fieldId, str);
          }
          break;
        }
        case 70: 
          if (((RadioItem)paramElementNode.renderer).checked)
          {
            paramActionRequest.addField(localInputElement.fieldId, String.valueOf(1));
            break;
          }
          paramActionRequest.addField(localInputElement.fieldId, String.valueOf(0));
          break;
        default: 
          break;
        }
        break;
      }
      case 132: 
      {
        String str = ((SelectItem)paramElementNode.renderer).getSelectedText();
        if (str != null) {
          str = str.trim();
        }
        if (str != null) {
          paramActionRequest.addField(((SelectMenuTag)paramElementNode.renderer.node).fieldId, str);
        }
        break;
      }
      case 139: 
      {
        String str = ((TextAreaItem)paramElementNode.renderer).getValue();
        if (str != null) {
          str = str.trim();
        }
        if (str != null) {
          paramActionRequest.addField(((TextAreaTag)paramElementNode.renderer.node).fieldId, str);
        }
        break;
      }
      default: 
        break;
      }
    }
    for (DomElement localElementNode = (DomElement)paramElementNode.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling) {
      appendFieldsToAction(localElementNode, paramActionRequest);
    }
  }
  
  /**
   * Switches the linked flag on every text item of the link containing the given item; items that
   * are not part of a link are left alone.
   */
  public void setLinkHighlight(BaseItem paramBaseItem, boolean paramBoolean)
  {
    if (paramBaseItem != null)
    {
      DomElement localElementNode = findLinkNode(paramBaseItem);
      if (localElementNode != null) {
        setLinkItemsHighlighted(localElementNode, paramBoolean);
      }
    }
  }
  
  /**
   * Only selectable text items (type 2) lead to a link. The tree's mode picks how to reach it:
   * mode 1 through the matched element, mode 0 through the holder's parent element, and any other
   * mode gives null.
   */
  private DomElement findLinkNode(BaseItem paramBaseItem)
  {
    if ((paramBaseItem != null) && (paramBaseItem.getType() == 2) && (((TextNode)paramBaseItem).selectable))
    {
      DomElement localElementNode = paramBaseItem.node;
      byte b = getNodeTree().mode;
      if (b == 1) {
        return ((AttrNode)localElementNode).matchedElement;
      }
      if (b == 0) {
        return ((ElementHolder)localElementNode).parentElement;
      }
    }
    return null;
  }
  
  /**
   * Recursive over children, without descending into nested links (types 51 and 1) so their items
   * keep their own state; a text renderer is marked only when its node is flagged (mode 0) or
   * matched (mode 1).
   */
  private void setLinkItemsHighlighted(DomElement paramElementNode, boolean paramBoolean)
  {
    if (paramElementNode != null)
    {
      byte b = paramElementNode.getHost().getNodeTree().mode;
      for (DomElement localElementNode = (DomElement)paramElementNode.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling)
      {
        if ((localElementNode.renderer != null) && (localElementNode.renderer.getType() == 2) && (((b == 0) && (((ElementHolder)localElementNode).flag)) || ((b == 1) && (((AttrNode)localElementNode).matched)))) {
          ((TextNode)localElementNode.renderer).linked = paramBoolean;
        }
        if ((localElementNode != null) && (localElementNode.type != 51) && (localElementNode.type != 1)) {
          setLinkItemsHighlighted(localElementNode, paramBoolean);
        }
      }
    }
  }
  
  /**
   * Acts only for an input (97) inside a form, resetting every control in that form.
   */
  public void resetForm(DomElement paramElementNode)
  {
    if ((paramElementNode != null) && (paramElementNode.type == 97))
    {
      DomElement localElementNode;
      for (localElementNode = paramElementNode; (localElementNode != null) && (localElementNode.type != 80); localElementNode = (DomElement)localElementNode.parent) {}
      if ((localElementNode != null) && (localElementNode.type == 80)) {
        resetFormFields(localElementNode);
      }
    }
  }
  
  /**
   * Resets each control's renderer to its initial value, depth-first; inputs of types 66, 69 and
   * 73 reset whichever renderer class they actually have.
   */
  private void resetFormFields(DomElement paramElementNode)
  {
    if (paramElementNode != null) {
      switch (paramElementNode.type)
      {
      case 65: 
        ((ButtonItem)paramElementNode.renderer).resetValue();
        break;
      case 97: 
      {
        InputTag localInputElement = (InputTag)paramElementNode;
        switch (localInputElement.inputType)
        {
        case 65: 
          ((CheckBoxItem)paramElementNode.renderer).resetValue();
          break;
        case 66: 
        case 69: 
        case 73: 
          if ((localInputElement.renderer instanceof InputField))
          {
            ((InputField)localInputElement.renderer).resetValue();
            break;
          }
          if ((localInputElement.renderer instanceof FileInputItem)) {
            ((FileInputItem)localInputElement.renderer).resetValue();
          }
          break;
        case 70: 
          ((RadioItem)paramElementNode.renderer).resetValue();
          break;
        default: 
          break;
        }
        break;
      }
      case 132: 
        ((SelectItem)paramElementNode.renderer).resetValue();
        break;
      case 139: 
        ((TextAreaItem)paramElementNode.renderer).resetValue();
        break;
      default: 
        break;
      }
    }
    for (DomElement localElementNode = (DomElement)paramElementNode.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling) {
      resetFormFields(localElementNode);
    }
  }
  
  public BrowserPageController getParent()
  {
    return this.parent;
  }
  
  /**
   * Replaces the base map that collectVariables copies first for every task and substitution.
   */
  public void setVariables(HashMap paramHashMap)
  {
    this.nodeTree.variables = paramHashMap;
  }
  
  public TextStyle getPageRenderer()
  {
    return this.pageRenderer;
  }
  
  public int getContentWidth()
  {
    return this.contentWidth;
  }
  
  public int getContentDepth()
  {
    return this.contentDepth;
  }
  
  public int getContentHeight()
  {
    return this.contentHeight;
  }
  
  public boolean isSpecialMode()
  {
    return this.mode == 1;
  }
  
  /**
   * Walks document order from the card node, or from the root when there is none, and stops at the
   * end or on meeting the card node again. Each form checked runs isLoginForm, which overwrites
   * the captured field texts and autoFillMatched.
   */
  public FormTag findLoginForm()
  {
    // an HTML page has no card: its forms are looked for from the root
    TreeNode localTreeNode = this.nodeTree.cardNode != null ? this.nodeTree.cardNode : this.nodeTree.getRootNode();
    if (localTreeNode != null) {
      for (;;)
      {
        localTreeNode = localTreeNode.getNext();
        if ((localTreeNode == null) || (localTreeNode == this.nodeTree.cardNode)) {
          return null;
        }
        if (((DomElement)localTreeNode).type == 80)
        {
          FormTag localFormElement = (FormTag)localTreeNode;
          if (isLoginForm(localFormElement)) {
            return localFormElement;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Fills the form from the account saved under its key. The first user name input gets the name
   * and the first password input the password, and the walk stops once both are filled or the last
   * node is reached.
   */
  public void autoFillForm(FormTag paramFormElement)
  {
    Account localAccount = findSavedPassword(paramFormElement);
    if (localAccount != null)
    {
      TreeNode localTreeNode = paramFormElement.firstChild;
      TreeNode lastNode = paramFormElement.lastChild;
      // Following lastChild downwards gives the form's deepest last descendant, which is where the
      // document-order walk ends.
      for (LayoutChild localTreeNode2 = paramFormElement.lastChild; localTreeNode2 != null; localTreeNode2 = localTreeNode2.lastChild) {
        lastNode = localTreeNode2;
      }
      boolean passwordFilled = false;
      boolean userNameFilled = false;
      for (; localTreeNode != null; localTreeNode = localTreeNode.getNext())
      {
        if (((DomElement)localTreeNode).type == 97)
        {
          InputTag localInputElement = (InputTag)localTreeNode;
          byte b = classifyInput(localInputElement, paramFormElement);
          if ((!userNameFilled) && (b == 0))
          {
            ((InputField)localInputElement.renderer).setText(localAccount.getUserName());
            userNameFilled = true;
          }
          else if ((!passwordFilled) && (b == 1))
          {
            ((InputField)localInputElement.renderer).setText(localAccount.getPassword());
            passwordFilled = true;
          }
          if ((userNameFilled) && (passwordFilled)) {
            break;
          }
        }
        if (localTreeNode == lastNode) {
          break;
        }
      }
      // Clearing the form's laid-out flags makes the next layout show the filled-in text.
      BaseItem.clearLaidOutFlags(paramFormElement.renderer);
    }
  }
  
  /**
   * Searches from the card node for a request (type 8) inside a type 3 parent whose text holds a
   * submit keyword and whose postfields point at user name and password inputs. It returns null on
   * a page without a card node.
   */
  public RequestElement findLoginRequest()
  {
    TreeNode localTreeNode = this.nodeTree.cardNode;
    if (localTreeNode != null) {
      for (;;)
      {
        localTreeNode = localTreeNode.getNext();
        if ((localTreeNode == null) || (localTreeNode == this.nodeTree.cardNode)) {
          return null;
        }
        if (((DomElement)localTreeNode).type == 8)
        {
          RequestElement localRequestElement = (RequestElement)localTreeNode;
          DomElement localElementNode = localRequestElement.getParent();
          // isLoginRequest runs last in this test and stores the matched inputs in fieldPair,
          // which autoFillRequest depends on.
          if ((localElementNode.type == 3) && (hasSubmitLabel((AnchorElement)localElementNode)) && (isLoginRequest(localRequestElement))) {
            return localRequestElement;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Fills the inputs recorded in fieldPair, so findLoginRequest has to have found a login request
   * first.
   */
  public void autoFillRequest()
  {
    Account localAccount = findSavedRequestPassword();
    if (localAccount != null)
    {
      ((InputField)this.fieldPair.userNameInput.renderer).setText(localAccount.getUserName());
      ((InputField)this.fieldPair.passwordInput.renderer).setText(localAccount.getPassword());
    }
  }
  
  public boolean isAutoFillMatched()
  {
    return this.autoFillMatched;
  }
  
  /**
   * Returns false when the password save mode setting is 3. Otherwise it walks the form in
   * document order and returns true once it has found a user name input, a password input and a
   * submit control.
   */
  private boolean isLoginForm(FormTag paramFormElement)
  {
    TreeNode localTreeNode = paramFormElement.firstChild;
    // last node of the form in document order
    TreeNode lastNode = paramFormElement.lastChild;
    for (LayoutChild localTreeNode2 = paramFormElement.lastChild; localTreeNode2 != null; localTreeNode2 = localTreeNode2.lastChild) {
      lastNode = localTreeNode2;
    }
    if (AppEngine.getInstance().getSettings().getPasswordSaveMode() != 3)
    {
      boolean passwordEmpty = false;
      boolean userNameEmpty = false;
      boolean hasSubmit = false;
      boolean passwordFound = false;
      boolean userNameFound = false;
      boolean bool;
      for (;;)
      {
        if (localTreeNode == null)
        {
          bool = false;
          break;
        }
        if (((DomElement)localTreeNode).type == 97)
        {
          InputTag localInputElement = (InputTag)localTreeNode;
          byte b = classifyInput(localInputElement, paramFormElement);
          if ((!userNameFound) && (b == 0))
          {
            String str = ((InputField)localInputElement.renderer).getText();
            if ((str == null) || (str.equals(""))) {
              userNameEmpty = true;
            }
            // The first user name and password texts are kept for findMatchingPassword.
            this.userNameValue = str;
            userNameFound = true;
          }
          else if ((!passwordFound) && (b == 1))
          {
            String str = ((InputField)localInputElement.renderer).getText();
            if ((str == null) || (str.equals(""))) {
              passwordEmpty = true;
            }
            this.passwordValue = str;
            passwordFound = true;
          }
          else if (b == 2)
          {
            hasSubmit = true;
          }
        }
        else if (((DomElement)localTreeNode).type == 65)
        {
          // A button counts as a submit when its buttonType is 72 and its value holds a submit
          // keyword.
          ButtonTag localButtonElement = (ButtonTag)localTreeNode;
          if ((localButtonElement.buttonType == 72) && (containsSubmitKeyWord(localButtonElement.value))) {
            hasSubmit = true;
          }
        }
        if ((userNameFound) && (passwordFound) && (hasSubmit))
        {
          bool = true;
          break;
        }
        if (localTreeNode == lastNode)
        {
          bool = false;
          break;
        }
        localTreeNode = localTreeNode.getNext();
      }
      // Set even when the form is not a login form: true exactly when a user name or password
      // input was found empty.
      if ((!userNameEmpty) && (!passwordEmpty)) {
        this.autoFillMatched = false;
      } else {
        this.autoFillMatched = true;
      }
      return bool;
    }
    return false;
  }
  
  /**
   * Removes every whitespace character: "User name :" becomes "Username:".
   */
  private String stripWhitespace(String paramString)
  {
    return paramString != null ? paramString.replaceAll("\\s*|\t|\r|\n", "") : null;
  }
  
  /**
   * Reads label text from the node type that carries it (101, 133 or 32), strips whitespace and
   * tests it for a user name keyword; other node types give false.
   */
  private boolean isUserNameLabel(TreeNode paramTreeNode)
  {
    return ((DomElement)paramTreeNode).type == 101 ? containsUserNameKeyWord(stripWhitespace(((LabelTag)paramTreeNode).text))
      : ((DomElement)paramTreeNode).type == 133 ? containsUserNameKeyWord(stripWhitespace(((ElementHolder)paramTreeNode).label))
      : ((DomElement)paramTreeNode).type == 32 ? containsUserNameKeyWord(stripWhitespace(((AttrNode)paramTreeNode).text)) : false;
  }
  
  /**
   * Lowercases only the text, then tests each keyword as a substring; null text gives false.
   */
  private boolean containsUserNameKeyWord(String paramString)
  {
    if (paramString != null) {
      for (int k = 0; k < this.userNameKeyWords.length; k++)
      {
        String str = this.userNameKeyWords[k];
        if (paramString.toLowerCase().contains(str)) {
          return true;
        }
      }
    }
    return false;
  }
  
  private boolean containsPasswordKeyWord(String paramString)
  {
    if (paramString != null) {
      for (int k = 0; k < this.passwordKeyWords.length; k++)
      {
        String str = this.passwordKeyWords[k];
        if (paramString.toLowerCase().contains(str)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Unlike the other two keyword tests, this one strips whitespace itself before lowercasing.
   */
  private boolean containsSubmitKeyWord(String paramString)
  {
    String str1 = stripWhitespace(paramString);
    if (str1 != null) {
      for (int k = 0; k < this.submitKeyWords.length; k++)
      {
        String str2 = this.submitKeyWords[k];
        if (str1.toLowerCase().contains(str2)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * The password counterpart of isUserNameLabel, over the same three node types.
   */
  private boolean isPasswordLabel(TreeNode paramTreeNode)
  {
    return ((DomElement)paramTreeNode).type == 101 ? containsPasswordKeyWord(stripWhitespace(((LabelTag)paramTreeNode).text))
      : ((DomElement)paramTreeNode).type == 133 ? containsPasswordKeyWord(stripWhitespace(((ElementHolder)paramTreeNode).label))
      : ((DomElement)paramTreeNode).type == 32 ? containsPasswordKeyWord(stripWhitespace(((AttrNode)paramTreeNode).text)) : false;
  }
  
  private boolean isSubmitInput(InputTag paramInputElement)
  {
    return containsSubmitKeyWord(paramInputElement.value);
  }
  
  // 0 user name field, 1 password field, 2 submit button, 3 anything else
  private byte classifyInput(InputTag paramInputElement, FormTag paramFormElement)
  {
    // An input of type 73 looks backwards for its label: a password label gives 1, a user name
    // label gives 0, with the password test first so a label matching both counts as password.
    // Reaching the form, the start of the document, or another input whose type is not 67 gives 3.
    if (paramInputElement.inputType == 73)
    {
      TreeNode localTreeNode = paramInputElement;
      do
      {
        localTreeNode = localTreeNode.getPrevious();
        if ((localTreeNode == null) || (localTreeNode == paramFormElement)) {
          return 3;
        }
        if (isPasswordLabel(localTreeNode)) {
          return 1;
        }
        if (isUserNameLabel(localTreeNode)) {
          return 0;
        }
      } while ((((DomElement)localTreeNode).type != 97) || (((InputTag)localTreeNode).inputType == 67));
      return 3;
    }
    // An input of type 69 counts as a password field when any password label appears before it
    // within the form, even across other inputs.
    if (paramInputElement.inputType == 69)
    {
      TreeNode localTreeNode = paramInputElement;
      do
      {
        localTreeNode = localTreeNode.getPrevious();
        if ((localTreeNode == null) || (localTreeNode == paramFormElement)) {
          return 3;
        }
      } while (!isPasswordLabel(localTreeNode));
      return 1;
    }
    // An input of type 72 is a submit button only when its value holds a submit keyword.
    if ((paramInputElement.inputType == 72) && (isSubmitInput(paramInputElement))) {
      return 2;
    }
    return 3;
  }
  
  // 0 user name field, 1 password field, 3 anything else
  private byte classifyVariableInput(WmlInputElement paramVarInputElement)
  {
    DomElement localElementNode = this.nodeTree.getRootNode();
    if (paramVarInputElement.inputType == 73)
    {
      TreeNode localTreeNode = paramVarInputElement;
      do
      {
        localTreeNode = localTreeNode.getPrevious();
        if ((localTreeNode == null) || (localTreeNode == localElementNode)) {
          return 3;
        }
        if (isPasswordLabel(localTreeNode)) {
          return 1;
        }
        if (isUserNameLabel(localTreeNode)) {
          return 0;
        }
      } while (((DomElement)localTreeNode).type != 15);
      return 3;
    }
    if (paramVarInputElement.inputType == 69)
    {
      TreeNode localTreeNode = paramVarInputElement;
      do
      {
        localTreeNode = localTreeNode.getPrevious();
        if ((localTreeNode == null) || (localTreeNode == localElementNode)) {
          return 3;
        }
      } while (!isPasswordLabel(localTreeNode));
      return 1;
    }
    return 3;
  }
  
  /**
   * Stores the entered user name and password under the host of the page's request URL, keyed by a
   * hash of the form's layout. The key has to be built exactly as in findMatchingPassword and
   * findSavedPassword or the account is never found again.
   */
  void savePassword(FormTag paramFormElement)
  {
    TreeNode localTreeNode = paramFormElement.firstChild;
    TreeNode lastNode = paramFormElement.lastChild;
    for (LayoutChild localTreeNode2 = paramFormElement.lastChild; localTreeNode2 != null; localTreeNode2 = localTreeNode2.lastChild) {
      lastNode = localTreeNode2;
    }
    int passwordPosition = 0;
    int userNamePosition = 0;
    String userNameKey = null;
    short method = 27;
    String password = null;
    boolean passwordFound = false;
    String passwordKey = null;
    String userName = null;
    boolean userNameFound = false;
    for (; localTreeNode != null; localTreeNode = localTreeNode.getNext())
    {
      if (((DomElement)localTreeNode).type == 97)
      {
        InputTag localInputElement = (InputTag)localTreeNode;
        byte b = classifyInput(localInputElement, paramFormElement);
        if ((!userNameFound) && (b == 0))
        {
          userNamePosition = localInputElement.sourceStart;
          userNameKey = localInputElement.name;
          userName = ((InputField)localInputElement.renderer).getValue();
          userNameFound = true;
        }
        else if ((!passwordFound) && (b == 1))
        {
          passwordPosition = localInputElement.sourceStart;
          passwordKey = localInputElement.name;
          password = ((InputField)localInputElement.renderer).getValue();
          passwordFound = true;
        }
        else if (b == 2)
        {
          // The method is left at 27 unless a submit control is found, in which case the form's
          // own method is used.
          method = paramFormElement.method;
        }
      }
      else if (((DomElement)localTreeNode).type == 65)
      {
        ButtonTag localButtonElement = (ButtonTag)localTreeNode;
        if ((localButtonElement.buttonType == 72) && (containsSubmitKeyWord(localButtonElement.value))) {
          method = paramFormElement.method;
        }
      }
      if (localTreeNode == lastNode) {
        break;
      }
    }
    // The first three numbers are added as ints before any string joins: method 27, form at 100
    // and user field at 150 give 277, then "277" + "user" + 180 + "pass" gives "277user180pass".
    String str = HashUtils.hash(method + paramFormElement.sourceStart + userNamePosition + userNameKey + passwordPosition + passwordKey);
    AppEngine2.getInstance().getPasswordManager().addAccount(UrlUtils.getHost(this.pageSetting.getUrl()), str, userName, password);
  }
  
  /**
   * Rebuilds the same key as savePassword and asks for an account matching the user name and
   * password texts that isLoginForm captured, so isLoginForm has to run first.
   */
  private Account findMatchingPassword(FormTag paramFormElement)
  {
    boolean passwordFound = false;
    TreeNode localTreeNode = paramFormElement.firstChild;
    TreeNode lastNode = paramFormElement.lastChild;
    for (LayoutChild localTreeNode2 = paramFormElement.lastChild; localTreeNode2 != null; localTreeNode2 = localTreeNode2.lastChild) {
      lastNode = localTreeNode2;
    }
    short method = 27;
    String passwordKey = null;
    String userNameKey = null;
    int passwordPosition = 0;
    int userNamePosition = 0;
    boolean userNameFound = false;
    for (; localTreeNode != null; localTreeNode = localTreeNode.getNext())
    {
      if (((DomElement)localTreeNode).type == 97)
      {
        InputTag localInputElement = (InputTag)localTreeNode;
        byte b = classifyInput(localInputElement, paramFormElement);
        if ((!userNameFound) && (b == 0))
        {
          userNamePosition = localInputElement.sourceStart;
          userNameKey = localInputElement.name;
          userNameFound = true;
        }
        else if ((!passwordFound) && (b == 1))
        {
          passwordPosition = localInputElement.sourceStart;
          passwordKey = localInputElement.name;
          passwordFound = true;
        }
        else if (b == 2)
        {
          method = paramFormElement.method;
        }
      }
      else if (((DomElement)localTreeNode).type == 65)
      {
        ButtonTag localButtonElement = (ButtonTag)localTreeNode;
        if ((localButtonElement.buttonType == 72) && (containsSubmitKeyWord(localButtonElement.value))) {
          method = paramFormElement.method;
        }
      }
      if (localTreeNode == lastNode) {
        break;
      }
    }
    String str = HashUtils.hash(method + paramFormElement.sourceStart + userNamePosition + userNameKey + passwordPosition + passwordKey);
    return AppEngine2.getInstance().getPasswordManager().findAccount(UrlUtils.getHost(this.pageSetting.getUrl()), str, this.userNameValue, this.passwordValue);
  }
  
  /**
   * Rebuilds the same key and looks up any account saved under it, regardless of what the fields
   * hold.
   */
  private Account findSavedPassword(FormTag paramFormElement)
  {
    boolean passwordFound = false;
    TreeNode localTreeNode = paramFormElement.firstChild;
    TreeNode lastNode = paramFormElement.lastChild;
    for (LayoutChild localTreeNode2 = paramFormElement.lastChild; localTreeNode2 != null; localTreeNode2 = localTreeNode2.lastChild) {
      lastNode = localTreeNode2;
    }
    short method = 27;
    String passwordKey = null;
    String userNameKey = null;
    int passwordPosition = 0;
    int userNamePosition = 0;
    boolean userNameFound = false;
    for (; localTreeNode != null; localTreeNode = localTreeNode.getNext())
    {
      if (((DomElement)localTreeNode).type == 97)
      {
        InputTag localInputElement = (InputTag)localTreeNode;
        byte b = classifyInput(localInputElement, paramFormElement);
        if ((!userNameFound) && (b == 0))
        {
          userNamePosition = localInputElement.sourceStart;
          userNameKey = localInputElement.name;
          userNameFound = true;
        }
        else if ((!passwordFound) && (b == 1))
        {
          passwordPosition = localInputElement.sourceStart;
          passwordKey = localInputElement.name;
          passwordFound = true;
        }
        else if (b == 2)
        {
          method = paramFormElement.method;
        }
      }
      else if (((DomElement)localTreeNode).type == 65)
      {
        ButtonTag localButtonElement = (ButtonTag)localTreeNode;
        if ((localButtonElement.buttonType == 72) && (containsSubmitKeyWord(localButtonElement.value))) {
          method = paramFormElement.method;
        }
      }
      if (localTreeNode == lastNode) {
        break;
      }
    }
    String str = HashUtils.hash(method + paramFormElement.sourceStart + userNamePosition + userNameKey + passwordPosition + passwordKey);
    return AppEngine2.getInstance().getPasswordManager().findAccountByKey(UrlUtils.getHost(this.pageSetting.getUrl()), str);
  }
  
  private boolean hasMatchingPassword(FormTag paramFormElement)
  {
    return findMatchingPassword(paramFormElement) != null;
  }
  
  private boolean hasMatchingRequestPassword()
  {
    return findMatchingRequestPassword() != null;
  }
  
  /**
   * True when a text child (type 32) of the task holder contains a submit keyword.
   */
  private boolean hasSubmitLabel(AnchorElement paramActionElement)
  {
    for (DomElement localElementNode = (DomElement)paramActionElement.firstChild; localElementNode != null; localElementNode = (DomElement)localElementNode.nextSibling) {
      if ((localElementNode.type == 32) && (containsSubmitKeyWord(((AttrNode)localElementNode).text))) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Looks for the nearest type 3 ancestor that has a submit label; its first request child has to
   * use httpMethod 28 with a URL, and then the postfields decide. Save mode 3 disables this, as it
   * does for forms.
   */
  private boolean isLoginLink(DomElement paramElementNode)
  {
    if (AppEngine.getInstance().getSettings().getPasswordSaveMode() == 3) {
      return false;
    }
    if (paramElementNode != null)
    {
      for (DomElement localElementNode1 = paramElementNode.getParent(); localElementNode1 != null; localElementNode1 = localElementNode1.getParent()) {
        if ((localElementNode1.type == 3) && (hasSubmitLabel((AnchorElement)localElementNode1)))
        {
          for (DomElement localElementNode2 = (DomElement)localElementNode1.firstChild; localElementNode2 != null; localElementNode2 = (DomElement)localElementNode2.nextSibling) {
            if (localElementNode2.type == 8)
            {
              RequestElement localRequestElement = (RequestElement)localElementNode2;
              if ((localRequestElement.actionUrl != null) && (localRequestElement.actionUrl.length() > 0) && (localRequestElement.httpMethod == 28)) {
                return isLoginRequest(localRequestElement);
              }
              return false;
            }
          }
          return false;
        }
      }
      return false;
    }
    return false;
  }
  
  /**
   * Strips "$name" or "$(name)" like lookupVariable, without the ":escape" handling, and returns
   * the first rendered WML input with that name.
   */
  private WmlInputElement findVariableInput(String paramString)
  {
    if ((paramString == null) || (paramString.length() <= 1)) {
      return null;
    }
    String str = (paramString.charAt(0) == '$') && (paramString.charAt(1) != '(') ? paramString.substring(1)
      : (paramString.length() > 3) && (paramString.charAt(0) == '$') && (paramString.charAt(1) == '(') && (paramString.charAt(paramString.length() - 1) == ')')
      ? paramString.substring(2, paramString.length() - 1) : null;
    for (DomElement localElementNode = getNodeTree().getRootNode(); localElementNode != null; localElementNode = (DomElement)localElementNode.getNext()) {
      if (localElementNode.renderer != null) {
        switch (localElementNode.type)
        {
        case 15: 
          if ((((WmlInputElement)localElementNode).name != null) && (((WmlInputElement)localElementNode).name.equals(str))) {
            return (WmlInputElement)localElementNode;
          }
          break;
        default: 
          break;
        }
      }
    }
    return null;
  }
  
  /**
   * Scans the request's postfields whose values start with '$' and classifies the WML inputs they
   * point to. It returns true once a user name and a password input are found.
   */
  private boolean isLoginRequest(RequestElement paramRequestElement)
  {
    if (paramRequestElement.actionUrl != null)
    {
      DomElement localElementNode = (DomElement)paramRequestElement.firstChild;
      boolean passwordEmpty = false;
      boolean userNameEmpty = false;
      boolean passwordFound = false;
      boolean userNameFound = false;
      boolean bool;
      for (;;)
      {
        if (localElementNode == null)
        {
          bool = false;
          break;
        }
        if (localElementNode.type == 22)
        {
          String str1 = ((PostfieldElement)localElementNode).name;
          String str2 = ((PostfieldElement)localElementNode).value;
          if ((str1 != null) && (str2 != null) && (str1.length() > 0) && (str2.startsWith("$")))
          {
            WmlInputElement localVarInputElement = findVariableInput(str2);
            if (localVarInputElement != null)
            {
              byte b = classifyVariableInput(localVarInputElement);
              if ((!userNameFound) && (b == 0))
              {
                // fieldPair is updated as inputs are found, even when the request finally turns
                // out not to be a login.
                this.fieldPair.request = paramRequestElement;
                this.fieldPair.userNameInput = localVarInputElement;
                this.fieldPair.userNameKey = str1;
                String str3 = ((InputField)this.fieldPair.userNameInput.renderer).getText();
                if ((str3 == null) || (str3.equals(""))) {
                  userNameEmpty = true;
                }
                userNameFound = true;
              }
              else if ((!passwordFound) && (b == 1))
              {
                this.fieldPair.request = paramRequestElement;
                this.fieldPair.passwordInput = localVarInputElement;
                this.fieldPair.passwordKey = str1;
                String str3 = ((InputField)this.fieldPair.passwordInput.renderer).getText();
                if ((str3 != null) && (!str3.equals("")))
                {
                  passwordFound = true;
                }
                else
                {
                  passwordEmpty = true;
                  passwordFound = true;
                }
              }
              if ((userNameFound) && (passwordFound))
              {
                bool = true;
                break;
              }
            }
          }
        }
        localElementNode = (DomElement)localElementNode.nextSibling;
      }
      // Like isLoginForm, autoFillMatched becomes true when either field found was empty.
      if ((!userNameEmpty) && (!passwordEmpty)) {
        this.autoFillMatched = false;
      } else {
        this.autoFillMatched = true;
      }
      return bool;
    }
    return false;
  }
  
  /**
   * The key is the request method number joined with both postfield names, e.g. 28 + "u" + "p"
   * gives "28up"; the account is stored under the host of the page's request URL.
   */
  final void saveRequestPassword()
  {
    String str1 = UrlUtils.getHost(getDetailUrl());
    String str2 = HashUtils.hash((int)this.fieldPair.request.httpMethod + this.fieldPair.userNameKey + this.fieldPair.passwordKey);
    String str3 = ((InputField)this.fieldPair.userNameInput.renderer).getValue();
    String str4 = ((InputField)this.fieldPair.passwordInput.renderer).getValue();
    AppEngine2.getInstance().getPasswordManager().addAccount(str1, str2, str3, str4);
  }
  
  /**
   * Same key and host as saveRequestPassword, matched against the values currently typed into the
   * two inputs.
   */
  private Account findMatchingRequestPassword()
  {
    String str1 = HashUtils.hash((int)this.fieldPair.request.httpMethod + this.fieldPair.userNameKey + this.fieldPair.passwordKey);
    String str2 = UrlUtils.getHost(getDetailUrl());
    String str3 = ((InputField)this.fieldPair.userNameInput.renderer).getValue();
    String str4 = ((InputField)this.fieldPair.passwordInput.renderer).getValue();
    return AppEngine2.getInstance().getPasswordManager().findAccount(str2, str1, str3, str4);
  }
  
  /**
   * Finds any account saved under the request key, whatever the inputs hold; autoFillRequest uses
   * it.
   */
  private Account findSavedRequestPassword()
  {
    String str1 = HashUtils.hash((int)this.fieldPair.request.httpMethod + this.fieldPair.userNameKey + this.fieldPair.passwordKey);
    String str2 = UrlUtils.getHost(getDetailUrl());
    return AppEngine2.getInstance().getPasswordManager().findAccountByKey(str2, str1);
  }
  
  /**
   * Shared between isLoginRequest, which fills it, and the request autofill, save and lookup
   * methods, which read the request, the two inputs and the two postfield names from it.
   */
  private MenuItemHolder fieldPair = new MenuItemHolder(this);

  // The names the web view, the DOM and the render items call these members by.
  
  public ParseState getParseState()
  {
    return getNodeTree();
  }
  
  /** The address the proxy named (CurUrl, a redirect), else the one the page was requested by. */
  public String getUrl()
  {
    // Falls back to the request URL when the stored address is missing or has no http(s) part.
    String str = getPageUrl();
    return str != null ? str : getDetailUrl();
  }
  
  public byte getOpenMode()
  {
    return getMode();
  }
  
  public void setOpenMode(byte paramByte)
  {
    setMode(paramByte);
  }
  
  public BaseItem getFocusedItem()
  {
    return getFocusItem();
  }
  
  /** The request that loaded the page. */
  public HttpRequest getRequest()
  {
    return getPageSetting();
  }
  
  public void setRequest(HttpRequest paramHttpRequest)
  {
    setPageSetting(paramHttpRequest);
  }
  
  /** Broker pages (mode 103) are the ones sent with post data. */
  public boolean isPostMode()
  {
    return isFormMode();
  }
  
  public void paint(AndroidCanvasPainter paramAndroidCanvasPainter)
  {
    drawPage(paramAndroidCanvasPainter);
  }
  
  public boolean isInViewport(Frame paramFrame)
  {
    return isRectInView(paramFrame);
  }
  
  /** The page's next-page links, in order. */
  public List getSubmitItems()
  {
    return getFormItems();
  }
  
  public BaseItem findItem(String paramString)
  {
    return findItemById(paramString);
  }

  public BaseItem findItemByName(String paramString)
  {
    return this.nodeTree.findItem(ItemIds.parse(paramString));
  }
  
  public BaseItem hitTest(InputEvent paramInputEvent)
  {
    return findItemAtPoint(paramInputEvent);
  }
  
  public void setFocus(BaseItem paramBaseItem, byte paramByte)
  {
    setFocusWithState(paramBaseItem, paramByte);
  }
  
  public boolean moveFocus(int paramInt)
  {
    return moveFocusDirection(paramInt);
  }
  
  public boolean onNavigationKey(int paramInt)
  {
    return moveFocusByKey(paramInt);
  }
  
  /** The first text or picture item in view, the one the view keeps in place across a relayout. */
  public BaseItem findNextVisible()
  {
    return findPreviousVisible();
  }
  
  public static String toTelUrl(String paramString)
  {
    return getTelUrl(paramString);
  }
  
  public static String toMailtoUrl(String paramString)
  {
    return getMailtoUrl(paramString);
  }
  
  public static void dialNumber(String paramString)
  {
    dial(paramString);
  }
  
  /** An action the server numbered (broker pages). */
  public void loadNodeById(int paramInt)
  {
    performAction(paramInt);
  }
  
  /** A WML link (anchor, a, onevent) around the node. */
  public void loadNodeContent(DomElement paramDomElement)
  {
    handleLinkClick(paramDomElement);
  }
  
  public void activateNode(DomElement paramDomElement)
  {
    handleLinkClick(paramDomElement);
  }
  
  /** An HTML link around the node; the flag opens it in a new window. */
  public void loadNodeUrlWithFlag(DomElement paramDomElement, boolean paramBoolean)
  {
    openAnchor(paramDomElement, paramBoolean);
  }
  
  public void clickNode(DomElement paramDomElement, boolean paramBoolean)
  {
    openAnchor(paramDomElement, paramBoolean);
  }
  
  /** A submit input (STATE_OFF) or a submit button (STATE_ON). */
  public void handleInputNode(DomElement paramDomElement, int paramInt)
  {
    // DomElement state codes are mapped onto the two submit sources that submitForm tells apart.
    submitForm(paramDomElement, paramInt == DomElement.STATE_ON ? ElementNode.SOURCE_BUTTON : ElementNode.SOURCE_INPUT);
  }
  
  /** A reset input (71) clears the fields of its form. */
  public void handleFormSubmitNode(DomElement paramDomElement)
  {
    resetForm(paramDomElement);
  }
  
  /**
   * Submits without the login check or save prompt, as the password dialog listeners need after
   * the user answers.
   */
  public void fillAndSubmit(DomElement paramDomElement, int paramInt)
  {
    doSubmitForm(paramDomElement, paramInt);
  }
  
  public void saveFormCredentials()
  {
    saveRequestPassword();
  }
  
  /** The request a link or next-page node leads to. */
  public HttpRequest findRequestFor(DomElement paramDomElement)
  {
    return createBrokerLinkRequest(paramDomElement);
  }
  
  public HttpRequest findRequest(DomElement paramDomElement)
  {
    return findRequestFor(paramDomElement);
  }
  
  /** A request made from this page goes out in the page's open mode, with the page as referer. */
  public void prepareSubmit(HttpRequest paramHttpRequest)
  {
    // The open mode is always overwritten, while a referer already present is kept.
    paramHttpRequest.setOpenMode(getMode());
    if (paramHttpRequest.getReferer() == null) {
      paramHttpRequest.setReferer(getPageUrl());
    }
  }
  
  /** The next page that the page's first next-page link leads to, or null. */
  public HttpRequest getSubPageRequest()
  {
    List localList = getFormItems();
    if ((localList == null) || (localList.isEmpty())) {
      return null;
    }
    // The first item has the lowest order because addFormItem keeps the list sorted.
    HttpRequest localHttpRequest = findRequestFor(((SubmitItem)localList.get(0)).getTarget());
    if (localHttpRequest != null) {
      prepareSubmit(localHttpRequest);
    }
    return localHttpRequest;
  }
  
  /**
   * Whether a sub page is being fetched; only stored and reported here.
   */
  private boolean subPageLoading;
  
  public void setSubPageLoading(boolean paramBoolean)
  {
    this.subPageLoading = paramBoolean;
  }
  
  public boolean isSubPageLoading()
  {
    return this.subPageLoading;
  }
  
  public BrowserPageController getParentPage()
  {
    return getParent();
  }
  
  public boolean isSubPage()
  {
    return this.parent != null;
  }
  
  public String getRawUrl()
  {
    return this.pageUrl;
  }
  
  public String getTitle()
  {
    return getTreeName();
  }
  
  /** Headers the load adds to the page's request. */
  public void setHeaders(HashMap paramHashMap)
  {
    // Each entry is added to the page's request; nothing happens before a request exists.
    if ((paramHashMap == null) || (this.pageSetting == null)) {
      return;
    }
    Iterator localIterator = paramHashMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      java.util.Map.Entry localEntry = (java.util.Map.Entry)localIterator.next();
      this.pageSetting.addHeader((String)localEntry.getKey(), (String)localEntry.getValue());
    }
  }
  
  public HttpResponse2 getResponse()
  {
    return getScrollInfo();
  }
  
  public void setHttpResponse(HttpResponse2 paramHttpResponse2)
  {
    setScrollInfo(paramHttpResponse2);
  }
  
  /**
   * Stored by setContentDelivered and only reported back here.
   */
  private boolean contentDelivered;
  
  /** The response went to the download manager instead of being shown. */
  public void setContentDelivered(boolean paramBoolean)
  {
    this.contentDelivered = paramBoolean;
  }
  
  public boolean isContentDelivered()
  {
    return this.contentDelivered;
  }
  
  private boolean loaded;
  
  public void setLoaded(boolean paramBoolean)
  {
    this.loaded = paramBoolean;
  }
  
  /** Whether the page text has been parsed to the end. */
  public boolean isParsed()
  {
    return this.loaded;
  }
  
  /** Once parsed, the pictures a broker page collected are asked for in one request. */
  public void finishLoading()
  {
    // The pictures are requested with the page URL as the task address.
    flushPendingUrls(getPageUrl());
    // the login form or request of a site with a saved account is filled in before the layout
    FormTag localFormTag = findLoginForm();
    // findLoginForm is tried first; the request path runs only when no login form was found, and
    // findLoginRequest records the fields that autoFillRequest then fills.
    if (localFormTag != null) {
      autoFillForm(localFormTag);
    } else if (findLoginRequest() != null) {
      autoFillRequest();
    }
  }
  
  public int getResourceCount()
  {
    return getPendingCount();
  }
  
  public int getLoadedCount()
  {
    return getCursorOffset();
  }
  
  /** A picture of the page arrived: its items are laid out again. */
  public void onResourceLoaded(String paramString)
  {
    // Relayout of the items showing that URL happens on the next layoutContent.
    removeInputsNamed(paramString);
  }
  
  public void addCachedUrl(String paramString)
  {
    removeInputsNamed(paramString);
  }
  
  /** A picture already being fetched was asked for again: it is counted once. */
  public void onDuplicateRequest()
  {
    // Undoes the count added for the repeated request.
    decrementPendingCount();
  }
  
  public boolean isInputDone()
  {
    return isInputCompleted();
  }
  
  /**
   * A refresh within a second, per isTransient; both flags are only stored here and read by the
   * two checks below.
   */
  private boolean quickRefresh;
  private boolean delayedRefresh;
  
  public void setQuickRefresh(boolean paramBoolean)
  {
    this.quickRefresh = paramBoolean;
  }
  
  public void setDelayedRefresh(boolean paramBoolean)
  {
    this.delayedRefresh = paramBoolean;
  }
  
  /** A page that moves on by itself within a second is not kept in the history. */
  public boolean isTransient()
  {
    return this.quickRefresh;
  }
  
  /** The page's timer or refresh is queued already. */
  public boolean isRefreshDisabled()
  {
    return (this.quickRefresh) || (this.delayedRefresh);
  }
  
  /** Scrolls to the element named (name or id) by the anchor. */
  public void scrollToAnchor(String paramString)
  {
    if (StringUtils.isEmpty(paramString)) {
      return;
    }
    // Matches an ElementNode by name or an HtmlElement by its numeric id value. When the matched
    // node has no renderer, the first rendered node after it in document order is used.
    int k = CssNames.toId(paramString);
    for (DomElement localDomElement = getNodeTree().getRootNode(); localDomElement != null; localDomElement = (DomElement)localDomElement.getNext()) {
      if ((((localDomElement instanceof ElementNode)) && (paramString.equals(((ElementNode)localDomElement).name))) || (((localDomElement instanceof HtmlElement)) && (((HtmlElement)localDomElement).idValue == k)))
      {
        DomElement localDomElement2 = localDomElement;
        while ((localDomElement2 != null) && (localDomElement2.renderer == null)) {
          localDomElement2 = (DomElement)localDomElement2.nextInDocument();
        }
        if (localDomElement2 != null) {
          // The offset is the negated top of that node's render item: a target at content y 1200
          // gives offset -1200.
          setScrollOffset(-localDomElement2.renderer.getBoundsCopy().getTop());
        }
        return;
      }
    }
  }
  
  /**
   * Set and cleared by callers through applyMenuSection and resetOptionsMenu; nothing here fills
   * it automatically.
   */
  private MenuSection optionsMenu;
  
  /** The first do/template element of the page, whose children fill the options menu. */
  public MenuSection getMenuSection()
  {
    for (DomElement localDomElement = getNodeTree().getRootNode(); localDomElement != null; localDomElement = (DomElement)localDomElement.getNext()) {
      if ((localDomElement instanceof MenuSection)) {
        return (MenuSection)localDomElement;
      }
    }
    return null;
  }
  
  public void applyMenuSection(MenuSection paramMenuSection)
  {
    this.optionsMenu = paramMenuSection;
  }
  
  public MenuSection getOptionsMenu()
  {
    return this.optionsMenu;
  }
  
  public void resetOptionsMenu()
  {
    this.optionsMenu = null;
  }
  
  private boolean detached;
  
  /** Lets go of the page's tree and picture; the page is shown no more. */
  public void release()
  {
    // Under the lock so a draw in progress finishes before the picture goes; afterwards drawPage
    // skips the picture and has no focus border to draw.
    synchronized (this.lock)
    {
      this.detached = true;
      this.focusItem = null;
      this.nodeTree.release();
      this.recordedPicture = null;
    }
  }
  
  public boolean isDetached()
  {
    return this.detached;
  }
  
  public int getMaxLineWidth()
  {
    return getViewWidth();
  }
  
  public TextStyle getDefaultStyle()
  {
    return getPageRenderer();
  }
  
  /** Records the page picture again and has the view draw it. */
  public void repaint()
  {
    // postInvalidate lets this run off the UI thread; the view redraws later with the new picture.
    recordPicture();
    this.webView.postInvalidate();
  }
  
  public boolean isNetworkAvailable()
  {
    // Reports false when the service is missing, when there is no active network, or when that
    // network is not connected.
    ConnectivityManager localConnectivityManager = (ConnectivityManager)this.webView.getContext().getSystemService("connectivity");
    NetworkInfo localNetworkInfo = localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();
    return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
  }

  /** The form's encoding: 44 multipart/form-data, 45 text/plain, else 43 (url-encoded). */
  private static short encodingOf(FormTag paramFormTag)
  {
    // Matched case-insensitively; a null or unknown encType falls through to 43.
    String str = paramFormTag.encType;
    if ("multipart/form-data".equalsIgnoreCase(str)) {
      return 44;
    }
    if ("text/plain".equalsIgnoreCase(str)) {
      return 45;
    }
    return 43;
  }
}
