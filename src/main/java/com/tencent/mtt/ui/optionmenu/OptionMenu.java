/*
 * Builds the browser's option menu as one shared dialog whose items each report taps back to this
 * class through onPanel. onCreate adds the main and then the secondary items, and initItems syncs
 * each item's icon, title and enabled state from the engine settings and the current window. show
 * repeats that sync before display. onPanel matches the tapped item by reference, dismisses the
 * menu, runs the action and records an event number. The static helpers find the current window
 * through the WindowManager and act only on page windows (id above 100) or the home window (id
 * 100).
 */
package com.tencent.mtt.ui.optionmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.client.oauth.android.EvernoteSession;
import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.BrowserSettings;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.engine.WebPage;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.engine.wkwebview.WebViewController;
import com.tencent.mtt.file.storage.AssetUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.dialog.ExitConfirmDialog;
import com.tencent.mtt.ui.home.Home;
import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttBrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;
import com.tencent.mtt.ui.window.WindowManager;

import java.util.Vector;

public class OptionMenu extends OptionMenuDialog implements PanelListener
{
	/**
	 * Joined with the result of AssetUtils.getAssetPath to build the help page URL, which Android
	 * web views resolve to a file packaged in the APK's assets.
	 */
	private static String assetPrefix = "file:///android_asset/";
	
	/**
	 * Built when the class loads, so AppEngine must already have a context by then; showGrid
	 * replaces this instance when that context changes.
	 */
	private static OptionMenu instance = new OptionMenu(AppEngine.getAppEngine().getContext());
	
	/**
	 * Stays -1 until show is called with a non-null window, then holds that window's id.
	 */
	private int windowType = -1;
	/**
	 * The context given to the constructor; showGrid compares it by reference with the engine's
	 * current context.
	 */
	private Context menuContext = null;
	
	/**
	 * Item fields stay null until onCreate creates them with addItem, which is why refreshTitles
	 * and every update method check for null first; onPanel tells items apart by comparing
	 * references against these fields.
	 */
	private OptionMenuItem addToItem;	
	private OptionMenuItem favoriteItem;	
	private OptionMenuItem refreshItem;	
	private OptionMenuItem fullscreenItem;
	private OptionMenuItem setupItem;	
	private OptionMenuItem downloadItem;
	private OptionMenuItem helpItem;	
	private OptionMenuItem updateItem;	
	private OptionMenuItem lightItem;	
	private OptionMenuItem quitItem;
	private OptionMenuItem pageItem;
	
	private OptionMenuItem imageItem;
	private OptionMenuItem rotateItem;
	private OptionMenuItem ignoreHistoryItem;
	
	private OptionMenuItem shareItem;
	private OptionMenuItem evernoteItem;
    private OptionMenuItem suggestionsItem;
    
    /**
     * Set only by hasPageUrl while initItems runs, and read by the Evernote branch of onPanel to
     * build the clip.
     */
    private WebViewController currentWebView = null;
    
	// The shared menu is recreated whenever the engine's context changes.
	public static OptionMenu showGrid()
	{
		// Uses reference inequality, so a different Context object always causes a rebuild, even
		// one wrapping the same activity. The new menu is only returned here, not shown.
		if(instance.getMenuContext()== null || instance.getMenuContext() != AppEngine.getAppEngine().getContext())
	        instance = new OptionMenu(AppEngine.getAppEngine().getContext());
		return instance;
	}

	/** Keeps the menu clear of the line (the address bar) above it. */
	public void setTopLineHeight(int height)
	{
		// Only the top padding changes. If the root view isn't found, for example before the
		// content exists, nothing happens.
		View root = findViewById(R.id.option_menu_root);
		if (root != null)
			root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
	}

	public Context getMenuContext()
	{
		return this.menuContext;
	}
	
	public OptionMenu(Context context) 
	{
		super(context);
		menuContext = context;
		// Registers the menu with the engine's window manager as soon as it is constructed.
		if(this instanceof Dialog)
			AppEngine.getAppEngine().getWindowManager().addDialog((Dialog)this);
	}
	
