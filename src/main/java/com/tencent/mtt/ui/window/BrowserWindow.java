/*
 * Hosts one browser tab, holding two page views and switching between them: an MttWebView taken
 * from the layout and a WebViewController built in code. Around them sit the address bar, the
 * toolbars, the progress bar, the float bar and the fast-page buttons. Every load goes through
 * loadUrlInternal, which picks a view from the no-image setting and the kind of URL. The
 * BrowserListener callbacks then drive progress, toolbar state, history records, thumbnails and
 * speed-dial snapshots. switchWebView flips useWkWebView, which is true while the MttWebView is
 * current. progressState, loadProgress and the pending toolbar visibility are cached so that
 * bindToolBar can replay them onto a toolbar attached later.
 */
package com.tencent.mtt.ui.window;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evernote.client.oauth.android.AuthenticationResult;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.UserStore;
import com.evernote.edam.util.EDAMUtil;
import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.UrlHelper;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.BrowserListener;
import com.tencent.mtt.engine.WebPage;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.engine.http.DeviceInfo;
import com.tencent.mtt.engine.http.RecordType;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.engine.image.SpeedDialManager;
import com.tencent.mtt.engine.settings.WebSettingsManager;
import com.tencent.mtt.engine.stats.UrlRecord;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.engine.wkwebview.WKWebView;
import com.tencent.mtt.engine.wkwebview.WebViewController;
import com.tencent.mtt.external.intent.IntentHandler;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.UrlFilter;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.FloatBar;
import com.tencent.mtt.ui.LightToolBar;
import com.tencent.mtt.ui.MttProgressBar;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.dialog.WebSelectDialog;
import com.tencent.mtt.ui.home.FastLinks;
import com.tencent.mtt.ui.input.BrowserWindowAddressBar;
import com.tencent.mtt.ui.multiwindow.MultiWindowDialog;
import com.tencent.mtt.ui.optionmenu.OptionMenu;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

