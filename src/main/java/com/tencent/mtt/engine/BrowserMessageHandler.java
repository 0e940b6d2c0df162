/*
 * Runs on the handler's thread and turns numbered messages (msg.what) into window-manager,
 * settings and lifecycle actions. Each case reads its own fields: most put a URL in obj and a load
 * policy in arg1 or arg2, narrowed to a byte. Several cases send special URLs to
 * AppEngine.handleUrlRequest instead of opening a window. Window id 100 and ids above 100 act as
 * two classes: the cases that touch back/forward, reload, zoom or the fast page panel act only
 * when the current window's id is above 100. Settings changes are sent as a fresh PageSettings
 * through the icon cache and then flushed with the history.
 */
package com.tencent.mtt.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.http.HttpCache;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.page.Page;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.home.Home;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttBrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;
import com.tencent.mtt.ui.window.WindowManager;

import java.util.List;

class BrowserMessageHandler extends Handler {
	final AppEngine browser;

	BrowserMessageHandler(AppEngine browser) {
		this.browser = browser;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Cases 1 and 23 share this body. arg2 carries the policy here, while the window-opening
		// cases below read it from arg1.
		case 1:// load url
		case 23:
			int tabId = msg.arg1;
			byte policy = (byte) msg.arg2;
			String url = (String) msg.obj;

			AppEngine.getInstance().getWindowManager()
					.loadUrl(tabId, policy, url);
			break;

		case 30: // loaded url in a specific page
			int tabId1 = msg.arg1;
			byte policy1 = (byte) msg.arg2;
			String url1 = (String) msg.obj;
			// A special URL never reaches a window, even though a tab id was given.
			if (UrlUtils.isSpecialUrl(url1))
				browser.handleUrlRequest(url1, policy1);
			else
				AppEngine.getInstance().getWindowManager()
						.loadUrlInWindow(tabId1, policy1, url1);
			break;

		case 2:
			String url3 = (String) msg.obj;
			byte policy3 = (byte) msg.arg1;
			if (UrlUtils.isSpecialUrl(url3))
				browser.handleUrlRequest(url3, policy3);
			else {
				WindowManager manager = AppEngine.getInstance().getWindowManager();
				// The window newWindow returns is added to recent tabs only here. Case 15 opens
				// one with the flag true and records nothing.
				AppEngine.getInstance().getPageManager().getRecentTabs()
						.add(manager.newWindow(url3, policy3, false));
			}
			break;
		case 15:
			String url4 = (String) msg.obj;
			byte policy4 = (byte) msg.arg1;
			if (UrlUtils.isSpecialUrl(url4))
				browser.handleUrlRequest(url4, policy4);
			else
				AppEngine.getInstance()
						.getWindowManager()
						.newWindow(url4, policy4, true);
			break;
		case 31:
		{
			// Cases 31 and 32 differ only in the last flag passed to newBackgroundWindow.
			String bgUrl = (String) msg.obj;
			byte bgPolicy = (byte) msg.arg1;
			if (UrlUtils.isSpecialUrl(bgUrl))
				browser.handleUrlRequest(bgUrl, bgPolicy);
			else
				AppEngine.getInstance().getWindowManager()
						.newBackgroundWindow(bgUrl, bgPolicy, false);
		}
			break;
		case 32:
		{
			String bgUrl = (String) msg.obj;
			byte bgPolicy = (byte) msg.arg1;
			if (UrlUtils.isSpecialUrl(bgUrl))
				browser.handleUrlRequest(bgUrl, bgPolicy);
			else
				AppEngine.getInstance().getWindowManager()
						.newBackgroundWindow(bgUrl, bgPolicy, true);
		}
			break;
		case 33:
			String url5 = (String) msg.obj;
			byte policy5 = (byte) msg.arg1;
			if (UrlUtils.isSpecialUrl(url5))
				browser.handleUrlRequest(url5, policy5);
			else {
				WindowManager mgr = AppEngine.getInstance().getWindowManager();
				MttWindow curWindow = mgr.getCurrentWindow();
				if (curWindow != null) {
					int winId = curWindow.getMttWindowId();
					// With the current window at id 100, a new window opens. Above 100, the URL
					// loads in the current window. A lower id or no current window drops the
					// request.
					if (winId == 100) {
						mgr.newWindow(url5, policy5, false);
					} else if (winId > 100) {
						mgr.loadUrl(winId, policy5, url5);
					}
				}

			}
			break;
		case 3: // open a window with the request data
			// The four LoadRequest fields are all used here. Case 43 reads only url and target.
			LoadRequest req = (LoadRequest) msg.obj;
			String url2 = req.url;
			RequestBody body = req.target;
			int tabId2 = req.tabId;
			boolean newWindow = req.newWindow;
			AppEngine.getInstance().getWindowManager()
					.openWindowWithData(tabId2, url2, body, newWindow);
			break;

		case 43:
		{
			LoadRequest req2 = (LoadRequest) msg.obj;
			String reqUrl = req2.url;
			RequestBody reqBody = req2.target;
			AppEngine.getInstance().getWindowManager()
					.loadUrlWithCallback(reqUrl, reqBody);
		}
			break;

		case 4:
			AppEngine.getInstance().getWindowManager().openWindow(100);
			break;
		case 5:
		{
			int windowId = msg.arg1;
			MttWindow current = AppEngine.getInstance().getWindowManager().getCurrentWindow();
			// The arg1 id must match the current window, so a back request from a window that is
			// no longer in front is ignored. Ids above 100 are cast to MttBrowserWindow.
			if (current != null && current.getMttWindowId() > 100 && current.getMttWindowId() == windowId)
				((MttBrowserWindow) current).goBack();
		}
			break;
		case 6:
		{
			int windowId = msg.arg1;
			MttWindow current = AppEngine.getInstance().getWindowManager().getCurrentWindow();
			if (current != null && current.getMttWindowId() > 100 && current.getMttWindowId() == windowId)
				((MttBrowserWindow) current).goForward();
		}
			break;
		case 7:
		{
			MttWindow current;
			WebPage page;
			// The assignment inside the condition runs only after the id test passes. A window
			// that is not a BrowserWindow leaves page null, so nothing reloads.
			if (browser.getWindowManager().getCurrentWindow().getMttWindowId() > 100
					&& (current = browser.getWindowManager().getCurrentWindow()) instanceof BrowserWindow)
				page = ((BrowserWindow) current).getWebPage();
			else
				page = null;
			if (page != null)
				page.reload();
		}
			break;
		case 10:
			AppEngine.getInstance().getWindowManager().openWindow(1);
			break;
		case 12:
			AppEngine.getInstance().getWindowManager().openWindow(4);
			break;
		case 13:
		{
			WindowManager manager = AppEngine.getInstance().getWindowManager();
			MttWindow current = manager.getCurrentWindow();
			// While the Home window is editing, this message only ends editing. Window 5 opens
			// only when there is no edit to end.
			if (current instanceof Home && ((Home) current).isEditing())
				((Home) current).exitEditing();
			else
				manager.openWindow(5);
		}
			break;

		case 20:
			int tabId3 = msg.arg1;
			// arg2 is the zoom value. It goes three places: the page settings sent out, the stored
			// scale, and scrollWebView together with the tab id from arg1.
			int caid = msg.arg2;
			PageSettings settings = new PageSettings();
			settings.setZoom(caid);
			AppEngine2.getInstance().getIconCache()
					.sendPageSettings(settings);

			browser.getSettings().setScale(caid);
			AppEngine2.getInstance().flushHistory();

			MttWindow w = browser.getWindowManager()
					.getCurrentWindow();
			int id = w.getMttWindowId();
			if (id > 100) {
				MttWindow bw = browser.getWindowManager()
						.getCurrentWindow();
				if (bw instanceof BrowserWindow)
					((BrowserWindow) bw).scrollWebView(tabId3,caid);
			}
			break;

		case 21:

			settings = new PageSettings();
			// Mute is read back from the stored settings, so it must be set before this message is
			// posted.
			settings.setMute(AppEngine.getInstance().getSettings()
					.isMuted());
			AppEngine2.getInstance().getIconCache()
					.sendPageSettings(settings);

			id = browser.getWindowManager().getCurrentWindow()
					.getMttWindowId();
			if (id > 100) {
				BrowserWindow browserWindow = (BrowserWindow) browser
						.getWindowManager().getCurrentWindow();
				browserWindow.reload();
			}

			AppEngine2.getInstance().flushHistory();
			break;

		case 37:
			browser.getWindowManager().openWindow(15);
			break;
		case 38:
			String message = (String) msg.obj;
			MttAlertDlgBuilder builder = new MttAlertDlgBuilder(browser.getActivity());
			builder.setMessage(message);
			builder.setTitle(R.string.info, R.drawable.dialog_select_icon);
			builder.setButton(R.string.ok, null);
			builder.create().show();
			break;
		case 39:
		{
			PageSettings ps = new PageSettings();
			// Only 0 and 1 set a mode. Any other arg1 sends settings with isNightModeChanged still
			// false, so night mode is left as is.
			if (msg.arg1 == 0)
			{
				ps.setNightMode(false);
			}
			if (msg.arg1 == 1)
			{
				ps.setNightMode(true);
			}
			AppEngine2.getInstance().getIconCache()
					.sendPageSettings(ps);
			break;
		}

		case 45:
			browser.getWindowManager()
					.closeAllFunctionWindows();
			browser.getWindowManager().dismissAllDialogs();
			break;
		case 41:
			String host = (String) msg.obj;
			
			// Only a URL whose host name is exactly "home" has an effect, and it opens window 100.
			// Any other host is ignored.
			String ShostName = UrlUtils.getHostName(host);  
			if ("home".equals(ShostName)) {
				browser.getWindowManager().openWindow(100);
			}
			
			break;
		case 42:
			boolean nightMode = AppEngine.getInstance().getSettings().isNightMode();
			browser.updateNightMode(nightMode);
			break;
		case 48:
			String url6 = (String) msg.obj;
			this.browser.startLoading(url6);
			break;
		case 49:
			String url7 = (String) msg.obj;
			this.browser.stopLoading(url7);
			break;
		case 111:

			id = msg.arg1;
			// arg1 only gates the action. The panel is shown on whichever window is current if
			// that is a BrowserWindow, with no check that its id matches arg1.
			if (id > 100) {
				MttWindow bw = browser.getWindowManager()
						.getCurrentWindow();
				if (bw instanceof BrowserWindow) {
					((BrowserWindow) bw).setFastPagePanelVisible(true);
				}
			}
			break;
		case 112:

			id = msg.arg1;
			if (id > 100) {
				MttWindow bw = browser.getWindowManager()
						.getCurrentWindow();
				if (bw instanceof BrowserWindow) {
					((BrowserWindow) bw).setFastPagePanelVisible(false);
				}
			}
			break;
		case 44:
			String hlurl = (String) msg.obj;
			byte btpolicy = (byte) msg.arg1;
			AppEngine.getInstance().getWindowManager()
					.openUrl(hlurl, btpolicy);
			break;
		
		case 999:
			// Before the activity finishes, one specific installed package from the open pages is
			// sent a service start. The HTTP cache entries are then cleared.
			browser.setVisible(false);
			List<Page> pages = (List<Page>) browser.getPageManager().getPageTabs().getPages();
	        for (Page page : pages)
	        {
	            if (page != null) {
	            	String pkg = page.getPackageName();
		            if (!(StringUtils.isEmpty(pkg))) {
		                 if (AppEngine.isPackageInstalled(pkg)) {
		                	 // Pages with no package name, or whose package is not installed, are
		                	 // skipped.
		                	 if ("com.microrapid.flash".equalsIgnoreCase(pkg)) {
		                		 String clazz = ".MessageListener";
		                		 browser.startService(pkg, clazz);
		                	 }
		                 }
		            }
	            }
	       
	        }
			((Activity) browser.context).finish();
			HttpCache.entries.clear();
			break;
		//custom message: release engine
		case 997:
			// The process is killed only once the engine has marked exit as requested. Otherwise
			// the message does nothing.
			if (AppEngine.getInstance().isExitRequested())
            {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
			break;
		case 998:
		{
			boolean js = false;
			// A null obj leaves the javascript flag false. A non-null obj must be a Boolean, or
			// the cast throws.
			if (null != msg.obj)
			{
				js = (Boolean) msg.obj;
			}
			boolean mute = (msg.arg1 == 1);
			
			browser.getSettings().apply(js, mute);
			
			boolean night = AppEngine.getInstance().getSettings().isNightMode();
			browser.updateNightMode(night);
			
			// The same flag given to apply as javascript also turns full screen on or off.
			AppEngine.getInstance().getWindowManager().setFullScreen(js);
		}
			break;
		default:
			break;

		}
	}
}