	/**
	 * Re-reads each item's title from its string resource and skips items not yet created. The
	 * fullscreen and light titles depend on state, so updateFullscreenItem and updateNightModeItem
	 * set them instead.
	 */
	@Override
	public void refreshTitles()
	{
		super.refreshTitles();
		if(refreshItem != null)
			refreshItem.setTitleRes(R.string.menu_refresh);
		if(addToItem != null)
			addToItem.setTitleRes(R.string.menu_addTo);
		if(imageItem != null)
			imageItem.setTitleRes(R.string.menu_show_image);
		if(shareItem != null)
			shareItem.setTitleRes(R.string.menu_share_page);
		if(evernoteItem != null)
			evernoteItem.setTitleRes(R.string.evernote_menu_save_page);
		if(favoriteItem != null)
			favoriteItem.setTitleRes(R.string.menu_favorite);
		if(setupItem != null)
			setupItem.setTitleRes(R.string.menu_setup);
		if(downloadItem != null)
			downloadItem.setTitleRes(R.string.menu_download);
		if(quitItem != null)
			quitItem.setTitleRes(R.string.menu_quit);
		if(rotateItem != null)
			rotateItem.setTitleRes(R.string.rotate_screen_type);
		if(ignoreHistoryItem != null)
			ignoreHistoryItem.setTitleRes(R.string.menu_ignore_history);
		if(helpItem != null)
			helpItem.setTitleRes(R.string.help);
		if(updateItem != null)
			updateItem.setTitleRes(R.string.update);
		if(suggestionsItem != null)
			suggestionsItem.setTitleRes(R.string.suggestions);
	}
	
	@Override
	protected void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		
		// Items must exist before initItems runs, or every update method would skip its null item
		// and leave the defaults from addItem.
		createMainItems();		
		createSecondaryItems();
        
		initItems();