public class BrowserWindow extends MttBrowserWindow implements
        DialogInterface.OnClickListener, BrowserListener, Snapshotable {

	/**
	 * Implemented by the bars that follow the window into and out of fullscreen.
	 */
	public interface IFullScreenListener {
		/**
		 * Called with the animation length in milliseconds; the default does nothing, so
		 * implementers override it only if they animate.
		 */
		default void onFullScreenAnimation(int duration) {
		}
	}

    private static boolean enabled = true;

	private ViewGroup rootView;
	private ViewGroup viewWrapper;

	private RelativeLayout mainLayout;
	private MttWebView webView;
	private View tabBarPlaceholder;

	ImageView expandedButton;

	FloatBar floatBar;

	private BrowserWindowAddressBar addressBar;
	private ToolBar toolBar;
	private LightToolBar lightToolBar;

	ToolBar currentToolBar;

	private View progressBarView;
	private MttProgressBar progressBar;

	private boolean useWkWebView;

	private String currentUrl;
	private String targetUrl;
	private String savedUrl;
	private int loadType;

	private Animation exitAnimation;

	private boolean recordHistory;
	private HistoryItem pendingRecord;
	private boolean pendingRecordNew;

	private WebPage currentView;
	private WebViewController wkWebView;

	/**
	 * Mode 0 shows the full toolbar; mode 1 shows the light toolbar and turns off long clicks;
	 * mode 2 follows the video fullscreen flag instead of the browser one and hides the fast-page
	 * panel.
	 */
	byte windowMode = 0;

	private OptionMenu optionMenu;
	private boolean longClickEnabled = true;
	private boolean needUaOverride = true;
	/**
	 * Starts at -1 so that the first setScreenSize call always runs one of the orientation hooks;
	 * after that it holds 0 for landscape and 1 for portrait.
	 */
	private int lastScrollDirection = -1;
	private BrowserWindowHandler handler;
	private boolean isBlank = false;

	/**
	 * The last progress reported by the page, or -1 before any report; 100 enables postStatusUrl,
	 * and bindToolBar replays the value onto a newly bound toolbar.
	 */
	private int loadProgress = -1;
	/**
	 * -1 before any load, 0 once a page has started (stop button), 1 once a load has ended;
	 * dispatchTouchEvent and bindToolBar restore the bars from it.
	 */
	private byte progressState = -1;
	private String loadingTitle = null;
	private String lastTitle = null;

	private View toolbarPlaceholder;

	private boolean snapshotShown;

	private IntentHandler snapshot;

	boolean longPressed;

	private Context context;

	/**
	 * Set when a toolbar visibility change arrives while no toolbar is bound; bindToolBar then
	 * applies toolBarVisible.
	 */
	private boolean toolBarPending;

	private boolean toolBarVisible;

	/**
	 * True when something is available to go forward to even though the view reports no forward
	 * history; set by onPageFinished and onResume3, and cleared when a page is created or the
	 * forward step is taken.
	 */
	boolean forwardPending = false;

	private boolean skipHistory = false;

	private View.OnClickListener expandClickListener = new ExpandButtonClickListener(this);

	Animation.AnimationListener animationListener = new WindowAnimationListener(this);

	/**
	 * Opens the window in mode 0, the full-toolbar mode.
	 */
	public BrowserWindow(Context context, String url) {
		this(context, url, (byte) 0);
	}

	public BrowserWindow(Context context, String url, byte windowMode) {
		super(context);
		this.context = context;
		handler = new BrowserWindowHandler(this);

		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Passing this as the root attaches the inflated layout to the window, so every lookup
		// below searches the window's own tree.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.browser_single, this);

		viewWrapper = (ViewGroup) rootView.findViewById(R.id.viewwrapper);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.rlMain);
		tabBarPlaceholder = rootView.findViewById(R.id.tabBarPlaceholder);
		expandedButton = (ImageView) rootView.findViewById(R.id.expandedBtn);
		expandedButton.setOnClickListener(expandClickListener);
		toolbarPlaceholder = rootView.findViewById(R.id.toolbarPlaceholder);

		floatBar = (FloatBar) rootView.findViewById(R.id.floatbar);
		floatBar.setWindow(this);

		progressBarView = rootView.findViewById(R.id.browser_progress);
		progressBar = new MttProgressBar();
		progressBar.setWindow((MttWindow) this);
		progressBar.bindProgressView(progressBarView);

		// Must run before setFullscreen at the end of the constructor, which sets the alpha of
		// fastPageUp and fastPageDown.
		initFastPagePanel();

		// No toolbar is bound yet, so in mode 0 addToolBar receives null and returns; the toolbar
		// is added later through setToolBar.
		setWindowMode(windowMode);

        // create webview
		initSystemWebView();
        currentView = createWkWebView();
		useWkWebView = false;

		// load animations
		this.exitAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.dialog_exit);
		exitAnimation.setDuration(250);

		// A null start URL marks the window blank until a load succeeds; isUrlBlank reports this.
		isBlank = (url == null);
		// Night theme (not day mode) gives the dark background and dimmed buttons through
		// setFullscreen.
		setFullscreen(!AppEngine.getInstance().getUserSettings().isDayMode());
	}

	/**
	 * The screen orientation (Configuration.ORIENTATION_*).
	 */
	int getOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public static boolean isWindowEnabled() {
		return enabled;
	}

	private View fastPagePanel;
	ImageView fastPageUp;
	ImageView fastPageDown;

	/**
	 * Reads the fast-page setting once at construction; setFastPagePanelVisible re-applies the
	 * setting later, when the window resumes.
	 */
	private void initFastPagePanel() {
		fastPagePanel = rootView.findViewById(R.id.fast_page_panel);
		fastPageUp = (ImageView) rootView.findViewById(R.id.fast_page_up);
		fastPageDown = (ImageView) rootView.findViewById(R.id.fast_page_down);

		boolean shown = AppEngine.getInstance().getSettings().isFastPageEnabled();

		if (shown) {
			fastPageUp.setOnTouchListener(new BrowserBottomTouchListener(this));
			fastPageDown.setOnTouchListener(new BrowserPressTouchListener(this));
			fastPagePanel.setVisibility(VISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fastPagePanel
					.getLayoutParams();
			// Side 0 places the panel on the left with a 10 px left margin; any other value places
			// it on the right with a 10 px right margin.
			if (AppEngine.getInstance().getSettings().getFastPageSide() == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.setMargins(10, 0, 0, 0);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, 0, 10, 0);
			}
			fastPagePanel.setLayoutParams(params);
		} else {
			fastPagePanel.setVisibility(GONE);

		}
	}

	/**
	 * Unknown modes return before windowMode is stored, so the previous mode stays in effect.
	 */
	public void setWindowMode(byte windowMode) {
		if (windowMode == 0) {
			// A toolbar that is already attached is only made visible again; otherwise it is
			// added, and addToolBar ignores a null toolbar.
			if (toolBar != null && toolBar.getParent() != null) {
				toolBar.setVisibility(VISIBLE);
			} else {
				addToolBar(toolBar);
			}
			removeLightToolBar();
			longClickEnabled = true;
		} else if (windowMode == 1) {
			hideToolBar();
			showLightToolBar();
			longClickEnabled = false;
		} else if (windowMode == 2) {
			longClickEnabled = true;
			setFastPagePanelVisible(false);
			// Mode 2 starts with the bars laid out as in fullscreen: header hidden, expand button
			// shown.
			setVisibilityState(true, false);
		} else {
			return;
		}
		this.windowMode = windowMode;
	}

	public byte getWindowMode() {
		return windowMode;
	}

	@Override
	public void setTitleBar(BrowserTitleBar titleBar) {
	}

	public BrowserWindowAddressBar getAddressBar() {
		return addressBar;
	}

	/**
	 * A null bar is ignored and the current one kept; a non-null bar is added to mainLayout at the
	 * address-bar height and themed from the user settings.
	 */
	public void setAddressBar(BrowserWindowAddressBar addressBar) {
		if (addressBar == null)
			return;

		this.addressBar = addressBar;
		int height = getContext().getResources().getDimensionPixelSize(
				R.dimen.browser_address_bar_height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		mainLayout.addView(addressBar, params);
		addressBar.setBrowserWindow(this);
		addressBar.applyTheme(AppEngine.getInstance().getUserSettings().getThemeId());
	}

	@Override
	public void setToolBar(ToolBar toolBar) {
		// currentToolBar tracks this toolbar until onRefresh clears both references.
		this.toolBar = toolBar;
		currentToolBar = this.toolBar;
		// In mode 1 the main toolbar is not added, because the light toolbar occupies the bottom
		// edge instead.
		if (windowMode == 0
				|| windowMode == 2) {
			addToolBar(toolBar);
		}
		this.toolBar.setCurrentWindow(this);
		AppEngine.getInstance().getWindowManager().addEventListener(toolBar);
		// Replays the cached progress, forward state, window count and theme onto the newly bound
		// toolbar.
		bindToolBar(currentToolBar);
	}

	/**
	 * Anchors the toolbar to the bottom of mainLayout at the toolbar height; null is ignored.
	 */
	private void addToolBar(ToolBar toolBar) {
		if (toolBar == null)
			return;
		int height = getContext().getResources().getDimensionPixelSize(
				R.dimen.toolbar_height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(toolBar, params);
	}

	private void hideToolBar() {
		if (toolBar != null && toolBar.getVisibility() != GONE) {
			toolBar.setVisibility(GONE);
		}
	}

	/**
	 * Creates the light toolbar on first use and reuses it after that; removeLightToolBar detaches
	 * it when returning to mode 0.
	 */
	private void showLightToolBar() {
		if (lightToolBar == null) {
			lightToolBar = new LightToolBar(getContext());
		}
		int height = getContext().getResources().getDimensionPixelSize(
				R.dimen.toolbar_height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lightToolBar.setWindow(this);
		mainLayout.addView(lightToolBar, params);
	}

	public LightToolBar getLightToolBar() {
		return lightToolBar;
	}

	private void removeLightToolBar() {
		if (lightToolBar != null && lightToolBar.getParent() != null) {
			mainLayout.removeView(lightToolBar);
		}
	}

	/**
	 * Drops both toolbar references so that later toolbar calls are skipped while no toolbar is
	 * bound.
	 */
	@Override
	public void onRefresh() {
		toolBar = null;
		currentToolBar = null;
	}

    /**
     * Builds a new WebViewController, fills viewWrapper with its content view, registers this
     * window as its listener, and applies the JavaScript setting before returning it.
     */
    private WebPage createWkWebView() {
        WebViewController wv = new WebViewController(getContext());

        View contentView = wv.getContentView();
        viewWrapper.addView(contentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        wv.setListener(this);
        wkWebView = wv;
        applyWebSettings();
        return wv;
    }

	/**
	 * Looks the MttWebView up only once and reuses it; each call re-registers the listener and
	 * re-applies the long-click setting of the current mode.
	 */
	private WebPage initSystemWebView() {
		if (webView == null) {
			webView = (MttWebView) rootView.findViewById(R.id.webview);
		}

		webView.setListener(this);
		webView.setLongClickable(longClickEnabled);
		return webView;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public String getUrl() {
		return getCurrentUrl();
	}

	public void stopLoading() {
		currentView.stopLoading();
	}

	public void resetLoadingState() {
		refreshNavigationState();
	}

	/** Typed text that is no address: it is searched for in this window. */
	public void handleInput(String input) {
		loadUrlWithType(input, (byte) 4);
	}

	public void onFastLinkAdded(String url) {
		updateFastLinkThumb(url);
	}

	/**
	 * While the MttWebView is current it scrolls by the visible height minus 30 px for a full
	 * page, or by a quarter of the height otherwise (an 800 px view scrolls 770 or 200); the other
	 * view pages by itself.
	 */
	public void scrollPageDown(boolean pga_page) {
		if (useWkWebView) {
			if (pga_page) {
				webView.scrollVertically(currentView.getContentView().getHeight()-30);
			} else {
				webView.scrollVertically(currentView.getContentView().getHeight() / 4);
			}
		} else {
			currentView.pageDown(false);
		}
	}

	/**
	 * Mirror of scrollPageDown with negative distances, so an 800 px view moves up 770 or 200 px.
	 */
	public void scrollPageUp(boolean pga_page) {
		if (useWkWebView) {
			if (pga_page) {
				webView.scrollVertically(-(currentView.getContentView().getHeight()-30));
			} else {
				webView.scrollVertically(-(currentView.getContentView().getHeight() / 4));
			}
		} else {
			currentView.pageUp(false);
		}
	}
	
	public boolean isAtTop() {
		return useWkWebView ? (webView.getContentScrollY()==0) : (currentView.getContentView().getScrollY()==0);
	}
	
	/**
	 * With the MttWebView current this sets its content scroll to 0; the other view jumps to its
	 * top via pageUp(true).
	 */
	public void scrollToTop() {
		if(useWkWebView) {
			webView.setContentScrollY(0);
		} else {
			currentView.pageUp(true);
		}
	}

	@Override
	public Bitmap captureBitmap(int width, int height) {
		// Tells the system view first, only while it is current; page events stay on.
		// captureBitmapPlain() skips this step.
		suspendWebView();
		return currentView.captureBitmap(width, height);
	}

	@Override
	public Bitmap captureBitmapDefault(int width, int height) {
		return currentView.captureBitmap(width, height);
	}

	/**
	 * Returns null when there is no current view, for example after onRelease.
	 */
	@Override
	public Bitmap captureScaledBitmap(int width, int height, float scale) {
		if(currentView == null) return null;
		suspendWebView();
		return currentView.captureScaledBitmap(width, height, scale);
	}

	/**
	 * Treats null, whitespace-only text and a lone "/" (after trimming) as no address.
	 */
	private final boolean isBlankUrl(String url) {
		return url == null || url.trim().length() == 0
				|| url.trim().equals("/");
	}

	/**
	 * Skipped in private browsing. For load type 0 the URL comes from the page itself; for other
	 * types it is the URL stored when the load began.
	 */
	private void recordHistory() {
		if (!AppEngine.getInstance().getSettings().isPrivateBrowsing()) {
			String url = UrlUtils.normalizeHistoryUrl(this.loadType == 0 ? currentView.getUrl()
					: this.currentUrl);
			AppEngine.getInstance().getHistoryManager().addHistory(currentView.getTitle(), url);
		}
	}

	/**
	 * Returns -1 in private browsing, for load types outside 2..7, or when no target URL is set.
	 * Otherwise it updates the visit entry, taking the title from the page, then from lastTitle,
	 * then from the URL itself. When editTitle is true it returns the stored visit count, and for
	 * an entry that already existed it also schedules a thumbnail.
	 */
	private int getHistoryIndex(boolean editTitle) {
		boolean disabled = AppEngine.getInstance().getSettings().isPrivateBrowsing();
		boolean addEntry = loadType >= 2
				&& loadType <= 7;
		if (disabled || !addEntry || StringUtils.isEmpty(targetUrl)) {
			return -1;
		}
		String url = UrlUtils.getVisitUrl(targetUrl);
		String title = null;
		if (editTitle) {
			title = (StringUtils.isEmpty(currentView.getTitle()) ? lastTitle
					: currentView.getTitle());
		}
		if (StringUtils.isEmpty(title)) {
			title = UrlUtils.getTitleFromUrl(url);
		}
		boolean existed = AppEngine.getInstance().getHistoryManager().updateVisit(title, url);
		if (editTitle && existed) {
			scheduleThumbnail(url);
		}
		if (editTitle) {
			HistoryItem item = AppEngine.getInstance().getHistoryManager().getItem(url);
			return item != null ? item.getVisitCount() : -1;
		} else {
			return -1;
		}
	}

	/**
	 * Only the latest request is kept pending. It is sent at once while the MttWebView is current;
	 * otherwise the WebViewController lays out first and the message waits 1100 ms.
	 */
	private void scheduleThumbnail(String url) {
		Message msg = handler.obtainMessage();
		msg.what = 1009;
		msg.obj = url;
		handler.removeMessages(1009);
		if (useWkWebView) {
			handler.sendMessage(msg);
		} else {
            if(currentView instanceof WebViewController) {
                ((WebViewController)currentView).layoutIfNeeded();
            }
			handler.sendMessageDelayed(msg, 1100);
		}
	}

	/**
	 * The capture size is the default thumbnail drawable minus its padding: a 120×90 drawable with
	 * 5 px padding on every side gives 110×80. The bitmap is recycled after saving, and the
	 * history manager is told only when a capture was made.
	 */
	void saveThumbnail(String url) {
		if (!StringUtils.isEmpty(url)) {
			String fileName = UrlHelper.toFileName(url);
			Drawable d = getResources().getDrawable(
					R.drawable.frequent_visit_item_default_normal);
			Rect r = new Rect();
			d.getPadding(r);

			int captureWidth = d.getIntrinsicWidth()
					- (r.left + r.right);
			int captureHeight = d.getIntrinsicHeight()
					- (r.top + r.bottom);
			Bitmap fastlinkIcon = captureBitmap(captureWidth, captureHeight);
			if (fastlinkIcon != null) {
				StoragePaths.saveImage(fileName, fastlinkIcon);
				fastlinkIcon.recycle();
				AppEngine.getInstance().getHistoryManager().onThumbnailSaved(url);
			}
		}
	}

	/**
	 * Shows one view and hides the other, moves the listener to the view that becomes current, and
	 * sets currentView before inverting useWkWebView. The view it switches to must still exist:
	 * wkWebView when the flag is true, webView when it is false.
	 */
	private void switchWebView() {
		if (useWkWebView) {
			webView.setVisibility(GONE);
			webView.setListener(null);
			wkWebView.getContentView().setVisibility(VISIBLE);
			currentView = wkWebView;
			wkWebView.setListener(this);
			webView.onDeactivated();
        } else {
            floatBar.onPageLoaded();
			webView.setVisibility(VISIBLE);
			webView.setListener(this);
			wkWebView.setListener(null);
			wkWebView.getContentView().setVisibility(GONE);
			currentView = webView;
            webView.onActivated();
		}

		useWkWebView = !useWkWebView;
	}

	private void onUrlChanged(String url) {
	}

	public void loadUrl(String url) {
		loadUrlInternal(url, (byte) 0, false);
	}

	/**
	 * isBlank is cleared only when loadUrlInternal reports that it accepted the URL.
	 */
	public void loadUrlWithType(String url, byte type) {
		if (loadUrlInternal(url, type, false)) {
			isBlank = false;
		}
	}

	/**
	 * Stores the load type and target URL used later by the history code. Load type 4 also
	 * prepares a pending history record (outside private browsing), and load type 6 fills savedUrl
	 * only while it is still empty.
	 */
	private void setLoadType(String url, byte type) {
		loadType = type;
		targetUrl = url;
		if (!AppEngine.getInstance().getSettings().isPrivateBrowsing()) {
			if (type == 4) {
				String query = UrlUtils.getSearchKeyword(url);
				pendingRecord = null;
				// No keyword can be extracted, so the record is titled with the generic
				// search-network string and keyed by the URL, and it is marked new.
				// finishCurrentLoad drops new records without updating them.
				if (query == null) {
					pendingRecordNew = true;
					String title = StringUtils
							.getString(R.string.search_network);
					pendingRecord = AppEngine.getInstance().getHistoryManager().createRecord(title, url);
				} else {
					pendingRecord = AppEngine.getInstance().getHistoryManager().createRecord(query, query);
					pendingRecordNew = false;
				}
			}
		}
		if (type == 6 && StringUtils.isEmpty(savedUrl)) {
			savedUrl = url;
		}
	}

	public boolean loadUrlInternal(String url, byte loadType, boolean manualErrorClick) {
		try {
			if (isBlankUrl(url)) {
				return false;
			}
			if (url.equalsIgnoreCase("dttp://")) {
				isBlank = false;
				return true;
			}

			// HTML-escaped ampersands become real ones: "a?x=1&amp;y=2" becomes "a?x=1&y=2".
			url = url.replaceAll("&amp;", "&");
			setLoadType(url, loadType);
			// Typed words that are no address (load type 4) are searched for with the chosen engine.
			if (loadType == 4 && !UrlUtils.isUrl(url)) {
				url = AppEngine.getInstance().getSearchEngineManager().getSearchUrl() + Uri.encode(url);
			}

			// With this setting on, the MttWebView is made current first. The branches below then
			// either hand the page to the WebViewController (by clearing noImageState) or only
			// normalise the URL for the system view.
			boolean noImageState = AppEngine.getInstance().getSettings().isNoImageMode();
			if (noImageState) {
				ensureSystemWebView();
				// Asset URLs are rewritten to a localhost form and passed through setPageOption
				// with option 101 instead of being loaded; currentUrl is not updated on this path.
				if(url.contains("/android_asset")) {
					url = url.replace("/android_asset", "localhost");
					currentView.setPageOption(url, (byte) 101);
					isBlank = false;
					return true;
				}
				if (UrlUtils.isInternalPage(url) || UrlUtils.isNavigationPage(url)) {
					url = prepareWkUrl(url);
					noImageState = false;
				} else if (DeviceInfo.TYPE_WEB != UrlUtils.getUrlType(url)) {
					if (manualErrorClick) {
						url = UrlUtils.fixUrl(url);
					}
				} else if (UrlFilter.isWkKernelUrl(url)) {
					url = prepareWkUrl(url);
					noImageState = false;
				} else if (manualErrorClick) {
					if (UrlUtils.prefersWebKit(url)) {
						noImageState = false;
					}
					if (noImageState) {
						url = UrlUtils.fixUrl(url);
					} else {
						url = prepareWkUrl(url);
					}
				} else {
					url = UrlUtils.fixUrl(url);
					// The spare WebViewController is released while the MttWebView is current. If
					// the WebViewController is current and the URL needs the other view, the
					// windows are switched and the WebViewController destroyed; a load of type 0
					// never switches here.
					if (useWkWebView) {
						if (wkWebView != null) {
							destroyWkWebView();
						}
					} else {
						if (loadType != 0
								&& (UrlUtils.requiresMttKernel(url) || UrlFilter.isMttKernelUrl(url)
										|| url.startsWith("file://"))) {
							switchWebView();
							destroyWkWebView();
						}
					}
				}
			}

			// Pages that stay with the system view are passed through setPageOption with option
			// 103 rather than loadUrl.
			if (noImageState) {
				if (!(currentView instanceof MttWebView)) {
					ensureSystemWebView();
				}
				url = UrlUtils.fixUrl(url);

				currentView.setPageOption(url, (byte) 103);
			} else {
				// If the MttWebView is still current, prepareWkUrl rebuilds and switches to a
				// fresh WebViewController before loading.
				if (!(currentView instanceof WebViewController)) {
					url = prepareWkUrl(url);
				} else {
					url = UrlUtils.fixUrl(url);
				}

				currentView.loadUrl(url);
			}
			currentUrl = url;
			onUrlChanged(url);
		} catch (OutOfMemoryError e) {
			AppEngine.getInstance().showToast(R.string.oom_tip_loadfailed);
		}
		isBlank = false;
		return true;
	}

	private void ensureSystemWebView() {
		if (!useWkWebView) {
			currentView = initSystemWebView();
			switchWebView();
		}
	}

	/**
	 * Always returns the fixed URL. Only while the MttWebView is current does it replace the
	 * WebViewController with a new one, clear the system page and switch to the new view;
	 * otherwise it leaves the views as they are.
	 */
	private String prepareWkUrl(String url) {
		url = UrlUtils.fixUrl(url);
		if (useWkWebView) {
			if (wkWebView != null) {
				destroyWkWebView();
			}
			currentView = createWkWebView();
			if (useWkWebView) {
				webView.clearPage();
			}
			if (useWkWebView) {
				switchWebView();
			}
		}
		return url;
	}

	/**
	 * Blank addresses are ignored. Otherwise the URL is unescaped and fixed, the MttWebView is
	 * made current, and it receives the URL and request body.
	 */
	public void loadUrlWithCallback(String url, RequestBody postRequest) {
		try {
			if (!isBlankUrl(url)) {
				currentUrl = url.replaceAll("&amp;", "&");
				currentUrl = UrlUtils.fixUrl(currentUrl);
				if (!useWkWebView) {
					switchWebView();
				}
				currentView.addJavascriptInterface(currentUrl, postRequest);
				onUrlChanged(currentUrl);
			}
		} catch (OutOfMemoryError e) {
			AppEngine.getInstance().showToast(R.string.oom_tip_loadfailed);
		}
	}

	/**
	 * Acts only while the MttWebView is current: it releases any WebViewController and passes the
	 * URL and request body to the current view.
	 */
	public void loadUrlInWk(String url, RequestBody postRequest) {
		try {
			if (!isBlankUrl(url)) {
				currentUrl = url.replaceAll("&amp;", "&");
				currentUrl = UrlUtils.fixUrl(currentUrl);
				if (useWkWebView) {
					if (wkWebView != null) {
						destroyWkWebView();
					}

					currentView
							.addJavascriptInterface(currentUrl, postRequest);
					onUrlChanged(currentUrl);
				}
			}
		} catch (OutOfMemoryError e) {
			AppEngine.getInstance().showToast(R.string.oom_tip_loadfailed);
		}
	}

	/**
	 * Leaves wkWebView null, so every later use of it must check for null first.
	 */
	private void destroyWkWebView() {
		viewWrapper.removeView(wkWebView.getContentView());
		wkWebView.release();
        wkWebView = null;
	}

	/**
	 * Clearing viewWrapper also detaches the WebViewController's content and any select popup held
	 * in the wrapper.
	 */
	private void destroySystemWebView() {
		viewWrapper.removeAllViews();
		webView.destroyView();
		webView = null;
	}

	/**
	 * The cast holds only while useWkWebView is true, which is also the only time it runs; the
	 * same holds for the three methods below.
	 */
	public void pauseWebView() {
		if (useWkWebView) {
			((MttWebView) currentView).pauseWebView();
		}
	}

	public void resumeWebView() {
		if (useWkWebView) {
			((MttWebView) currentView).resumeWebView();
		}
	}

	public void suspendWebView() {
		if (useWkWebView) {
			((MttWebView) currentView).suspendWebView();
		}
	}

	public void scrollWebView(int dx, int dy) {
		if (useWkWebView) {
			((MttWebView) currentView).scrollWebView(dx, dy);
		}
	}

	/**
	 * With the MttWebView current, that view decides. Otherwise going back is possible if either
	 * the WebViewController or the MttWebView has back history.
	 */
	@Override
	public boolean canGoBack() {
		if (useWkWebView) {
			return currentView.canGoBack();
		}
		if (wkWebView.canGoBack() || webView.hasBackHistory()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With the WebViewController current, that view decides. Otherwise the answer is true unless
	 * the WebViewController is gone and the MttWebView reports nothing to go forward to.
	 */
	@Override
	public boolean canGoForward() {
		if (!useWkWebView) {
			return currentView.canGoForward();
		}
		if (wkWebView != null) {
			return true;
		} else {
			if (webView != null) {
				return webView.canGoForward();
			} else {
				return true;
			}
		}
	}

	/**
	 * Steps back one page: within the current view, within the WebViewController, or by switching
	 * back to the MttWebView when only it has history. The toolbar is refreshed afterwards.
	 */
	@Override
	public void pause() {
		if (!canGoBack()) {
			return;
		}
		if (useWkWebView) {
			currentView.pause();
		} else {
			if (wkWebView.canGoBack()) {
				wkWebView.pause();
			} else if (webView.hasBackHistory()) {
				switchWebView();
			} else {
				return;
			}
		}
		refreshNavigationState();
	}

	/**
	 * Steps forward. When nothing is forward, the MttWebView is current and forwardPending is set,
	 * the prepared page is loaded instead, and the method returns without refreshing the toolbar.
	 */
	@Override
	public void resume() {
		if (!canGoForward()) {
			if (useWkWebView) {
				if (forwardPending) {
					forwardPending = false;
					webView.loadPrereadPage();
				}
			}
			return;
		}
		if (!useWkWebView) {
			currentView.resume();
		} else if (webView.canGoForward()) {
			forwardPending = false;
			webView.resume();
		} else if (wkWebView != null) {
			switchWebView();
		} else {
			return;
		}
		refreshNavigationState();
	}

	/**
	 * A window in mode 2 never reports a current URL.
	 */
	public boolean hasCurrentUrl() {
		return (getCurrentUrl() != null && getWindowMode() != 2);
	}

	private void clearNavigationState() {
	}

	/**
	 * Puts the toolbar back button and the progress bar in state 1 and records it in
	 * progressState, so bindToolBar can restore it for a toolbar bound later.
	 */
	private void setLoadingState() {
		if (currentToolBar != null) {
			currentToolBar.setBackState((byte) 1);
		}
		progressBar.setState((byte) 1);
		progressState = 1;

		updateToolBarState();
	}

	private void refreshNavigationState() {
		setLoadingState();
		clearNavigationState();
	}

	/**
	 * Stops the page and cancels pending status and thumbnail messages so they do not fire after
	 * the load has been abandoned.
	 */
	@Override
	public void onResume2() {
		currentView.stopLoading();
		refreshNavigationState();
		floatBar.onPageLoaded();
		handler.removeMessages(1008);
		handler.removeMessages(1009);
	}

	@Override
	public void reload() {
		if (currentView != null) {
			currentView.reload();
		}
		// A window in the background has no toolbar bound.
		if (currentToolBar != null) {
			currentToolBar.setBackState((byte) 0);
		}
		progressBar.setState((byte) 0);
	}

	/**
	 * Forward is enabled when forwardPending is set or the views report forward history; the
	 * snapshot back icon is refreshed even when no toolbar is bound.
	 */
	public void updateToolBarState() {
		if (currentToolBar != null) {
			if (forwardPending || canGoForward()) {
				currentToolBar.setForwardEnabled(true);
			} else {
				currentToolBar.setForwardEnabled(false);
			}
			currentToolBar.setStatusHook(hasCurrentUrl());
		}

		updateSnapshot();
	}

	@Override
	public String getTitle2() {
		return currentView.getTitle();
	}

	/**
	 * Null is ignored; the URL is handed to the handler, where the message is processed on the
	 * handler's thread.
	 */
	public void postUrlMessage(String url) {
		if (url != null) {
			Message msg = handler.obtainMessage();
			msg.what = 105;
			msg.obj = url;
			msg.sendToTarget();
		}
	}

	/**
	 * Does nothing without an address bar; otherwise the same text is kept in loadingTitle.
	 */
	final void setAddressText(String url) {
		if (addressBar != null) {
			addressBar.setUrl(url);
			loadingTitle = url;
		}
	}

	/**
	 * Back is consumed on every action, but handleBack runs only on the first ACTION_DOWN, so a
	 * held key or the key-up does not navigate twice.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (currentView == null) {
			return false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				handleBack();
			}
			return true;
		}
		boolean selectMode = false;
		if (!selectMode) {
			// With the WebViewController current, arrow keys first give focus to its content view
			// so that the page receives them.
			if (!useWkWebView) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (!currentView.getContentView().isFocused()) {
						currentView.getContentView().requestFocus();
					}
					break;
				}
			}
			// The MttWebView gets the event directly on its content view; otherwise the normal
			// view-tree dispatch is used.
			boolean result = useWkWebView ? currentView.getContentView()
					.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
			return result;
		} else {
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// In fullscreen, a press outside the bars ends fullscreen: the browser flag is cleared, or
		// in mode 2 the video flag. The toolbar and placeholders are hidden, and the expand button
		// and float bar slide up over 150 ms from one own height below.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isFullScreen()) {
			if (currentToolBar != null
					&& expandedButton != null
					&& isTouchInBars((int) event.getX(), (int) event.getY())) {
				if (windowMode != 2) {
					AppEngine.getInstance().setBrowserFullScreen(false);
				} else {
					AppEngine.getInstance().setVideoFullScreen(false);
				}
				expandedButton.setVisibility(VISIBLE);
				currentToolBar.setVisibility(GONE);
				toolbarPlaceholder.setVisibility(GONE);
				tabBarPlaceholder.setVisibility(GONE);

				updateProgressMargin();

				Animation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(150);
				anim.setInterpolator(new AccelerateDecelerateInterpolator());
				expandedButton.startAnimation(anim);

				floatBar.setBarVisible(true);

				// Shows the stop button while a page is still in progress (state 0), or the loaded
				// state (state 1), so the float bar matches the load.
				if (progressState != -1) {
					if (progressState == 0) {
						floatBar.showStopButton();
					} else if (progressState == 1) {
						floatBar.onPageLoaded();
					}
				}

				Animation anim1 = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				anim1.setDuration(150);
				anim1.setInterpolator(new AccelerateDecelerateInterpolator());
				floatBar.setVisibility(VISIBLE);
				floatBar.startAnimation(anim1);
			}
		}
		// Keeps focus on the WebViewController's content so the page receives the touch sequence.
		if (!useWkWebView && currentView != null
				&& !currentView.getContentView().isFocused()) {
			currentView.getContentView().requestFocus();
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Returns true only when the point lies outside both the toolbar's and the expand button's hit
	 * rectangles: an empty Rect contains no point, so the final check yields true whenever neither
	 * bar was hit.
	 */
	private boolean isTouchInBars(int x, int y) {
		boolean result = false;
		Rect r = new Rect();
		if (currentToolBar != null) {
			currentToolBar.getHitRect(r);
			result = r.contains(x, y);
		}
		if (!result && expandedButton != null) {
			r = new Rect();
			expandedButton.getHitRect(r);
			result = r.contains(x, y);
		}
		if (!result) {
			r = new Rect();
			return !r.contains(x, y);
		}
		return !result;
	}

	/**
	 * Acts only when this window is the active one and returns false otherwise. A custom view
	 * shown by the MttWebView is hidden first; otherwise mode 0 steps back when it can, and every
	 * other case closes the window.
	 */
	public boolean handleBack() {
		WindowManager wm = AppEngine.getInstance().getWindowManager();
		MttWindow activeWindow = wm.getActiveWindow();

		if (activeWindow != null) {
			if (activeWindow.getMttWindowId() == windowId) {

				removeSelectPopup();
			} else {
				return false;
			}
		} else {
			return false;
		}
		if (useWkWebView && webView.isShowingCustomView()) {
			webView.hideCustomView();
		} else if (canGoBack()) {
			if (windowMode == 0) {
				pause();
			} else {
				closeWindow();
			}
		} else {
			closeWindow();
		}
		return true;
	}

	private void closeWindow() {
		AppEngine.getInstance().getWindowManager().closeWindow(windowId);
	}

	public void postBitmapMessage(Bitmap bitmap) {
		if (bitmap != null) {
			Message msg = handler.obtainMessage();
			msg.what = 106;
			msg.obj = bitmap;
			msg.sendToTarget();
		}
	}

	void onBitmapReady(Bitmap bitmap) {
	}

	@Override
	public void onLoad() {
		if (optionMenu != null) {
			optionMenu.onDismissed();
		}
		if (addressBar != null) {
			addressBar.showSearchHint();
		}
	}

	@Override
	public void onHide2() {
		if (optionMenu != null && optionMenu.isShowing()) {
			optionMenu.dismiss();
		}
	}

	/**
	 * Opens the grid option menu unless the window is in mode 1, another dialog is already up, or
	 * no toolbar is bound. The toolbar is made visible first so the menu has its anchor.
	 */
	@Override
	public void onInit() {
		removeSelectPopup();
		if (windowMode != 1
				&& AppEngine.getInstance().getWindowManager().getDialog() == null) {
			if (toolBar != null) {
				optionMenu = OptionMenu.showGrid();
				optionMenu.setToolBar(toolBar);
				toolBar.setPopupDialog(optionMenu);
				if (toolBar.getVisibility() != VISIBLE) {
					toolBar.setVisibility(VISIBLE);
				}
				optionMenu.show(this);
			}
		}
	}

	/**
	 * Mode 2 always hides the panel. Both alignment rules are set on every call (0 clears one), so
	 * changing the side setting never leaves the panel anchored left and right at once.
	 */
	public void setFastPagePanelVisible(boolean v) {
		boolean shown = windowMode != 2 && v;
		if (shown) {
			fastPagePanel.setVisibility(VISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fastPagePanel
					.getLayoutParams();
			if (AppEngine.getInstance().getSettings().getFastPageSide() == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.setMargins(10, 0, 0, 0);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				params.setMargins(0, 0, 10, 0);
			}
			fastPagePanel.setLayoutParams(params);
		} else {
			fastPagePanel.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Passes the number of open windows to the toolbar; skipped while no toolbar is bound.
	 */
	private void setToolBarProgress(int windowCount) {
		if (currentToolBar != null) {
			currentToolBar.setWindowCount(windowCount);
		}
	}

	@Override
	public void onPageStarted(WebPage view) {
		closeWindow();
	}

	@Override
	public boolean onCreateWindow(WebPage view, boolean dialog,
			boolean userGesture, Message resultMsg) {
        boolean result = true;

		if (useWkWebView) {
			String url = (String) resultMsg.obj;
			if(dialog) {
				AppEngine.getInstance().openUrlInDialog(url);
			} else {
				AppEngine.getInstance().openUrlInNewWindow(url);
			}
		} else {
			WindowManager wm = AppEngine.getInstance().getWindowManager();
			int windowId = wm.newBackgroundWindow("dttp://", (byte) 0, false);
			if (windowId != -1) {
				List<BrowserWindow> windows = wm.getBrowserWindows();
				BrowserWindow newWindow = null;
				for (BrowserWindow window : windows) {
					if (window.getMttWindowId() == windowId) {
						newWindow = window;
						break;
					}
				}
				if (newWindow != null) {
					// A newly built window starts with its WebViewController current, so
					// getActiveView returns that type here.
					WebViewController wkWebView = (WebViewController) newWindow
							.getActiveView();
					WKWebView webView = wkWebView.getWebView();
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(webView);
					resultMsg.sendToTarget();
					newWindow.currentUrl = view.getUrl();
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Only records that were not new receive the loaded page's title and are saved; new ones are
	 * dropped. In both cases the pending reference is cleared so the next load starts clean.
	 */
	private void finishCurrentLoad() {
		if (pendingRecord != null) {
			if (!pendingRecordNew) {
				pendingRecord.setTitle(currentView.getTitle());
				AppEngine.getInstance().getHistoryManager().updateRecord(pendingRecord);
			}
			pendingRecord = null;
		}
	}

	/**
	 * Treats the load as complete. It fills the progress bar, switches the address bar to Refresh,
	 * saves pending and regular history, schedules the status message for load type 6, and resets
	 * loadType to 0. It then records the page visit and finishes any third-party sign-in that this
	 * URL carries.
	 */
	@Override
	public void onUrlLoading(WebPage view, String url, boolean rediect) {
		loadProgress = 100;
		progressBar.setProgressValue(loadProgress);
		addressBar.setOperateMode(BrowserWindowAddressBar.MODE_REFRESH);
		setLoadingState();
		if (view instanceof WebViewController) {
			// The user agent is chosen once per window: needUaOverride is cleared only after the
			// network info was available to decide between the low-bandwidth and the default
			// agent.
			if (needUaOverride && AppEngine.getSdkVersion() >= 14
					&& url.contains("m.youtube.com")) {
				boolean is2G = false;
				NetworkInfo info = AppEngine.getInstance().getConnectivityManager()
						.getActiveNetworkInfo();
				if (info != null) {
					int networkType = info.getType();
					int subType = info.getSubtype();
					// mobile network on a GPRS connection
					is2G = (networkType == 0
							&& subType == 1);
					if (is2G) {
						wkWebView
								.getWebView()
								.getSettings()
								.setUserAgentString(
										WebSettingsManager.getLowBandwidthUserAgent());
					} else {
						wkWebView
								.getWebView()
								.getSettings()
								.setUserAgentString(
										WebSettingsManager.getDefaultUserAgent());
					}
					needUaOverride = false;
				}
			}
		}
		finishCurrentLoad();
		// Redirects are not recorded; the title is written to the visit entry and may schedule a
		// thumbnail.
		if (recordHistory && !rediect) {
			recordHistory();
			getHistoryIndex(true);
		}
		if (loadType == 6) {
			if (useWkWebView) {
				postStatusUrl((String) null);
			} else {
                if(currentView instanceof WebViewController) {
                    ((WebViewController)currentView).layoutIfNeeded();
                }
				scheduleStatusMessage(1000);
			}
		}
		// Reset after the history step, because recordHistory and getHistoryIndex still need the
		// load type of the load that just ended.
		loadType = 0;
		// A page record goes to the download manager only while the WebViewController is current
		// and the skip flag is not set; the flag is reset for the next load.
		if (!useWkWebView && !skipHistory) {
			UrlRecord rec = new UrlRecord();
			rec.url = url;
			rec.error = false;
			rec.resource = false;
			rec.wap = false;
			rec.type = RecordType.PAGE;
			AppEngine2.getInstance().getDownloadManager().addRecord(rec);
		}

		skipHistory = false;

		if (toolBar != null && !isFullScreen() && !isLoading()) {
			toolBar.updateVisibility();
			progressBar.onPrepare();
		}
		floatBar.onPageLoaded();

		// The sign-in callback closes this window first. A missing verifier, a failed completion
		// or a missing session each end with the failure toast.
		if (url
				.contains("en-samplebrowser://callback?oauth_token=samplebrowser.")) {
			closeWindow();
			Uri uri = Uri.parse(url);
			String oauthVerifier = uri.getQueryParameter("oauth_verifier");
			if (StringUtils.isEmpty(oauthVerifier)) {
				ToastManager.showText(
						StringUtils.getString(R.string.evernote_auth_fail),
						1);
				return;
			}
			EvernoteSession session = AppEngine.getInstance().getEvernoteSession();
			if (null != session) {
				if (session.completeAuth(uri)) {
					AuthenticationResult authResult = AppEngine.getInstance().getEvernoteSession()
							.completeAuthentication();
					if (null == authResult) {
						ToastManager.showText(
								StringUtils
										.getString(R.string.evernote_auth_fail),
								1);
						return;
					}

					// The saved token joins four fields with "@": auth token, note store URL, web
					// API prefix and user id, for example "tok@store@prefix@42".
					StringBuffer sb = new StringBuffer();
					sb.append(authResult.getAuthToken()).append("@")
							.append(authResult.getNoteStoreUrl()).append("@")
							.append(authResult.getWebApiUrlPrefix())
							.append("@")
							.append(Integer.toString(authResult.getUserId()));

					AppEngine.getInstance().getSettings().setEvernoteToken(sb.toString());

					final String evernote_host = "www.evernote.com";
					try {
						UserStore.Client userStore = EDAMUtil.getUserStoreClient(
								evernote_host,
								session.getApplicationInfo().getUserAgent());
						// Any failure to fetch the user leaves the name unset, but the token stays
						// saved.
						User curUser;
						try {
							curUser = userStore.getUser(authResult.getAuthToken());
						} catch (EDAMUserException e) {
							e.printStackTrace();
							curUser = null;
						} catch (EDAMSystemException e) {
							e.printStackTrace();
							curUser = null;
						} catch (TException e) {
							e.printStackTrace();
							curUser = null;
						}
						if (curUser != null) {
							AppEngine.getInstance().getSettings()
									.setEvernoteUserName(curUser.getUsername());
						}
					} catch (TTransportException e1) {
						e1.printStackTrace();
					}

					Bundle extras = new Bundle();
					String[] temp;
					String onceExtra = AppEngine.getInstance().getEvernoteExtra();
					// Type 1 passes the extra as Data. Type 2 splits it on "@" into an image and a
					// URL, with fixed title and body strings. Type 3 splits it into Title, Data
					// and URL: "T@D@U" gives all three, while "T" gives only the title.
					switch (AppEngine.getInstance().getEvernoteType()) {
					case 1:
						extras.putString("Data",
								onceExtra);
						break;
					case 2:
						temp = onceExtra.split("@");
						int length_image = temp.length;
						if (length_image > 0 && !StringUtils.isEmpty(temp[0])) {
							extras.putString("Image",
									temp[0]);
						}
						extras.putString("Title",
								AppEngine
										.getInstance()
										.getAppContext()
										.getString(
												R.string.evernote_save_image_title));
						extras.putString(
								"Data",
								AppEngine
										.getInstance()
										.getAppContext()
										.getString(
												R.string.evernote_save_image_content));
						if (length_image > 1) {
							extras.putString("URL",
									temp[1]);
						}
						break;
					case 3:
						temp = onceExtra.split("@");
						int length_website = temp.length;
						if (length_website > 0) {
							extras.putString("Title",
									temp[0]);
						}
						if (length_website > 1) {
							extras.putString("Data",
									temp[1]);
						}
						if (length_website > 2) {
							extras.putString("URL",
									temp[2]);
						}
						break;
					default:
						break;
					}
					AppEngine.getInstance().getWindowManager()
							.openWindow(21,
									null, extras);
				} else {
					ToastManager.showText(
							StringUtils.getString(R.string.evernote_auth_fail),
							1);
				}
			} else {
				ToastManager.showText(
						StringUtils.getString(R.string.evernote_auth_fail),
						1);
			}
		}
	}

	/**
	 * Sent only once loading has reached 100; any earlier queued status message is replaced.
	 */
	public void postStatusUrl(String url) {
		if (loadProgress == 100) {
			handler.removeMessages(1008);
			Message msg = handler.obtainMessage();
			msg.what = 1008;
			msg.obj = url;
			handler.sendMessage(msg);
		}
	}

	public void scheduleStatusMessage(int delay) {
		handler.removeMessages(1008);
		handler.sendEmptyMessageDelayed(1008,
				delay);
	}

	/**
	 * An empty URL falls back to savedUrl. A non-empty URL must match the page now shown, or
	 * nothing happens, since the capture would show another page.
	 */
	public void updateFastLinkThumb(String url) {
		if (currentView == null)
			return;
		if (StringUtils.isEmpty(url)) {
			url = savedUrl;
		} else {
			if (!url.equals(currentView.getUrl())) {
				return;
			}
		}

		if (StringUtils.isEmpty(url))
			return;

		SpeedDialManager linkMgr = AppEngine.getInstance().getSpeedDialManager();
		List<ImageInfo> infos = linkMgr.getSnapshotsByUrl(url);

		if (infos == null || infos.size() < 1)
			return;

		boolean titleUpdated = false;
		// Entries that already have a cached picture are skipped. A stored name equal to the
		// URL-derived title is replaced with the page title, which is treated as a change.
		for (ImageInfo info : infos) {
			if (StoragePaths.pictureCacheExists(info.getKey())) {
				continue;
			}

			String title = null;
			if (!StringUtils.isEmpty(currentView.getTitle())) {
				title = currentView.getTitle();
			} else if (!StringUtils.isEmpty(lastTitle)){
				title = lastTitle;
			}
			if (!StringUtils.isEmpty(title)) {
				String oldTitle = info.getName();
				if (!StringUtils.isEmpty(oldTitle)
						&& oldTitle.equals(UrlUtils.getTitleFromUrl(info
								.getUrl()))) {
					info.setName(title);
					titleUpdated = true;
				}
			}

			// Captures at the speed-dial inner size and scale 0.45. If icon creation fails the
			// bitmap is recycled and all remaining entries are abandoned.
			Bitmap bitmap = captureScaledBitmap(
					SpeedDialManager.innerSize,
					SpeedDialManager.innerHeight, 0.45f);
			if (bitmap == null) {
				if (titleUpdated)
					linkMgr.applyPendingUrlUpdates(info);
				continue;
			} else {
				Bitmap largeIcon = AppEngine.getInstance().getSpeedDialManager()
						.createSnapshotIcon(bitmap);
				if (largeIcon == null) {
					bitmap.recycle();
					return;
				}
				StoragePaths.savePictureCache(info.getKey(),
						largeIcon);
				linkMgr.applyPendingUrlUpdates(info);
				largeIcon.recycle();
				bitmap.recycle();
				titleUpdated = true;
			}
		}

		// The fast-link view is rebuilt only if at least one title or picture changed.
		if (titleUpdated) {
			FastLinks linkView = FastLinks.initScroller();
			if (linkView != null) {
				linkView.resetItems();
			}
		}
	}

	@Override
	public void onNewTab(WebPage view, String title, boolean foreground) {
		setLoadingState();
	}

	/**
	 * Puts the bars into the loading state (0), resets the progress bar and shows the stop button;
	 * a non-null second argument is stored as currentUrl.
	 */
	@Override
	public void onTitleReceived(WebPage view, String title) {
		if (currentToolBar != null) {
			currentToolBar.setBackState((byte) 0);
		}
		progressBar.setState((byte) 0);
		progressState = 0;
		currentView.getContentView().invalidate();
		isBlank = false;
		loadingTitle = AppEngine.getInstance().getAppContext()
				.getString(R.string.loadingpage);

		if (currentToolBar != null) {
			currentToolBar.onFullScreenChanged();
		}

		progressBar.reset();
		floatBar.showStopButton();

		if (title != null) {
			currentUrl = title;
		}

		if (wkWebView != null) {
			destroyWkWebView();
		}
	}

	/**
	 * Marks the start of a load: the address bar shows the loading text and Stop, and
	 * forwardPending is cleared. The recordHistory flag is kept until the load ends.
	 */
	@Override
	public void onPageCreated(WebPage view, String url, Bitmap favicon,
			boolean recordHistory) {
		loadingTitle = AppEngine.getInstance().getAppContext()
				.getString(R.string.loadingpage);

		addressBar.setOperateMode(BrowserWindowAddressBar.MODE_STOP);
		if (addressBar != null) {
			addressBar.setUrl(loadingTitle);
		}
		forwardPending = false;

		// The toolbar and progress bar are reset here only while the WebViewController is current.
		if (!useWkWebView) {
			if (currentToolBar != null) {
				currentToolBar.setBackState((byte) 0);
				currentToolBar.onFullScreenChanged();
			}
			progressBar.setState((byte) 0);
			progressBar.reset();
			progressState = 0;

			floatBar.showStopButton();
		}

		this.recordHistory = recordHistory;
	}

	@Override
	public void onProgressChanged(WebPage view, int newProgress) {
		loadProgress = newProgress;
		progressBar.setProgressValue(newProgress);
	}

	/**
	 * Ends the load as an error. Any pending search record is removed from history rather than
	 * kept. Errors outside the main frame are still recorded when history is on, and loadType is
	 * reset to 0.
	 */
	@Override
	public void onError(WebPage view, int errorCode, String desc,
			String failingUrl, boolean mainFrame) {
		refreshNavigationState();
		if (pendingRecord != null) {
			AppEngine.getInstance().getHistoryManager().removeRecord(pendingRecord);
			pendingRecord = null;
		}
		if (recordHistory && !mainFrame) {
			recordHistory();
			getHistoryIndex(false);
		}
		if (!useWkWebView) {
			UrlRecord rec = new UrlRecord();
			rec.url = failingUrl;
			rec.error = true;
			AppEngine2.getInstance().getDownloadManager().addRecord(rec);
		}
		loadType = 0;
		// The error page ends the load as a loaded page does: its address, and Refresh.
		addressBar.setOperateMode(BrowserWindowAddressBar.MODE_REFRESH);
		postUrlMessage(failingUrl);
		if (toolBar != null && !isFullScreen() && !isLoading()) {
			toolBar.updateVisibility();
			progressBar.onPrepare();
		}

		if (floatBar != null)
			floatBar.onPageLoaded();

		// A failure on the sign-in page shows the failure toast and closes the window opened for
		// it.
		if (failingUrl.contains("www.evernote.com/OAuth.action")) {
			ToastManager.showText(
					StringUtils.getString(R.string.evernote_auth_fail),
					0);
			closeWindow();
		}
	}

	@Override
	public void onIconReceived(WebPage view, Bitmap icon) {
		postBitmapMessage(icon);
	}

	/**
	 * Finishes any pending history record and passes the new URL to the handler.
	 */
	@Override
	public void onHistoryChanged(WebPage view, String url) {
		finishCurrentLoad();
		postUrlMessage(url);
	}

	/**
	 * Returns true when the URL is handled outside the page. rtsp and market links open through
	 * ACTION_VIEW, and a failed launch is only printed. Phone and mail links go to the page
	 * controller, and forward URLs are decoded and posted as a message. One mail host is fetched
	 * directly and loaded as HTML. Any other URL returns false.
	 */
	@Override
	public boolean shouldOverrideUrl(WebPage view, String url) {
		pendingRecord = null;

		if (url != null && url.startsWith("rtsp://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				AppEngine.getInstance().getAppContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else if (url.startsWith("market://")) {
			Uri uri = Uri.parse(url);
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				AppEngine.getInstance().getAppContext().startActivity(marketIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return true;
		}

		String telUrl = BrowserPageController.toTelUrl(url);
		if (telUrl != null) {
			BrowserPageController.dialNumber(telUrl);
			return true;
		}

		String mailUrl = BrowserPageController.toMailtoUrl(url);
		if (mailUrl != null) {
			BrowserPageController.sendMail(mailUrl);
			return true;
		}

		if (UrlUtils.isForwardUrl(url)) {
            // decode the url and pass it on
            String queryString = null;
            try {
                queryString = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If UTF-8 decoding fails, null is posted.
            AppEngine2.getInstance().postMessage(queryString);
			return true;
		}

		if (!(view instanceof WebViewController)
				|| !url.contains("wapmail.189.cn")) {
			return false;
		}
		WebViewController webView = (WebViewController) view;

		// Runs the HTTP request on the calling thread; an empty string is loaded when the fetch
		// fails.
		String content = fetchUrlContent(url);
		webView.loadHtmlData(content, "text/html", "UTF-8");

		return true;
	}

	/**
	 * Returns "" unless the server answers 200; any exception is swallowed, leaving "". The body
	 * is read in 1024-byte chunks into a buffer that starts at 10 KB and grows, and it is decoded
	 * as UTF-8.
	 */
	private String fetchUrlContent(String url) {
		String result = "";
		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				try {
					byte[] buffer = new byte[1024];
					ByteArrayBuffer bos = new ByteArrayBuffer(10 * 1024);// 10KB
					int offset = 0;
					while ((offset = is.read(buffer)) != -1) {
						bos.append(buffer, 0, offset);
					}
					result = new String(bos.toByteArray(), "UTF-8");
				} finally {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * A true argument steps back through pause(); false steps forward through resume().
	 */
	@Override
	public void onWindowChanged(boolean resume, int direction) {
		if (resume) {
			pause();
		} else {
			resume();
		}
	}

	/**
	 * Picks up a prepared forward page and the view's URL, then refreshes the toolbar.
	 */
	@Override
	public void onResume3() {
		forwardPending = webView.hasPrereadPage();

		if (currentView != null) {
			currentUrl = currentView.getUrl();
		}

		updateToolBarState();
	}

	@Override
	public void onPause2() {
	}

	@Override
	public void onDownloadRequested(String url, String mimetype) {
		if (TextUtils.isEmpty(mimetype)) {
		}
	}

	/**
	 * Clears the long-press flag and restarts the 500 ms timer, so rapid calls produce a single
	 * message.
	 */
	final void scheduleRefresh() {
		longPressed = false;
		handler.removeMessages(1001);
		handler.sendEmptyMessageDelayed(1001, 500);
	}

	public boolean hasSnapshot() {
		return snapshot != null;
	}

	/**
	 * The back button shows the snapshot's drawable only when a snapshot exists and there is no
	 * back history; otherwise the default icon returns.
	 */
	public void updateSnapshot() {
		if (currentToolBar == null)
			return;

		if (snapshot == null || canGoBack()) {
			if (snapshotShown) {
				snapshotShown = false;
			}
			currentToolBar.setBackIcon(false, null);
		} else {
			currentToolBar.setBackEnabled(true);
			Drawable drawable = snapshot.getDrawable(getContext());
			currentToolBar.setBackIcon(true, drawable);
			snapshotShown = true;
		}
	}

	/**
	 * Re-applies margins, fullscreen mode, window count, fast-page panel, night-mode toolbar
	 * visibility and JavaScript setting, then tells the MttWebView the window is back. In mode 2
	 * the toolbar is put in fullscreen mode whatever the setting says.
	 */
	@Override
	public void onResume() {
		updateProgressMargin();
		if (currentToolBar != null) {
			if (isFullScreen()) {
				currentToolBar.setFullScreenMode(false);
				progressBar.onFullScreenChanged(false);
				expandedButton.setVisibility(GONE);

			} else {
				currentToolBar
						.setFullScreenMode(windowMode == 2 ? true
								: AppEngine.getInstance().getSettings().isFullScreenMode());
				progressBar
						.onFullScreenChanged(windowMode == 2 ? true
								: AppEngine.getInstance().getSettings().isFullScreenMode());
			}
		}
		setToolBarProgress(AppEngine.getInstance().getWindowManager().getWindowCount());
		if (currentToolBar != null) {
			currentToolBar.onWindowSwitched(getScreenWidth(), getScreenHeight());
		}

		setFastPagePanelVisible(AppEngine.getInstance().getSettings().isFastPageEnabled());

		if (AppEngine.getInstance().getWindowManager().isNightMode()
				&& !AppEngine.getInstance().getWindowManager().hasShowingFunctionWindow()
				&& currentToolBar != null) {
			AppEngine.getInstance().setToolBarVisible(currentToolBar.isShown());
		}
		applyWebSettings();

		if (webView != null) {
			webView.onWindowResume();
		}

		suspendWebView();
	}

	/**
	 * Only the WebViewController receives the JavaScript setting; nothing happens while it does
	 * not exist.
	 */
	private void applyWebSettings() {
		if (wkWebView != null) {
			boolean enableJS = AppEngine.getInstance().getSettings().isJavaScriptEnabled();
			wkWebView.setEnabledFlag(enableJS);
		}
	}

	@Override
	public void onPause() {
		webView.onWindowPause();
		removeSelectPopup();
	}

	@Override
	public void onShow() {
		if (webView != null) {
			webView.onWindowShow();
		}
		if (optionMenu != null && optionMenu.isShowing()) {
			optionMenu.dismiss();
		}
		MultiWindowDialog mwd = MultiWindowDialog.getInstance();
		if (mwd.isShowing()) {
			mwd.releaseAll();
		}
	}

	@Override
	public void onHide() {
		if (webView != null) {
			webView.onWindowHide();
		}

		applyWebSettings();

		updateSnapshot();
	}

	/**
	 * Width greater than height counts as landscape. Each orientation hook fires only when the
	 * orientation changes, and the bars and menu are then re-laid for the new size.
	 */
	@Override
	public void setScreenSize(int w, int h) {
		super.setScreenSize(w, h);

		if (w > h) {
			if (lastScrollDirection != 0) {
				onScrollUp();
				lastScrollDirection = 0;
			}
		} else {
			if (lastScrollDirection != 1) {
				onScrollDown();
				lastScrollDirection = 1;
			}
		}

		if (currentToolBar != null) {
			currentToolBar.onWindowSwitched(w, h);
		}

		updateProgressMargin();
		floatBar.clear();
		if (optionMenu != null) {
			optionMenu.refresh();
		}
		webView.invalidate();

	}

	private void onScrollDown() {
	}

	private void onScrollUp() {
	}

	/**
	 * Pending messages are removed first so the handler does not touch views destroyed below.
	 * Afterwards currentView is null, which the null checks in dispatchKeyEvent and
	 * captureScaledBitmap rely on.
	 */
	@Override
	public void onRelease() {
		handler.removeMessages(1008);
		handler.removeMessages(1009);
		onRefresh();
		AppEngine.getInstance().getWindowManager().removeEventListener(currentToolBar);
		if (wkWebView != null) {
			destroyWkWebView();
		}
		if (webView != null) {
			destroySystemWebView();
		}
		currentView = null;
	}

	/**
	 * Re-runs the load with the current load type as a manual error click, which selects the
	 * re-routing branch in no-image mode.
	 */
	@Override
	public void onFocusChanged(WebPage webpage, String url) {
		loadUrlInternal(url, (byte) loadType, true);
	}

	/**
	 * Windows outside mode 2 follow the browser fullscreen flag; mode 2 follows the video
	 * fullscreen flag.
	 */
	public boolean isFullScreen() {
		return (AppEngine.getInstance().isBrowserFullScreen() && windowMode != 2)
				|| (windowMode == 2 && AppEngine
						.getInstance().isVideoFullScreen());
	}

	/**
	 * Returns after updating the margin if the window is already fullscreen. Leaving fullscreen
	 * builds a fresh address bar that keeps the old text; entering it removes the bar from the
	 * layout.
	 */
	@Override
	public void setVisibilityState(boolean fullScreen, boolean animated) {
		updateProgressMargin();
		if (isFullScreen()) {
			return;
		}
		applyHeaderVisibility(fullScreen);

		floatBar.setBarVisible(fullScreen);

		if (mainLayout != null) {
			if (!fullScreen) {
				String text = "";
				if (addressBar != null) {
					text = addressBar.getUrl();
					if (addressBar.getParent() != null) {
						((ViewGroup) addressBar.getParent())
								.removeView(addressBar);
					}
				}
				BrowserWindowAddressBar bar = new BrowserWindowAddressBar(context);
				bar.setUrl(text);
				setAddressBar(bar);
			} else {
				if (addressBar != null) {
					mainLayout.removeView(addressBar);

				}
			}
		}

		if (toolBar != null) {
			// The toolbar enters fullscreen mode only when no option menu is showing, since
			// isLoading reports the menu here.
			toolBar.setFullScreenMode(fullScreen && !isLoading());
		}
		if (progressBar != null) {
			progressBar.onFullScreenChanged(fullScreen);
		}
		updateFullscreenMargins(fullScreen);

	}

	/**
	 * Margins are set only when entering fullscreen and are not reverted when leaving it.
	 */
	private void updateFullscreenMargins(boolean shown) {
		if(shown) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandedButton.getLayoutParams();
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen.reader_right_margin);
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reader_fullscreen_bottom_margin);
			expandedButton.setLayoutParams(params);
		}
	}

	@Override
	public void setTheme2(int theme) {
		if (windowMode == 1 && lightToolBar != null) {
			lightToolBar.applyTheme(theme);
		}
		if (currentToolBar != null) {
			currentToolBar.applyThemeBackground(theme);
		}
		progressBar.onThemeChanged(theme);
		if (addressBar != null) {
			addressBar.applyTheme(theme);
		}
		floatBar.onScreenModeChanged(theme);

		// The scrollbar thumb of the MttWebView follows the theme only while it is current.
		if (useWkWebView) {
			// resolve the scrollbar thumb of the current theme
			if (webView != null) {
				TypedValue typedValue = new TypedValue();
				getContext().getTheme().resolveAttribute(
						android.R.attr.scrollbarThumbVertical, typedValue,
						true);
				webView.setScrollBarThumb(typedValue.resourceId);
				webView.refreshTheme();
				webView.invalidateContent();
			}
		}

		View wrapper = findViewById(R.id.viewwrapper);
		TypedValue typedValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.mtt_browser_bg, typedValue,
				true);
		wrapper.setBackgroundResource(typedValue.resourceId);
		// Only the night theme gives the dark background and dimmed buttons.
		setFullscreen(theme == R.style.BrowserThemeNight);
	}

	/**
	 * With no toolbar bound, the wish is stored in toolBarVisible for bindToolBar; the placeholder
	 * is updated either way. In fullscreen the call is ignored.
	 */
	private void setToolBarShown(boolean show) {
		if (!isFullScreen()) {
			toolBarVisible = show;

			if (currentToolBar != null) {
				toolBarPending = false;
				currentToolBar.setVisibility(show ? VISIBLE : GONE);
			} else {
				toolBarPending = true;
			}

			toolbarPlaceholder.setVisibility(show ? VISIBLE : GONE);
		}
	}

	private void setMainToolBarShown(boolean show) {
		if (!isFullScreen()) {
			toolBarVisible = show;

			if (toolBar != null) {
				toolBarPending = false;
				toolBar.setVisibility(show ? VISIBLE : GONE);
			} else {
				toolBarPending = true;
			}

			toolbarPlaceholder.setVisibility(show ? VISIBLE : GONE);
		}
	}

	private void setTabBarVisible(boolean visible) {
		if (!isFullScreen()) {
			tabBarPlaceholder.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The argument means fullscreen: when true the main toolbar and tab placeholder hide and the
	 * expand button shows. The engine keeps its toolbar visible while a function window is open.
	 */
	private void applyHeaderVisibility(boolean visible) {
		setMainToolBarShown(!visible);
		setTabBarVisible(!visible);
        expandedButton.setVisibility(visible ? View.VISIBLE
                : View.GONE);

		if (visible && AppEngine.getInstance().getWindowManager().hasShowingFunctionWindow()) {
			AppEngine.getInstance().setToolBarVisible(true);
		} else {
			AppEngine.getInstance().setToolBarVisible(!visible);
		}
	}

	public MttWebView getWebView() {
		return webView;
	}

	public boolean isUsingSystemWebView() {
		return useWkWebView;
	}

	/**
	 * Returns the WebViewController while it is current (it may be null once destroyed); otherwise
	 * it returns currentView.
	 */
	public WebPage getActiveView() {
		return !useWkWebView ? wkWebView : currentView;
	}

	public WebPage getWebPage() {
		return getActiveView();
	}

	@Override
	public void onMessage(String str) {
	}

	public boolean isUrlBlank() {
		return isBlank;
	}

	/**
	 * Only the MttWebView is asked for a text selection; otherwise the answer is false.
	 */
	public boolean hasSelection() {
		return useWkWebView ? webView.hasTextSelection() : false;
	}

	/**
	 * Once an option menu exists, its showing state decides the result and the superclass is not
	 * consulted.
	 */
	@Override
	public boolean isLoading() {
		if (optionMenu != null) {
			return optionMenu.isShowing();
		}
		return super.isLoading();
	}

	@Override
	public void setFullscreen(boolean show) {
		View viewWrapper = findViewById(R.id.viewwrapper);
		if (show) {
			viewWrapper.setBackgroundColor(0xff1d2536);
		} else {
			viewWrapper.setBackgroundColor(0xffffffff);
		}
		floatBar.setDimmed(show);

		// Night mode draws the buttons at 0.7 of full alpha, about 179 of 255.
		float alpha = show ? 0.7f : 1.0f;
		expandedButton.setAlpha(Math.round(alpha * 255));
		fastPageUp.setAlpha(Math.round(alpha * 255));
		fastPageDown.setAlpha(Math.round(alpha * 255));
	}

	/**
	 * The page marks a forward step as available and enables Forward; the first time this happens,
	 * a one-off tip is shown and its flag is cleared.
	 */
	@Override
	public void onPageFinished(WebPage view) {
		forwardPending = true;
		if (currentToolBar != null) {
			currentToolBar.setForwardEnabled(true);
		}

		// show tip
		if (AppEngine.getInstance().getUserSettings().shouldShowPrereadTip()) {
			AppEngine.getInstance().getUserSettings().setShowPrereadTip(false);
			ToastManager.showResource(R.string.first_open_preread,
					1);
		}
	}

	@Override
	public void onDestroy() {
		MultiWindowDialog.getInstance().show();
	}

	/**
	 * Replays the cached window state onto the toolbar: back and forward state, window count,
	 * size, pending visibility and progress. It then reloads the toolbar theme. Progress state 1
	 * updates the toolbar's visibility only for the main toolbar, outside fullscreen and with no
	 * option menu showing.
	 */
	private void bindToolBar(ToolBar toolBar) {
		toolBar.refreshBackButton();
		progressBar.markRunning();
		updateToolBarState();
		setToolBarProgress(AppEngine.getInstance().getWindowManager().getWindowCount());
		toolBar.onWindowSwitched(getScreenWidth(), getScreenHeight());
		if (AppEngine.getInstance().getWindowManager().isNightMode()
				&& !AppEngine.getInstance().getWindowManager().hasShowingFunctionWindow()) {
			AppEngine.getInstance().setToolBarVisible(toolBar.isShown());
		}

		if (toolBarPending) {
			setToolBarShown(toolBarVisible);
		}
		if (isFullScreen()) {
			setToolBarShown(true);
		}

		if (progressState != -1) {
			toolBar.setBackState(progressState);
			progressBar.setState(progressState);
			if (progressState == 0
					&& !isFullScreen()) {
				toolBar.onFullScreenChanged();
				progressBar.reset();
			} else if (progressState == 1
					&& toolBar == this.toolBar && !isFullScreen()
					&& !isLoading()) {
				toolBar.updateVisibility();
				progressBar.onPrepare();
			}
		}

		if (forwardPending || canGoForward()) {
			toolBar.setForwardEnabled(true);
		} else {
			toolBar.setForwardEnabled(false);
		}

		if (loadProgress != -1) {
			progressBar.setProgressValue(loadProgress);
			if (loadProgress == 100 && !isFullScreen()) {
				toolBar.updateVisibility();
				progressBar.onPrepare();
			}
		}
		toolBar.reloadTheme();
		progressBar.applyTheme();
	}

	/**
	 * A long click on the URL that was long-clicked last (ignoring case) clears the record and
	 * returns false. Any other non-empty URL opens through the engine if it is a plain host, or
	 * loads in this window otherwise.
	 */
	@Override
	public boolean onLongClick(WebPage webpage, String longUrl) {
		if(!TextUtils.isEmpty(longUrl)) {
			String lastLog = webView.getLastLongClickUrl();
			if (lastLog == null || lastLog.compareToIgnoreCase(longUrl) != 0) {
				if (UrlFilter.isPlainHost(longUrl)) {
					AppEngine.getInstance().openUrl(longUrl, (byte) 0);
				} else {
					loadUrl(longUrl);
				}
			} else {
				webView.clearLastLongClickUrl();
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The progress bar sits just under the address bar: with a 48 px bar and a 4 px offset the top
	 * margin is 44 px. In fullscreen mode the margin is -4 px.
	 */
	final void updateProgressMargin() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBarView
				.getLayoutParams();
		int addressHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.browser_address_bar_height);
		int offsetHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.progressbar_offset);
		int margin = addressHeight - offsetHeight;
		if (AppEngine.getInstance().getSettings().isFullScreenMode()) {
			params.topMargin = 0
					- getContext().getResources().getDimensionPixelSize(
							R.dimen.progressbar_offset);
		} else {
			params.topMargin = margin;
		}
	}

	private WebSelectDialog webSelectDialog = null;

	/**
	 * 在指定位置显示select弹窗
	 * 
	 * @param location
	 *            显示的位置
	 * @param below
	 *            popup的位置处于location的上下左右
	 */
	public void showSelectPopup(int location, boolean below) {
		// The popup is built and positioned only once, so later calls just show it again at the
		// first position. The vertical shift is twice the completion offset, subtracted when below
		// is true and added otherwise.
		if (webSelectDialog == null) {
			webSelectDialog = new WebSelectDialog(getContext());
			webSelectDialog.setWebView(wkWebView.getWebView());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			int modifyOffset = getResources()
					.getDimensionPixelSize(R.dimen.url_complete_xoffsety) * 2;
			if (below) {
				params.setMargins(20, location - modifyOffset, 0, 0);
			} else {
				params.setMargins(20, location + modifyOffset, 0, 0);
			}

			viewWrapper.addView(webSelectDialog, params);
		}
		webSelectDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏popup
	 */
	public void hideSelectPopup() {
		// The popup stays attached, so isSelectPopupShowing keeps returning true until
		// removeSelectPopup runs.
		if (webSelectDialog != null) {
			webSelectDialog.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 移除popup
	 */
	public void removeSelectPopup() {
		// Detaches and forgets the popup, then takes the WebViewController's WKWebView out of
		// select mode if both exist.
		if (webSelectDialog != null) {
			webSelectDialog.setVisibility(View.INVISIBLE);
			viewWrapper.removeView(webSelectDialog);
			webSelectDialog.notifyDismissed();
			webSelectDialog = null;

			if(wkWebView != null) {
				WKWebView webView = wkWebView.getWebView();
				if(webView != null) {
					webView.exitSelectMode();
				}
			}
		}
	}

	/**
	 * select弹窗是否显示
	 * 
	 * @return popup不为空，则正在显示
	 */
	public boolean isSelectPopupShowing() {
		// A hidden but still attached popup counts as showing; without a popup, the
		// WebViewController's select mode decides.
		if (webSelectDialog != null) {
			return true;
		} else if (wkWebView != null) {
			WKWebView webView = wkWebView.getWebView();
			return webView == null ? false : webView.isSelectMode();
		} else {
			return false;
		}
	}
}
