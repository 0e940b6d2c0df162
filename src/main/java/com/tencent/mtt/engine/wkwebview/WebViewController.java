/*
 * Builds and owns one WKWebView together with its chrome client, page client and download
 * listener, all of which call back into this controller, and presents the view to the browser as a
 * WebPage. The constructor sets up JavaScript, zoom, storage, caches and a branded user agent,
 * then registers the settings with WebSettingsManager. release undoes that registration, clears
 * the listeners and destroys the view, so the controller must not be used afterwards. Loads go
 * through loadUrlInternal, which fixes the URL, stores it and chooses a user agent for the site;
 * the capture methods draw the page picture into RGB_565 bitmaps.
 */
package com.tencent.mtt.engine.wkwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngineImpl;
import com.tencent.mtt.engine.BrowserListener;
import com.tencent.mtt.engine.WebPage;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.engine.settings.BrowserSettings;
import com.tencent.mtt.engine.settings.WebSettingsManager;
import com.tencent.mtt.file.storage.UrlUtils;

public class WebViewController implements WebPage, WebViewPage {

	private Context context;
	private PageViewClient webClient;
	private WKWebChromeClient chromeClient;
	private WKWebView webView;
	/**
	 * The last URL that was loaded or reported finished. getUrl and reload fall back to it while
	 * the view reports no URL.
	 */
	private String currentUrl;
	/**
	 * The body text the page sends back after each finished load, read by the Evernote menu
	 * action; it stays empty until the first text arrives.
	 */
	public  String pageSource = "";
	/**
	 * The branded agent built in the constructor; updateUserAgent restores it for sites that have
	 * no special agent.
	 */
	private String defaultUserAgent;
	