		applyTheme(AppEngine.getAppEngine().getStartupSettings().getCurrentTheme());   
	}

	private void createMainItems()
	{
		addToItem = addItem(R.drawable.menu_addbookmark, 
        		R.string.menu_addTo, this);		
        shareItem = addItem(R.drawable.menu_share_page, 
        		R.string.menu_share_page, this);
        evernoteItem = addItem(R.drawable.menu_evernote, 
        		R.string.evernote_menu_save_page, this);
        refreshItem = addItem(R.drawable.menu_refresh, 
        		R.string.menu_refresh, this);
        favoriteItem = addItem(R.drawable.menu_bookmark, 
        		R.string.menu_favorite, this);        
        downloadItem = addItem(R.drawable.menu_download, 
        		R.string.menu_download, this);        
        setupItem = addItem(R.drawable.menu_system_setting, 
        		R.string.menu_setup, this);
        quitItem = addItem(R.drawable.menu_quit, 
        		R.string.menu_quit, this);
	}

	private void createSecondaryItems()
	{
		rotateItem = addItem(R.drawable.menu_rotate_screen, 
				R.string.rotate_screen_type, this);
		fullscreenItem = addItem(R.drawable.menu_fullscreen, 
				R.string.exit_fullscreen_model, this);	
		imageItem = addItem(R.drawable.menu_show_image, 
				R.string.menu_show_image, this);
		ignoreHistoryItem = addItem(R.drawable.menu_foot_on, 
				R.string.menu_ignore_history, this);
		lightItem = addItem(R.drawable.menu_light_on, 
				R.string.close_light, this);
				
		helpItem = addItem(R.drawable.menu_help, 
				R.string.help, this);		
		updateItem = addItem(R.drawable.menu_update, 
				R.string.update, this);        
        suggestionsItem = addItem(R.drawable.menu_feedback, 
        		R.string.suggestions, this);
	}

	/**
	 * Called from onCreate, refresh and show. Each update method reads live settings or the anchor
	 * window, so running it again picks up changes made since the last display.
	 */
	private void initItems()
	{
		updateRefreshItem();
		updateAddToItem();		
		updateNightModeItem();
		updateFullscreenItem();		
		updatePlaceholder();
		updateShareItem();
		updateEvernoteItem();
		updateImageItem();
		updatePageItem();
		updateIgnoreHistoryItem();
		updateUpdateItem();
	}
	
	/**
	 * Every branch dismisses the menu before acting, and most then pass a fixed event number to
	 * the download manager's record. An item that matches no branch is ignored. Disabled items
	 * never reach this method, because performSelect skips them.
	 */
	@Override
	public void onPanel(OptionMenuItem panelItem)
	{
		if(panelItem == setupItem)
		{
			// The clicked flag is set only once getUpdate321Count() is 2 or more; below that,
			// opening settings leaves the flag unchanged.
			if(AppEngine.getAppEngine().getStartupSettings().getUpdate321Count() >= 2)
				AppEngine.getAppEngine().getStartupSettings().setHasClickSetting321(true);
			
			boolean needReinitialize = false;
			
			// The children are badges attached with setBadge. When any were present they are
			// removed, and refresh then reruns initItems and refreshGrid so the grid redraws
			// without them.
			Vector children = panelItem.getChildren();
			if(children != null && children.size() != 0)
			{
				for(int i = 0; i< children.size(); i++)
					panelItem.removeChild((UiComponent)children.get(i));
				needReinitialize = true;
			}
			
			if(needReinitialize == true)
				refresh();
			
			dismissMenu();	
			AppEngine.getAppEngine().getWindowManager().openWindow(3, null, null);  
			
			AppEngine2.getInstance().getDownloadManager().record(17);
		}
		else if(panelItem == favoriteItem)
		{
			dismissMenu();		
			Bundle parentBundle = new Bundle();
			parentBundle.putString("TYPE", "FAVORITE");
			AppEngine.getAppEngine().getWindowManager().openWindow(1, null, parentBundle);  
			
			AppEngine2.getInstance().getDownloadManager().record(11);
		}
		else if(panelItem == refreshItem)
		{
			dismissMenu();
			// Passing false makes the page window reload in place instead of calling loadUrl on
			// the current URL.
			reloadCurrentPage(false);
			
			AppEngine2.getInstance().getDownloadManager().record(5);
		}
		else if(panelItem == addToItem)
		{
			dismissMenu();
			AppEngine.getAppEngine().openSubPage(7, getContext());
					
			AppEngine2.getInstance().getDownloadManager().record(15);
		}
		else if(panelItem == fullscreenItem)
		{
			dismissMenu();
			updateFullscreenItem();
			AppEngine.getAppEngine().setStatusBarVisible(false);
			// The new state is the opposite of the stored setting. It is applied to the engine and
			// also saved as the portrait fullscreen startup setting.
			boolean fullscreen = AppEngine.getAppEngine().getBrowserSettings().isFullScreen();
			AppEngine.getAppEngine().setFullScreen(!fullscreen, true);
			AppEngine.getAppEngine().getStartupSettings().setPortraitFullScreen(!fullscreen);
			
			AppEngine2.getInstance().getDownloadManager().record(16);
			// The tip appears only when entering fullscreen (the old value was false), the current
			// system web view has history in either direction, and consumeFirstFullscreenSetting()
			// returns true.
			if(fullscreen == false && OptionMenu.canGoBackOrForward() 
					&& AppEngine.getAppEngine().getStartupSettings().consumeFirstFullscreenSetting())
				ToastManager.showResource(R.string.fullscreen_tips, 0);
		}
		else if(panelItem == quitItem)
		{
			dismissMenu();
			
			// Uses the engine's context, not the menu's, because the menu has just been dismissed.
			ExitConfirmDialog.showOrExit(AppEngine.getAppEngine().getContext());
			
			AppEngine2.getInstance().getDownloadManager().record(21);			
		}
		else if(panelItem == downloadItem)
		{
			dismissMenu();		
			AppEngine.getAppEngine().openDownloads();
			
			AppEngine2.getInstance().getDownloadManager().record(18);
		}
		else if(panelItem == helpItem)
		{
			dismissMenu();
			// The guide_url string is mapped through AssetUtils.getAssetPath and prefixed with
			// assetPrefix, so the help page loads from the app's assets.
			AppEngine.getAppEngine().loadUrl(assetPrefix + AssetUtils.getAssetPath(getContext().getResources().getString(R.string.guide_url)), (byte) 0x01);
			
			AppEngine2.getInstance().getDownloadManager().record(20);
		}
		else if(panelItem == updateItem)
		{
			dismissMenu();
			
			AppEngine2.getInstance().getUpdateChecker().check();
			AppEngine2.getInstance().getDownloadManager().record(19);
		}
		else if(panelItem==suggestionsItem)
		{
			dismissMenu();
			
			AppEngine.getAppEngine().loadUrl(getContext().getResources().getString(R.string.suggestions_url), (byte) 0x01);
			
			AppEngine2.getInstance().getDownloadManager().record(73);
		}
		else if(panelItem == lightItem)
		{
			dismissMenu();
			AppEngine2.getInstance().getDownloadManager().record(45);
			
			updateNightModeItem();	
			
			// Flips the light setting and then passes the new value to every window through
			// applyDayNight.
			StartupSettings settings = AppEngine.getAppEngine().getStartupSettings();
			settings.setLightOpened(!settings.isLightOpened());
			AppEngine.getAppEngine().getWindowManager().applyDayNight(settings.isLightOpened());
		}
		else if(panelItem == evernoteItem)
		{
			dismissMenu();
			
			EvernoteSession session = AppEngine.getAppEngine().getEvernoteSession();
			AppEngine.getAppEngine().setEvernoteMode(3);
			
			// Depends on currentWebView captured by hasPageUrl during the last initItems. The
			// Evernote item is enabled only when that call found a page with non-empty source.
			String title = currentWebView.getTitle();
			if(StringUtils.isEmpty(title))
				title = StringUtils.getString(R.string.blankpage);
			// Title, page source and URL are joined with "@", so title "T", source "S" and URL "U"
			// give "T@S@U". An empty title is first replaced by the blank page string.
			String mobilePageUrl = title + "@" + currentWebView.pageSource + "@" + currentWebView.getUrl();
			AppEngine.getAppEngine().setEvernoteClip(mobilePageUrl);
			
			// When not logged in, authenticate returns an authorization URL, which is opened in
			// the browser; an empty result shows the network-down toast instead. When logged in,
			// the page parts go to window 21 in a Bundle.
			if(!session.isLoggedIn())
			{
				String authorUrl = session.authenticate(AppEngine.getAppEngine().getContext());
				if(!StringUtils.isEmpty(authorUrl))
					AppEngine.getAppEngine().openUrl(authorUrl);
				else 
					ToastManager.showText(StringUtils.getString(R.string.network_infor_down), 1);
			}
			else 
			{
				Bundle b = new Bundle();
				b.putString("Title", title);
				b.putString("Data", currentWebView.pageSource);
				b.putString("URL", currentWebView.getUrl());
				AppEngine.getAppEngine().getWindowManager().openWindow(21, null, b);
			}
		}
		else if(panelItem == shareItem)
		{
			dismissMenu();
			// The share item adds the current page as a bookmark through bookmarkCurrentPage.
			OptionMenu.bookmarkCurrentPage();	
			
			AppEngine2.getInstance().getDownloadManager().record(137);						
		}
		else if(panelItem == imageItem)
		{
			dismissMenu();	

			BrowserSettings settings = AppEngine.getAppEngine().getBrowserSettings();
			// Toggles image loading, then refreshes all web views so the new setting takes effect
			// before the icon is updated.
			settings.setLoadImage(!settings.isLoadImage());
			
			AppEngine.getAppEngine().refreshWebViews();
			
			updateImageItem();
			
			// The toast and the recorded number are chosen by the value just stored, not the old
			// one.
			if(settings.isLoadImage())
			{
				ToastManager.showResource(R.string.menu_image_mode_off, 0);
				AppEngine2.getInstance().getDownloadManager().record(151);
			}
			else 
			{
				ToastManager.showResource(R.string.menu_image_mode_on, 0);
				AppEngine2.getInstance().getDownloadManager().record(152);
			}
		}
		else if(panelItem == rotateItem)
		{
			dismissMenu();	

			new RotateScreenDialog().showDialog();
			AppEngine2.getInstance().getDownloadManager().record(148);
		}
		else if(panelItem == pageItem)
		{
			dismissMenu();	

			new FastPageFavoriteDialog().show();
		}
		else if(panelItem == ignoreHistoryItem)
		{
			dismissMenu();	

			BrowserSettings settings = AppEngine.getAppEngine().getBrowserSettings();
			// The setting is flipped before updateIgnoreHistoryItem runs, so the footprint icon
			// shows the new state.
			settings.setIncognitoBrowse( !settings.isIncognitoBrowse() );
			updateIgnoreHistoryItem();
			
			if(settings.isIncognitoBrowse())
			{
				ToastManager.showResource(R.string.menu_ignore_history_on, 0);
				AppEngine2.getInstance().getDownloadManager().record(149);
			}
			else 
			{
				ToastManager.showResource(R.string.menu_ignore_history_off, 0);
				AppEngine2.getInstance().getDownloadManager().record(150);
			}
		}		
	}
	
	/**
	 * Returns true only when getCurrentWebView finds a system web view that can go back or
	 * forward; any other window gives false.
	 */
	public static boolean canGoBackOrForward()
	{
		MttWebView webView = getCurrentWebView(); 
		if(webView != null && (webView.canGoBack() || webView.canGoForward()))
			return true;
		return false;		
	}
	
	/**
	 * Returns a web view only for a page window (id above 100) that is a BrowserWindow using the
	 * system web view and has a non-null web view; every other case gives null.
	 */
	private static MttWebView getCurrentWebView()
	{
		MttWindow window = null;
		WindowManager wmgr = AppEngine.getAppEngine().getWindowManager();
		if(wmgr != null)
		{
			window = wmgr.getCurrentWindow();
			if(window != null)
			{
				int windowId = window.getMttWindowId(); 
				if(windowId > 100 && window instanceof BrowserWindow)
				{
					BrowserWindow bk = (BrowserWindow)window;	
					if(bk.isUsingSystemWebView() == true)
					{			
						MttWebView cpage = bk.getWebView();
						if(cpage != null)
						{
							return cpage;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Bookmarks the active view of the current page window. The title may be null, but nothing is
	 * added when the URL is null or when the window is home (id 100 or below).
	 */
	public static void bookmarkCurrentPage()
	{
		MttWindow window = null;
		WindowManager wmgr = AppEngine.getAppEngine().getWindowManager();
		if(wmgr != null)
		{
			window = wmgr.getCurrentWindow();
			if(window != null)
			{
				int windowId = window.getMttWindowId(); 
				WebPage cpage = null;
				if(windowId > 100)
				{
					BrowserWindow bk = (BrowserWindow)window;
					cpage = bk.getActiveView();
				}
				
				if(cpage != null)
				{
					String title = cpage.getTitle();
					String url = cpage.getUrl();
					if(url != null)
					{
						AppEngine.getAppEngine().addBookmark(title, url, true); 
					}
				}
			}
		}
	}
	
	/**
	 * With newTab true, a BrowserWindow loads its current URL again through loadUrl; with false it
	 * calls reload. An MttBrowserWindow always reloads, and its empty check uses getTitle2. Every
	 * path calls onHide2 before reloading, and nothing happens when the URL is empty.
	 */
	public static void reloadCurrentPage(boolean newTab)
	{
		MttWindow window = null;
		WindowManager wmgr = AppEngine.getAppEngine().getWindowManager();
		if(wmgr != null)
		{
			window = wmgr.getCurrentWindow();
			if(window != null)
			{
				int windowId = window.getMttWindowId(); 
				
				// Ids above 100 are page windows, 100 is the home window.
				if(windowId > 100)
				{
					if(window instanceof BrowserWindow)
					{
						BrowserWindow bwin = (BrowserWindow)window;
						String url = bwin.getCurrentUrl();
						if(url != null && url.length() != 0)
						{
							bwin.onHide2();
							if(newTab == true)
								bwin.loadUrl(url);
							else 
								bwin.reload();
						}
					}
					else if(window instanceof MttBrowserWindow)
					{
						MttBrowserWindow mwin = (MttBrowserWindow)window;
						String url = mwin.getTitle2();
						if(url != null && url.length() != 0)
						{
							mwin.onHide2();
							mwin.reload();
						}						
					}
				}
				else if(windowId == 100)
				{
					Home home = (Home)window;
					home.onHide2();
					home.reload();		
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent)
	{
		// A first press of the menu key closes the menu, and the search key swaps the menu for
		// search. Requiring repeat count 0 stops a held key from firing again; all other keys go
		// to the superclass.
		if(keyevent.getKeyCode() == KeyEvent.KEYCODE_MENU && keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getRepeatCount() == 0)
		{
			dismiss();
			return true;
		} 
		else if(keyevent.getKeyCode() == KeyEvent.KEYCODE_SEARCH && keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getRepeatCount() == 0)
		{
			dismissMenu();
			AppEngine.getAppEngine().openSearch();
			return true;
		}
		
		return super.dispatchKeyEvent(keyevent);
	}

	@Override
	public void refresh()
	{
		// The superclass refreshes first, then items are re-synced, then the grid is redrawn to
		// show the new states.
		super.refresh();
		initItems();
		refreshGrid();
	}

	private void updateRefreshItem() 
	{
		if(refreshItem != null)
		{
			boolean enable = true;
			// anchorWindow comes from show. Refresh is disabled on Home, follows hasCurrentUrl on
			// a BrowserWindow, and stays enabled for any other window, including null.
			if (anchorWindow instanceof Home)
				enable = false;				
			else if (anchorWindow instanceof BrowserWindow) 
				enable = ((BrowserWindow) anchorWindow).hasCurrentUrl();
	
			refreshItem.setEnabledState(enable);
			refreshItem.onEnabledChanged(enable);
		}
	}

	private void updateAddToItem() 
	{
		if(addToItem != null)
		{		
			boolean enable = AppEngine.getAppEngine().canAddBookmark();
			// The icon and title are reset on every sync, and only the enabled state varies, taken
			// from canAddBookmark.
			addToItem.setIconRes(R.drawable.menu_addbookmark);
			addToItem.setTitleRes(R.string.menu_addTo);
	
			addToItem.setEnabledState(enable);
			addToItem.onEnabledChanged(enable);
		}
	}

	/**
	 * True only for a page window (id above 100) whose URL isn't blank; no window manager, no
	 * window, or the home window gives false.
	 */
	private boolean isShareEnabled() 
	{
		boolean enable = false;
		WindowManager wmgr = AppEngine.getAppEngine().getWindowManager();
		if(wmgr != null)
		{
			MttWindow window = wmgr.getCurrentWindow();
			if(window != null)
			{
				int windowId = window.getMttWindowId();
				if(windowId > 100) 
				{
					enable = ! ((BrowserWindow) window).isUrlBlank();
				}
			}
		}
		return enable;
	}
	
	// Also remembers the active page view for the Evernote clip.
	private boolean hasPageUrl() 
	{
		WindowManager wmgr = AppEngine.getAppEngine().getWindowManager();
		
		if(wmgr != null)
		{
			MttWindow window = wmgr.getCurrentWindow();
			if(window != null)
			{
				int windowId = window.getMttWindowId();
				if(windowId > 100) 
				{
					if(!((BrowserWindow) window).isUrlBlank())
					{
						if(((BrowserWindow) window).isUsingSystemWebView() == false)
						{
							currentWebView = (WebViewController) ((BrowserWindow) window).getActiveView();
							if(currentWebView != null)
								if(!StringUtils.isEmpty(currentWebView.pageSource))
									return true;
						}
					}
				}
			}
		}

		return false;
	}
	
	private void updatePlaceholder() 
	{
	}

	private void updateShareItem()
	{
		if(shareItem != null)
		{		
			boolean enable = isShareEnabled();
			shareItem.setIconRes(R.drawable.menu_share_page);
			shareItem.setTitleRes(R.string.menu_share_page);
	
			shareItem.setEnabledState(enable);
			shareItem.onEnabledChanged(enable);
		}
	}

	private void updateEvernoteItem()
	{
		if(evernoteItem != null)
		{
			boolean enable = hasPageUrl();
			evernoteItem.setEnabledState(enable);
			evernoteItem.onEnabledChanged(enable);
		}
	}
	
	private void updateNightModeItem() 
	{
		if(lightItem != null)
		{
			// With light on, the item shows the light_on icon and the close_light title; with
			// light off, light_close and open_light.
			boolean isLight = AppEngine.getAppEngine().getStartupSettings().isLightOpened();
			lightItem.setIconRes(isLight ? R.drawable.menu_light_on : R.drawable.menu_light_close);
			lightItem.setTitleRes(isLight ? R.string.close_light : R.string.open_light);
		}
	}
	
	private void updateFullscreenItem() 
	{
		if(fullscreenItem != null)
		{
			// A locked fullscreen is shown as full and disabled. For example, lock true with the
			// setting false forces isFull true, which gives the exit title and a disabled item.
			boolean lock = AppEngine.getAppEngine().isFullScreenLocked();
			boolean isFull = AppEngine.getAppEngine().getBrowserSettings().isFullScreen();
			if (lock)
				isFull = true;
			fullscreenItem.setIconRes(isFull ? R.drawable.menu_fullscreen : R.drawable.menu_exitfullscreen);				
			fullscreenItem.setTitleRes(isFull ? R.string.exit_fullscreen_model : R.string.enter_fullscreen_model);	
			fullscreenItem.setEnabledState(!lock);
			fullscreenItem.onEnabledChanged(!lock);
		}
	}

	private void updateImageItem()
	{
		if(imageItem != null)
		{
			boolean isLoadImage = AppEngine.getAppEngine().getBrowserSettings().isLoadImage();
			// Only the icon follows the load-image setting; the item is always enabled.
			imageItem.setIconRes(isLoadImage ? R.drawable.menu_show_image: R.drawable.menu_no_image);
			
			boolean enable = true;
			imageItem.setEnabledState(enable);
			imageItem.onEnabledChanged(enable);
		}
	}

	private void updateUpdateItem()
	{
		if(updateItem != null)
		{
			// Shows the update_new icon when isNewVersion() is true, and the plain update icon
			// otherwise.
			boolean isNewVersion = AppEngine.getAppEngine().getStartupSettings().isNewVersion();
			updateItem.setIconRes(isNewVersion ? R.drawable.menu_update_new : R.drawable.menu_update);						
		}
	}
	
	private void updatePageItem()
	{
		if(pageItem != null)
		{
			// Enabled only when the menu is anchored to a BrowserWindow. The icon is on for any
			// fast-page value of 0 or more and off for negatives, so 0 gives on and -1 gives off.
			boolean enable = (anchorWindow != null && anchorWindow instanceof BrowserWindow);
			pageItem.setEnabledState(enable);
			pageItem.onEnabledChanged(enable);
			
			int page = AppEngine.getAppEngine().getBrowserSettings().getFastPageFavorite();
			pageItem.setIconRes(page >= 0 ? R.drawable.menu_page_on : R.drawable.menu_page_off);
		}
	}

	private void updateIgnoreHistoryItem()
	{
		if(ignoreHistoryItem != null)
		{
			boolean isIgnoreHistory = AppEngine.getAppEngine().getBrowserSettings().isIncognitoBrowse();
			ignoreHistoryItem.setTitleRes(R.string.menu_ignore_history);
			ignoreHistoryItem.setIconRes(isIgnoreHistory ? R.drawable.menu_foot_on : R.drawable.menu_foot_off);
		}
	}
	
	@Override
	public void show(MttWindow window) 
	{
		// A second show while visible is ignored. anchorWindow is set before initItems because
		// updateRefreshItem and updatePageItem read it.
		if(isShowing())
			return;

		anchorWindow = window;
			
		if(window != null)
			windowType = window.getMttWindowId();
		initItems();
		
		super.show(window);
		// The theme and orientation are applied after super.show, once the dialog is displayed.
		applyTheme(AppEngine.getAppEngine().getStartupSettings().getCurrentTheme());   
		updateOrientation();
	 }
}
