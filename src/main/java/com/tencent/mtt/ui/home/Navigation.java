/*
 * Builds the home start page as a scrollable list of folder views. Construction adds one
 * ScrollContainer page and runs initPage. initPage reads the start page XML from storage or else
 * the bundled default asset, parses it into folders and turns each folder into a view by its type;
 * a bad or empty page falls back to the default asset. Push batches and timed refreshes are posted
 * to the handler, and opening a folder flings the container toward it. items mirrors the folder
 * views so scroll, expand and collapse calls reach each one.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.push.PushCallback;
import com.tencent.mtt.engine.push.PushManager;
import com.tencent.mtt.file.storage.AssetUtils;
import com.tencent.mtt.file.storage.CrashLogger;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.Folder;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.LinkLine;
import com.tencent.mtt.ui.StartPageParse;
import com.tencent.mtt.ui.home.folder.AdsFolderView;
import com.tencent.mtt.ui.home.folder.BannerFolderView;
import com.tencent.mtt.ui.home.folder.BaseFolderView;
import com.tencent.mtt.ui.home.folder.FoldListener;
import com.tencent.mtt.ui.home.folder.ListFolderView;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.layout.ScrollContainer;
import com.tencent.mtt.ui.scroll.ScrollLayout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Navigation extends ScrollLayout
  implements PushCallback, FoldListener {
  /**
   * The single page that holds every folder view; each rebuild clears its children first.
   */
  private ScrollContainer container = null;

  /**
   * Folder views in build order; null until the first build that gets past the empty-list check.
   */
  private ArrayList items = null;

  /**
   * True when the last build added a visible image banner.
   */
  private boolean hasImageItems = false;

  /**
   * Created during construction, so posted runnables run on the constructing thread's looper.
   */
  private Handler handler = new Handler();

  private Runnable refreshRunnable = new NavigationRefreshRunnable(this);

  @Override
  public void onPushBatch(PushManager paramPushManager, ArrayList paramArrayList) {
    // Defers the batch to the handler's thread rather than touching views inside the callback.
    this.handler.post(new NavigationAddRunnable(this, paramArrayList));
  }

  public Navigation(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  public Navigation(Context paramContext) {
    super(paramContext);
    init(paramContext);
  }

  private void init(Context paramContext) {
    setClickable(true);
    // The container is added as a page before initPage, which fills it.
    ScrollContainer localScrollContainer = new ScrollContainer(this);
    localScrollContainer.setSize(-2, -2);
    addPage(localScrollContainer);
    this.container = localScrollContainer;

    initPage();
    // Registered after initPage, so the first build happens before this view is a push callback.
    AppEngine.getInstance().getPushManager().addCallback(this);
    // Posts the start runnable one second after construction.
    this.handler.postDelayed(
	    new NavigationStartRunnable(this), 1000L);
  }

  private void clearContainer() {
    this.container.clearChildren();
  }

  /**
   * Tries the cached copy first, then the bundled default asset; any exception is swallowed, so
   * the result may be null.
   */
  private InputStream openStartPageStream() {
    InputStream localInputStream = null;
    try {
      localInputStream = openCachedStartPage();

      // Runs after the cache read whether or not a cached page existed, but is skipped if that
      // read threw.
      AppEngine2.getInstance().getNetManager()
				.notifyStartPageLoad();
      if (localInputStream == null) {
        localInputStream = getContext().getAssets().open(AssetUtils.getAssetPath("defaultStartPage.xml"));
      }
    }
    catch (Exception localException) {
    }
    return localInputStream;
  }

  private InputStream openCachedStartPage()
    throws UnsupportedEncodingException {
    String str = StoragePaths.readStartPage();
    // The cached text is turned back into UTF-8 bytes for the parser.
    return str != null ? new ByteArrayInputStream(str.getBytes("UTF-8")) : null;
  }

  public void loadStartPage(InputStream paramInputStream) {
    try {
      // The container is cleared before parsing, and the fold padding spacer is appended after it
      // so it sits at the bottom; any failure retries the same steps with the default asset.
      clearContainer();
      parseStartPage(paramInputStream);
      addFoldPadding();
    }
    catch (Exception localException1) {
      CrashLogger.log("Navigation", localException1);
      // Fall back to the bundled default start page
      try {
        clearContainer();
        loadDefaultStartPage();
        addFoldPadding();
      } catch (Exception localException2) {
        CrashLogger.log("Navigation", localException2);
      }
    }
  }

  private void addFoldPadding()
  {
    int i = getContext().getResources().getDimensionPixelSize(R.dimen.navigation_fold_padding);

    PressableItem localPressableItem = new PressableItem();
    // An empty pressable spacer two fold paddings tall.
    localPressableItem.setSize(-2, i * 2);
    this.container.addChild(localPressableItem);
  }

  private void loadDefaultStartPage() throws Exception {
    parseStartPage(getResources().getAssets().open(AssetUtils.getAssetPath("defaultStartPage.xml")));
  }

  private void parseStartPage(InputStream paramInputStream) throws Exception {
    ArrayList localArrayList = new ArrayList();
    new StartPageParse().parsePages(localArrayList, paramInputStream);
    // Stored on the engine before the empty check, so even an empty result replaces the engine's
    // folder list.
    AppEngine.getInstance().setStartPageFolders(localArrayList);
    // An empty page is treated as a parse failure so loadStartPage falls back to the default page.
    if (localArrayList.isEmpty())
      throw new Exception();
    buildItems(localArrayList);
  }

  /**
   * Rebuilds items and the container from the folder list. An empty list returns early and leaves
   * the previous items and children in place. A list where no folder holds link lines throws,
   * which loadStartPage turns into the default-page fallback.
   */
  public void buildItems(List paramList) throws Exception
  {
    this.hasImageItems = false;
    if (paramList.size() < 1)
      return;

    if (this.items == null)
      this.items = new ArrayList();
    else {
      this.items.clear();
    }
    int count = paramList.size();
    if (count < 1)
      return;

    Context localContext = getContext();
    ScrollContainer localScrollContainer = this.container;

    localScrollContainer.clearChildren();

    // One fold padding serves as the left, top and right margin of most folder views.
    int j = localContext.getResources().getDimensionPixelSize(R.dimen.navigation_fold_padding);

    // At least one folder must contain link lines
    boolean bool1 = false;
    for (int i = 0; i < count; ++i) {
      Folder localFolder = (Folder)paramList.get(i);
      if ((localFolder == null) || (localFolder.getLines() == null) || (localFolder.getLines().size() == 0))
        continue;

      bool1 = true;
      break;
    }

    if (!bool1) {
      throw new Exception();
    }

    for (int i = 0; i < count; ++i) {
      Folder localFolder = (Folder)paramList.get(i);
      String str1 = localFolder.getType();
      BaseFolderView localBaseFolderView;

      // Snapshot and favorite folders produce no view.
      if ("mttsnapshot".equalsIgnoreCase(str1)) {
        localBaseFolderView = null;
      }
      else if ("mttfavorite".equalsIgnoreCase(str1)) {
        localBaseFolderView = null;
      }
      else if ("MttPush".equalsIgnoreCase(str1)) {
        localBaseFolderView = new AdsFolderView(getContext(), this, localFolder);

        localBaseFolderView.setMargins(j, j, j, 0);
      }
      else if ("mttrecommended".equalsIgnoreCase(str1)) {
        localBaseFolderView = new ListFolderView(getContext(), this, localFolder);

        localBaseFolderView.setMargins(j, j, j, 0);
      }
      else if ("mttimg".equalsIgnoreCase(str1)) {
        // Image folders are built only when the engine enables them, and never reach the shared
        // add at the end of the loop.
        if (AppEngine.getInstance().isImageFolderEnabled()) {
          int m = localContext.getResources().getDimensionPixelSize(R.dimen.navigation_img_padding_top);

          int n = localContext.getResources().getDimensionPixelSize(R.dimen.navigation_img_padding_bottom);

          BaseFolderView localBannerView = new BannerFolderView(getContext(), this, localFolder);

          localBannerView.setMargins(j, m, j, n);
          if (localBannerView.isVisible()) {
            this.hasImageItems = true;
          }

          // The image folder always goes first
          localScrollContainer.insertChild(localBannerView, 0);
          // The banner is inserted at index 0 of the container but appended to items, so items can
          // list it after folders shown below it; a later image folder also lands above an earlier
          // one.
          this.items.add(localBannerView);
          localBannerView.setInvalidator(this);
        }
        localBaseFolderView = null;
      }
      else {
        // The view is built before the skip test, so a skipped folder's view is simply dropped.
        localBaseFolderView = new BaseFolderView(getContext(), this, localFolder);
        // Skip untitled folders without any link lines
        if (StringUtils.isEmpty(localFolder.getTitle()) && ((localFolder.getLines() == null) || (localFolder.getLines().size() < 1))) {
          continue;
        }
        localBaseFolderView.setMargins(j, j, j, 0);
        // For web folders, every link whose type is not 3 gets depth 1.
        if ("mttweb".equalsIgnoreCase(str1) && (localFolder.getLines() != null)) {
          List localList1 = localFolder.getLines();
          for (int k = 0; k < localList1.size(); ++k) {
            List localList2 = ((LinkLine)localList1.get(k)).getItems();
            for (int l = 0; l < localList2.size(); ++l) {
              Link localLink = (Link)localList2.get(l);
              if (localLink.getType() != 3) {
                localLink.setDepth(1);
              }
            }
          }
        }
      }
      // Only views not already placed are appended to the end of the container and to items here.
      if (localBaseFolderView != null) {
        localScrollContainer.addChild(localBaseFolderView);
        this.items.add(localBaseFolderView);
        localBaseFolderView.setInvalidator(this);
      }
    }
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    // Takes the spec sizes as given and also passes them to ScrollLayout.setViewSize.
    int i = View.MeasureSpec.getSize(paramInt1);
    int j = View.MeasureSpec.getSize(paramInt2);
    setMeasuredDimension(i, j);
    setViewSize(i, j);
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    updateCurrentPage();
  }

  public boolean hasItems() {
    return (this.items != null) && (this.items.size() > 0);
  }

  /**
   * The argument is not read; every folder is expanded, then the page is updated and redrawn.
   */
  public void refreshItems(ArrayList paramArrayList) {
    if (hasItems()) {
      Iterator localIterator = this.items.iterator();
      while (localIterator.hasNext()) {
        BaseFolderView localBaseFolderView = (BaseFolderView)localIterator.next();
        localBaseFolderView.expandContent();
      }
      updateCurrentPage();
      invalidateView();
    }
  }

  public void reloadDefaultPage() {
    InputStream localInputStream = null;
    try {
      Context localContext = getContext();
      Resources localResources = localContext.getResources();
      AssetManager localAssetManager = localResources.getAssets();
      // If the asset cannot be opened the stream stays null and loadStartPage's fallback handling
      // applies.
      localInputStream = localAssetManager.open(AssetUtils.getAssetPath("defaultStartPage.xml"));
    } catch (Exception localException) {
    }
    loadStartPage(localInputStream);
    updateCurrentPage();
    invalidateView();
  }

  /**
   * Loads the page, asks for the ads of its push positions, expands all folders, then schedules
   * refreshRunnable 200 ms later.
   */
  public void initPage() {
    InputStream localInputStream = openStartPageStream();
    loadStartPage(localInputStream);
    // Pending push requests are flushed after the page is built, so the folders they target exist.
    AppEngine.getInstance().getPushManager().flushPending();
    refreshItems(null);
    updateCurrentPage();
    invalidateView();
    scheduleRefresh();
  }

  public void scheduleRefresh() {
    // Posts the same refreshRunnable instance each time; Handler does not merge posts, so repeated
    // calls queue it again.
    this.handler.postDelayed(this.refreshRunnable, 200L);
  }

  final void onFoldersRefreshed()
  {
    // Collapses every folder, then updates and redraws; does nothing when there are no items.
    if (hasItems()) {
      Iterator localIterator = this.items.iterator();
      while (localIterator.hasNext()) {
        BaseFolderView localBaseFolderView = (BaseFolderView)localIterator.next();
        localBaseFolderView.collapseContent();
      }
      updateCurrentPage();
      invalidateView();
    }
  }

  @Override
  public void dispatchScroll(int paramInt)
  {
    // Forwards the scroll value to each folder view in items order.
    if (this.items != null) {
      Iterator localIterator = this.items.iterator();
      while (localIterator.hasNext()) {
        BaseFolderView localBaseFolderView = (BaseFolderView)localIterator.next();
        localBaseFolderView.handleScroll(paramInt);
      }
    }
  }

  @Override
  public void onFoldChanged(BaseFolderView paramBaseFolderView, boolean paramBoolean)
  {
    // Only opening (true) scrolls: the folder's Y offset minus one fold padding is passed to the
    // container's startFling with 200.
    if ((paramBaseFolderView != null) && (paramBoolean)) {
      int i = paramBaseFolderView.getOffsetY() - getResources().getDimensionPixelSize(R.dimen.navigation_fold_padding);

      this.container.startFling(i, 200);
    }
  }
}