	public WebViewController(Context context){
		
		webView = new WKWebView(context);
		
		// 接受callback接口所提供的方法的执行
		this.webView.setCallback(this);
		WebView.enablePlatformNotifications();
		
		this.chromeClient = new WKWebChromeClient(this);
		this.webClient = new PageViewClient(this);
		this.webView.setWebChromeClient(chromeClient);
		this.webView.setWebViewClient(webClient);
		this.webView.setVerticalScrollbarOverlay(true);
		this.webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 900));

		this.webView.setDownloadListener(new DownloadStartListener(this));
		
		this.context=context;
		
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginsEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true );
        settings.setBuiltInZoomControls(true );
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true );
        settings.setNeedInitialFocus(false);
        settings.setLoadWithOverviewMode(true);
        
        BrowserSettings browserSettings=AppEngineImpl.getInstance().getBrowserSettings();
        settings.setLoadsImagesAutomatically(browserSettings.isLoadImage());
        
        
        WebSettingsManager settingsManager=WebSettingsManager.getInstance();
        settingsManager.setIncognitoBrowse(browserSettings.isIncognitoBrowse());
        
		// 初始化存储机制
		if (AppEngineImpl.getSdkVersion() >= 5)
			initDatabase(context, settings);
		
	    if (AppEngineImpl.getSdkVersion() >= 7) {
	    	initAppCache(context, settings);
		}
		
		StringBuilder agent = new StringBuilder();
		// For example, a default agent containing "Android" becomes "MQQBrowser/3.2/" followed by
		// that agent. When "android" appears nowhere in it, in any letter case, "Android/" is
		// inserted after the version.
		agent.append("MQQBrowser").append("/").append("3.2").append('/');
		String defaultUA = settings.getUserAgentString();
		if (!defaultUA.toLowerCase().contains("android")) {
			agent.append("Android").append('/');
		}
		agent.append(defaultUA);
		settings.setUserAgentString(agent.toString());
		this.defaultUserAgent = agent.toString();
		
		// This is registered last, once the agent and the other settings are in place; release
		// detaches the same settings object.
		settingsManager.attachObserver(settings);
		
	}
	
	public WKWebView getWebView(){
		return this.webView;
	}
	
	//初始化数据库
	private void initDatabase(Context context, WebSettings settings) {
		try {
			 
			settings.setDatabaseEnabled(true);

			settings.setGeolocationEnabled(true);
			settings.setDatabasePath(new String(context.getFilesDir()

			.getPath()

			+ "/app_database"));
			settings.setGeolocationDatabasePath(new String(context
					.getFilesDir().getPath() + "/app_geolocationdatabase"));
		
		} catch (Exception e) {

		}

	}
	
	//初始化HTML5缓存数据库
	private void initAppCache(Context context, WebSettings settings) {

		try {

			settings.setAppCacheEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setAppCacheMaxSize(Long.MAX_VALUE);

			settings.setAppCachePath(new String(context.getFilesDir().getPath()

			+ "/app_cache"));

		} catch (Exception e) {

		}
	}
	
	public void setListener(BrowserListener listener){
		
		// Passing null, as release does, silences all three event sources together.
		this.chromeClient.setListener(listener);
		this.webClient.setListener(listener);
		this.webView.onNavigationEvent(listener);
	}
	
	@Override
	public boolean canGoBack() {
		return this.webView.canGoBack();
	}

	@Override
	public boolean canGoForward() {
		return this.webView.canGoForward();
	}

	
	public void release() {
		
		// Detaching happens first, while the view is still alive. Listeners and clients are
		// cleared before destroy, and the fields are set to null afterwards, so later calls that
		// touch the view fail with NullPointerException.
		WebSettingsManager.getInstance().detachObserver(this.webView.getSettings());

		this.chromeClient.setListener(null);
		this.webClient.setListener(null);
		this.webView.onNavigationEvent(null);
		this.webView.setWebChromeClient(null);
		this.webView.setWebViewClient(null);
		
		this.webView.clearCache(true);
		this.webView.destroy();
		
		this.chromeClient=null;
		this.webClient=null;
		this.webView=null;
	}

	@Override
	public View getContentView() {
		return this.webView;
	}

	@Override
	public String getTitle() {
		return this.webView.getTitle();
	}

	@Override
	public String getUrl() {
		// The view's own URL takes priority; while it is null, the last requested or finished URL
		// is returned.
		String url = this.webView.getUrl();
		if (url == null) {
			url = this.currentUrl;
		}
		return url;
	}

	@Override
	public void pause() {
		this.webView.goBack();
	}

	@Override
	public void resume() {
		this.webView.goForward();
	}

	@Override
	public void loadUrl(String url) {
		loadUrlInternal(url, (byte) 101, true);
	}
	
	@Override
	public void setPageOption(String url, byte destroyType) {
		loadUrlInternal(url, destroyType, true);
	}

	public void loadUrlInternal(String url,byte destroyType,boolean resetTime){
		String newUrl = url;

		// Feedback-page URLs get extra parameters from the browser settings before the URL is
		// fixed.
		if(newUrl.contains("http://imtt.qq.com.hk/g/feedback.jsp")){
			newUrl=AppEngineImpl.getInstance().getBrowserSettings().addParamsToUrl(newUrl);
		}
		
		//根据网址修改userAgent
		String resultUrl = UrlUtils.fixUrl(newUrl);
		// The fixed URL is stored before the agent is chosen, so getUrl and reload have it even
		// while the view reports none.
		this.currentUrl = resultUrl;
		updateUserAgent(this.currentUrl);

		this.webView.loadUrl(resultUrl);
	}
	
	private void updateUserAgent(String newUrl) {
		// These are substring tests on the whole URL, and the first match wins. Hosts in the first
		// group get the mobile agent and hosts in the second group get getOperaMobileUserAgent.
		// Any other URL gets the branded default back, except URLs containing m.youtube.com.
		if (newUrl.contains("m.getjar.com")
				|| newUrl.contains(".yatra.com")) {
			this.webView.getSettings().setUserAgentString(WebSettingsManager.getMobileUserAgent());
		} else if (newUrl.contains("m.yahoo.com")
				|| newUrl.contains(".opera.com")
				|| newUrl.contains(".orkut.com")
				|| newUrl.contains(".crictime.com")
				|| newUrl.contains(".rediff.com")
				|| newUrl.contains(".mobile9.com")
				|| newUrl.contains("m.ebuddy.com")
				|| newUrl.contains(".ifeng.com")
				|| newUrl.contains("qutechat.com")
				|| newUrl.contains(".bookmyshow.com")
				|| newUrl.contains(".blog.z.qq.com")
				|| newUrl.contains("click.buzzcity.net")
				|| newUrl.contains("m.jamsked.com")) {
			this.webView.getSettings().setUserAgentString(WebSettingsManager.getOperaMobileUserAgent());
		} else if (!newUrl.contains("m.youtube.com")) {
			// BrowserWindow.onUrlLoading picks the m.youtube.com agent once per window; it stays.
			this.webView.getSettings().setUserAgentString(this.defaultUserAgent);
		}
		Log.d("WKWebView", "QB UA === " + webView.getSettings().getUserAgentString());
	}

	@Override
	public boolean pageDown(boolean toBottom) {
		return this.webView.pageDown(toBottom);
	}

	@Override
	public boolean pageUp(boolean toTop) {
		return this.webView.pageUp(toTop);
	}

	@Override
	public void reload() {
		// When the view has no URL there is nothing for it to repeat, so the stored URL is loaded
		// instead.
		if (webView.getUrl() == null) {
			webView.loadUrl(this.currentUrl);
		} else {
			webView.reload();
		}
	}

	@Override
	public void stopLoading() {
		this.webView.stopLoading();
	}

	public int getViewWidth() {
		int width = this.webView.getWidth();
		// A width of zero means the view has not been laid out, so the UI controller's
		// getPage(100) supplies the size; getViewHeight uses the same fallback.
		if (width == 0) {
			width = AppEngineImpl.getInstance().getUiController()
					.getPage(100).getWidth();
		}

		return width;
	}

	public int getViewHeight() {
		int Height = this.webView.getHeight();
		if (Height == 0) {
			Height = AppEngineImpl.getInstance().getUiController()
					.getPage(100).getHeight();
		}

		return Height;
	}

	public void layoutIfNeeded() {
		int height = webView.getWidth();
		int width = webView.getHeight();
		// When either side is zero, the view is laid out at the fallback size so that a capture of
		// a view that was never shown has a nonzero area.
		if (height == 0 || width == 0) {
			webView.layout(0, 0, getViewWidth(), getViewHeight());
		}
	}

	@Override
	public Bitmap captureBitmap(int width, int height) {
		Bitmap bitmap = null;
		float scale;
		
		if (webView.getWidth() == 0 || webView.getHeight() == 0) {
			webView.layout(0, 0, getViewWidth(), getViewHeight());
		}
		
		try {
			Picture snap= webView.capturePicture();
			if (snap == null) {
				return null;
			} else {
				
				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);

				float ratioDest = (float) width / (float) height;
				float ratioSrc = (float) snap.getWidth()
						/ (float) snap.getHeight();

				int viewHeight = getViewHeight();
				int viewWidth = getViewWidth();

				int snapWidth;
				int snapHeight;
				
				// Each snap dimension is the smaller of the picture's and the view's. For example,
				// a 480x3000 picture in a 480x800 view gives 480x800.
				snapWidth = viewWidth;
				if (snap.getWidth() < viewWidth)
					snapWidth = snap.getWidth();

				snapHeight = viewHeight;
				if (snap.getHeight() < viewHeight)
					snapHeight = snap.getHeight();
				
				// 想要的DEST图为竖图，但是抓取的图比DEST图宽，那么要按高来进行缩放
				if (ratioDest < 1.0f && ratioSrc > 1.0f)
					scale = (float) height / (float) snapHeight;
				else
					scale = (float) width / (float) snapWidth;

				// Example: for a 200x300 target and an 800x480 picture in a 480x800 view, the snap
				// is 480x480. The target is tall and the picture wide, so the scale is 300/480 =
				// 0.625. In every other case the scale is the width over the snap width, here
				// 200/480.
				Canvas canvas = new Canvas(bitmap);
				canvas.scale(scale, scale);
				
				TypedValue  tv = new TypedValue ();
				this.context.getTheme().resolveAttribute(R.attr.mtt_browser_bg, tv, true);
				// The theme attribute mtt_browser_bg supplies the colour that fills the bitmap
				// before the picture is drawn over it.
				canvas.drawColor(this.context.getResources().getColor(tv.resourceId));

				snap.draw(canvas);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			AppEngineImpl.getInstance().handleOutOfMemory(0);
			return null;
		}

		return bitmap;
	}

	@Override
	public Bitmap captureBitmapDefault(int width, int height) {
		return captureBitmap(width, height);
	}

	@Override
	public Bitmap captureScaledBitmap(int width, int height, float dSCale) {
		Bitmap bitmap = null;
		// A negative scale returns null. Otherwise the caller's scale is used as given and no
		// layout is forced; for example, 0.25 draws a page 960 pixels wide into 240 pixels.
		if (dSCale < 0)
			return null;

		try {
			Picture snap = webView.capturePicture();
			if (snap == null) {
				return null;
			}else {
				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);

				Canvas canvas = new Canvas(bitmap);
				canvas.scale(dSCale, dSCale);

				TypedValue  tv = new TypedValue ();
				this.context.getTheme().resolveAttribute(R.attr.mtt_browser_bg, tv, true);
				
				// Antialiasing, bitmap filtering and dithering are added to smooth the downscaled
				// picture; captureBitmap draws without this filter.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
								| Paint.DITHER_FLAG));
				canvas.drawColor(this.context.getResources().getColor(tv.resourceId));

				snap.draw(canvas);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			AppEngineImpl.getInstance().handleOutOfMemory(0);
			return null;
		}

		return bitmap;
	}

	@Override
	public void addJavascriptInterface(String interfaceName, RequestBody arg1) {
	}

	public void setCurrentUrl(String url) {
		// A null URL leaves the stored URL unchanged.
		if (url != null) {
			this.currentUrl = url;
		}
	}

	public void setEnabledFlag(boolean bEnabled) {
		this.webView.setAutoHideZoom(bEnabled);
	}

	public void onGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
	}

	public void onGeolocationHide() {
	}
	
	public void addJsInterface(Object obj, String interfaceName) {
		this.webView.addJavascriptInterface(obj, interfaceName);
	}
	
	public void loadHtmlData(String data, String mimeType,
			String encoding) {
		// The data always loads as UTF-8 HTML, whatever mimeType and encoding say, with a fixed
		// base directory on the SD card so that relative paths resolve there.
		webView.loadDataWithBaseURL("file:///sdcard/images/photo/", data,
				"text/html", "utf-8",null);
	}
}
