/*
 * Holds the process-wide browser engine state built around one Android context: lazily created
 * managers for settings, windows, downloads, search, bookmarks and history, plus plain UI flags
 * that other classes read and write. Start-up runs setContext, then init, then initCore, and
 * initialize does all three in that order. init sets up the toast and connectivity managers and
 * AppEngine2, and marks the context attached. initCore opens the history and bookmark databases,
 * creates the managers and the BrowserMessageHandler, and registers callbacks. Page loads,
 * refreshes and exit requests become numbered messages sent to that handler, and most of them are
 * dropped while it is null. Many methods are aliases forwarding to the same members, and
 * releaseAll tears the core down.
 */
package com.tencent.mtt.engine;

import MTT.UpdateRsp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evernote.client.oauth.android.EvernoteSession;
import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.DeviceConfig;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.database.DatabaseManager;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.engine.bookmarks.BookmarkManager;
import com.tencent.mtt.engine.data.HistoryManager;
import com.tencent.mtt.engine.callbacks.CallbackRunner;
import com.tencent.mtt.engine.callbacks.HandlerCallbackRunner;
import com.tencent.mtt.engine.downloadmanager.DownloadStore;
import com.tencent.mtt.engine.history.HistoryDatabase;
import com.tencent.mtt.engine.http.ErrorPages;
import com.tencent.mtt.engine.net.HttpClientManager;
import com.tencent.mtt.engine.push.PushManager;
import com.tencent.mtt.engine.recommendsites.RecommendManager;
import com.tencent.mtt.engine.session.BrokerSession;
import com.tencent.mtt.engine.settings.BrowserSettings;
import com.tencent.mtt.engine.settings.SearchEngineManager;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.engine.settings.WebSettingsManager;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.engine.image.SpeedDialManager;
import com.tencent.mtt.engine.stats.StatsRecorder;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.engine.wkwebview.WebViewPage;
import com.tencent.mtt.player.PlayerHelper;
import com.tencent.mtt.player.QbUrlParser;
import com.tencent.mtt.ui.FilePicker;
import com.tencent.mtt.ui.Folder;
import com.tencent.mtt.ui.ShortcutInstaller;
import com.tencent.mtt.ui.SplashInitializer;
import com.tencent.mtt.ui.dialog.FontSizeMenu;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuWithTitle;
import com.tencent.mtt.ui.home.FastLinks;
import com.tencent.mtt.ui.multiwindow.MultiWindowDialog;
import com.tencent.mtt.ui.optionmenu.OptionMenu;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;
import com.tencent.mtt.ui.window.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * Eagerly created singleton; the private constructor leaves every manager null until the init
 * methods or the lazy getters fill it in, so callers reach it only through getInstance or one of
 * its static aliases.
 */
public class AppEngine {

    /**
     * Start-up action read by handleIntent: 0, 1, 2, 4 and 5 each select a branch there, and any
     * other value, such as this initial 9 or 3, makes handleIntent do nothing. isLaunchModeAllowed
     * is false only for 3.
     */
    private int launchMode = 9;
    private boolean paused = false; // 是否进入后台
    /**
     * Plain flag written by setEngineFlag and setReady; within this class it is only returned by
     * isEngineFlag.
     */
    private boolean engineFlag = false;
    
    private boolean settingFlag = false;
    /**
     * Assigned once when the class loads and private, so getInstance and all its aliases return
     * this same non-null object.
     */
    private static AppEngine instance = new AppEngine();
    /**
     * Raw list of Folder objects supplied through setFolders or setStartPageFolders; updateFolder
     * iterates it without a null check, so it must be set first.
     */
    private List folders;
    /**
     * Starts true; setVisible and setUiEnabled overwrite it and isUiEnabled returns it.
     */
    private boolean uiEnabled = true;
    /**
     * The context every lazy getter builds from. Several methods cast it to Activity or
     * MainActivity, so it is expected to be the main activity; it is assigned only through
     * setContext.
     */
    Context context;
    /**
     * Last state passed to setNetworkAvailable. Because it starts at true, a first report of true
     * changes nothing and a first report of false shows the network-down toast.
     */
    private boolean networkAvailable = true;
    private SplashInitializer splashInitializer;
    /**
     * Intent whose data string handleDataIntent opens or searches; it is cleared once handled, but
     * kept when its data string is empty.
     */
    private Intent dataIntent;
    /**
     * Intent checked by handleIntent's mode 4 for the shortcut action; clearShortcutIntent empties
     * it after use.
     */
    private Intent shortcutIntent;
    /**
     * Monitor used only by clearShortcutIntent when it drops shortcutIntent.
     */
    private Object lock = new Object();
    /**
     * Created in initCore around the caller's handler, with the bookmark and history databases,
     * the picture cache, AppEngine2's listeners and the search engine manager registered on it.
     */
    HandlerCallbackRunner handlerRunner;

    /**
     * Target of every numbered message this class sends; null until initCore or getUiHandler
     * creates it, and the send methods that test it do nothing before then.
     */
    private BrowserMessageHandler messageHandler;
    /**
     * Copied from the startup settings' shouldShowUpdate321 in initCore, false before that.
     */
    private boolean initialized = false;
    private RecommendManager recommendManager;
    private PushManager pushManager;
    private FilePicker filePicker;
    private WindowManager windowManager;
    private HistoryDatabase historyDatabase;
    private BookmarkManager bookmarkManager;
    SpeedDialManager speedDialManager;
    private BrowserSettings browserSettings;
    private StartupSettings startupSettings;
    private DownloadStore downloadStore;
    private SearchEngineManager searchEngineManager;
    /**
     * Built in initCore and handed to AppEngine2 for its update listeners; releaseAll runs it
     * without a null check, so releaseAll needs initCore to have run.
     */
    private CallbackRunner callbackRunner;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoView videoView;
    private ToastManager toastManager;
    private ConnectivityManager connectivityManager;
    private PlayerHelper playerHelper;
    private CharSequence pendingText;
    private Bitmap cachedBitmap;

    private int errorCode;
    private String pendingUrl;
    private EvernoteSession evernoteSession;
    private boolean contextAttached; // 上下文是否初始化
    
    /**
     * Plain holder for setPageLink and getPageLink; nothing else here reads it.
     */
    String pageLink = null;
    private AppEngine() {
    }
    
    

    /**
     * Only stores the flag; setRunning, onActivityResume and onActivityPause all write it through
     * this method.
     */
    public void setPaused(boolean paused) {

        this.paused = paused;
    }

    /**
     * 设置引擎使用的上下文
     * 
     * @param context
     */
    public void setContext(Context context) {
        // Managers already built from an earlier context are kept; setMainActivity first drops the
        // splash initializer and window manager when the old activity is destroyed, so those two
        // are rebuilt for the new one.
        this.context = context;
    }
    
    public void setEvernoteSession(EvernoteSession evernoteSession){
    	this.evernoteSession = evernoteSession;
    }
    
    public EvernoteSession getEvernoteSession(){
    	return evernoteSession;
    }
    
    public void setPendingUrl(String url){
    	pendingUrl = url;
    }
    public String getPendingUrl(){
    	return pendingUrl;
    }
    public void setErrorCode(int errorCode){
    	this.errorCode = errorCode;
    }
    public int getErrorCode(){
    	return errorCode;
    }

    public boolean isPaused() {
       
        return paused;
    }
    
    public static  AppEngine getInstance() {
        return instance;
    }
    
    public void setEngineFlag(boolean flag){
        this.engineFlag = flag;
        
    }
    public boolean isEngineFlag(){
        return engineFlag;
        
    }
    
    public void setSettingFlag(boolean flag){
        this.settingFlag = flag;
    }
    public boolean isSettingFlag(){
        return settingFlag;
    }
    /**
     * Static shortcut to the companion singleton AppEngine2, which init and initCore also set up.
     */
    public static AppEngine2 getEngine2() {
        return AppEngine2.getInstance();
    }

    /**
     * 进程初始化
     * 
     * @param context
     * @param messageHandler
     */
    public void init(Context context, Handler messageHandler) {

        // The toast manager is built from the field context, not from the argument, so setContext
        // must run before init; initialize calls them in that order.
        toastManager = new ToastManager(this.context);
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // contextAttached is set only after AppEngine2 has been initialized, and handleIntent does
        // nothing while it is false.
        AppEngine2.getInstance().init(context, messageHandler);
        this.markContextAttached(context);
        // getStartupSettings returns null without a context, so this line also needs setContext to
        // have run; the DeviceConfig.detectArmv7 result is stored only when shouldShowUpdate321 is
        // true.
        if (this.getStartupSettings().shouldShowUpdate321()) {
            boolean inArmv7 = DeviceConfig.detectArmv7();
            getStartupSettings().setArmv7(inArmv7);
        }

    }

    /**
     * 核心数据结构初始化
     * 
     * @param handler 消息
     */
    public void initCore(Handler handler) {

        // 初始化全局环境
        WebSettingsManager.getInstance().initEngine(this.context);
        AppEngine2.getInstance().attachContext(this.context);
        // Both databases are opened here, before handlerRunner registers them as callbacks further
        // down.
        DatabaseManager.getHistoryDatabase().open(this.context);
        DatabaseManager.getBookmarkDatabase().open(this.context);

        // 快速入口
        speedDialManager = new SpeedDialManager();
        // 后台线程初始化
        Thread thread = new BackgroundInitThread(this);
        // BackgroundInitThread runs alongside the rest of this method, so the managers created
        // below are not yet assigned when it starts.
        thread.start();

        // 提供默认参数
        BrowserSettings browserSettings = getBrowserSettings();
        // A PageSettings is filled from the stored browser and startup settings and handed to
        // AppEngine2's icon cache below.
        PageSettings pageSettings = new PageSettings();
        pageSettings.setMute(browserSettings.isLoadImage());
        pageSettings.setTextSize(getStartupSettings().getCurrentTheme());
        pageSettings.setNightMode(browserSettings.isUnsupportedFeature());
        pageSettings.setZoom(browserSettings.getFontSize());
        // Reads the field directly; it is non-null here only because getStartupSettings was called
        // a few lines above.
        initialized = startupSettings.shouldShowUpdate321();

        AppEngine2.getInstance().getIconCache().setPageSettings(pageSettings);
        // AppEngine2 reports to this engine through the ListenerForwarder wrapping it.
        AppEngine2.getInstance().setListener(new ListenerForwarder(this));

        // 消息
        messageHandler = new BrowserMessageHandler(this);
        // 搜索引擎管理
        searchEngineManager = new SearchEngineManager();
        // 下载管理
        downloadStore = new DownloadStore();
        // 文件选择
        filePicker = new FilePicker((Activity)context);
        // 历史记录
        historyDatabase = new HistoryDatabase();
        // 书签
        bookmarkManager = new BookmarkManager();
        // 创建分发器
        handlerRunner = new HandlerCallbackRunner(handler);
        handlerRunner.addCallback(DatabaseManager.getBookmarkDatabase());
        handlerRunner.addCallback(DatabaseManager.getHistoryDatabase());
        handlerRunner.addCallback(PictureCache.getInstance());
        AppEngine2.getInstance().registerListeners(handlerRunner);
        handlerRunner.addCallback(searchEngineManager);
        // new Handler() binds to the calling thread's Looper, so initCore must run on a thread
        // that has one; ThreadStarter runs once the current work on that thread returns.
        new Handler().post(new ThreadStarter(this));

        // 其他监听事件
        callbackRunner = new CallbackRunner();
        // The update listeners AppEngine2 registers here are the ones releaseAll later runs
        // through callbackRunner.
        AppEngine2.getInstance().registerUpdateListeners(callbackRunner);

    }

    /**
     * 返回启动页初始化对象
     * 
     * @return 启动页初始化对象
     */
    public SplashInitializer getSplashInitializer() {
        // Created once per engine and only when a context exists; otherwise null is returned and
        // the next call tries again. setMainActivity resets it so the next call builds it for the
        // new activity.
        if (splashInitializer == null) {
            if (context != null) {
                splashInitializer = new SplashInitializer(context);
            }
        }
        return splashInitializer;
    }

    /**
     * 返回消息接口（初始化）
     * 
     * @return 消息
     */
    public Handler getUiHandler() {
        // Lets callers get a handler before initCore; initCore then assigns a new
        // BrowserMessageHandler to the same field.
        if (messageHandler == null) {
            messageHandler = new BrowserMessageHandler(this);
        }
        return messageHandler;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 清理所有资源（退出）
     */
    public void releaseAll() {

        // 清除图文菜单
        OptionMenu.showGrid().dismissImmediately();
        // 删除翻转窗口
        MultiWindowDialog.getInstance().destroy();
        // Needs initCore to have run, since callbackRunner is used directly.
        callbackRunner.run();

        AppEngine2.getInstance().cancelTasks();

        // 释放下载窗口资源
        getDownloadStore().release();
        // 注销书签监听
        getBookmarkManager().unregisterObserver();
        // 清除HttpClient连接
        HttpClientManager.shutdown();

        // The databases are closed last, after the download store, the bookmark observer and the
        // HTTP connections have been released; initCore opened them.
        DatabaseManager.getBookmarkDatabase().close();
        DatabaseManager.getHistoryDatabase().close();

    }

    /**
     * 返回控制Activity
     * 
     * @return
     */
    public MainActivity getMainActivity() {
        // Null without a context; a context that is not a MainActivity throws ClassCastException.
        return context == null ? null : (MainActivity) context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * These context shortcuts call getContext() directly and throw NullPointerException before
     * setContext.
     */
    public File getFilesDir() {
        return getContext().getFilesDir();
    }

    public File getCacheDir() {
        return getContext().getCacheDir();
    }

    public AssetManager getAssets() {
        return getContext().getAssets();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    /**
     * 根据资源id 获取位图
     * 
     * @param resourceId
     * @return 位图
     */
    public Bitmap decodeResource(int resourceId) {
        // Without a context there are no resources to decode from, so null is returned.
        if (context == null)
            return null;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resourceId);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the bitmap cache is recycled without a toast (id 0) and null is
            // returned; the decode is not retried.
            recycleAndGc(0);
        }
        return null;
    }

    /**
     * 返回搜索引擎管理
     * 
     * @return
     */
    public SearchEngineManager getSearchEngineManager() {

        // Built lazily here if requested before initCore; initCore assigns its own instance
        // unconditionally.
        if (searchEngineManager == null) {
            searchEngineManager = new SearchEngineManager();
        }

        return searchEngineManager;
    }

    /**
     * 返回背景
     * 
     * @param resid
     * @return
     */
    public Drawable getDrawable(int resid) {
        // Needs a context; there is no null check here, unlike decodeResource.
        return context.getResources().getDrawable(resid);
    }

    /**
     * 获取窗口管理器
     * 
     * @return
     */
    public WindowManager getWindowManager() {
        // Built once from the context cast to Activity; setMainActivity sets it back to null so
        // the next call creates one for the new activity.
        if (windowManager == null)
            windowManager = new WindowManager((Activity) context);
        return windowManager;
    }

    /**
     * 返回历史数据库
     * 
     * @return
     */
    public HistoryDatabase getHistoryDatabase() {
        // Null until initCore creates it; the same holds for the bookmark manager, speed dial
        // manager and file picker getters below.
        return historyDatabase;
    }

    /**
     * 返回bookmarkmanager
     * 
     * @return
     */
    public BookmarkManager getBookmarkManager() {
        return bookmarkManager;
    }

    /**
     * 
     * 返回快速入口
     * 
     * @return
     */
    public SpeedDialManager getSpeedDialManager() {
        return speedDialManager;
    }

    /**
     * 获取 浏览器设置对象
     * 
     * @return
     */
    public BrowserSettings getBrowserSettings() {
        // With no context this returns null and tries again on the next call; once built, the
        // object keeps the context it was created with.
        if (browserSettings == null) {
            if (context != null) {
                browserSettings = new BrowserSettings(context);
            }
        }
        return browserSettings;
    }

    /**
     * 获取 启动设置
     * 
     * @return
     */
    public StartupSettings getStartupSettings() {
        if (startupSettings == null) {
            if (context != null) {
                startupSettings = new StartupSettings(context);
            }
        }
        return startupSettings;
    }

    /**
     * Built lazily from the context the first time it is requested with one set.
     */
    public PushManager getPushManager() {
        if (pushManager == null) {
            if (context != null) {
                pushManager = new PushManager(context);
            }
        }

        return pushManager;
    }

    /**
     * Built lazily here or by initCore; initCore replaces it with a new instance either way.
     */
    public DownloadStore getDownloadStore() {
        if (downloadStore == null) {
            downloadStore = new DownloadStore();
        }
        return downloadStore;
    }

    /**
     * 返回推荐
     * 
     * @return
     */
    public RecommendManager getRecommendManager() {
        // Created on first request and kept for the life of the engine.
        if (recommendManager == null) {
            recommendManager = new RecommendManager();
        }
        return recommendManager;
    }

    /**
     * 返回文件选择器
     * 
     * @return
     */
    public FilePicker getFilePicker() {
        return filePicker;
    }

    /**
     * 获取屏幕宽 （像素）
     * 
     * @return
     */
    public int getScreenWidth() {
        // Width in pixels of the default display in its current rotation, taken from the window
        // service of the context.
        int width = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 获取屏幕高 （像素）
     * 
     * @return
     */
    public int getScreenHeight() {
        int height = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * 横屏返回 3，竖屏返回 2
     */
    public int getScreenOrientation() {
        // Only a strictly smaller height counts as landscape: 800 wide by 480 high gives 3, while
        // 480 by 800 or a square display gives 2.
        int width = getScreenWidth();

        int height = getScreenHeight();

        if (height < width)
            return 3;
        else
            return 2;

    }

    /**
     * The argument is ignored; only the flag checked by handleIntent is set.
     */
    private void markContextAttached(Context context) {
        contextAttached = true;
    }

    public static int getSdkVersion() {
        // Parses the string field Build.VERSION.SDK, e.g. "8" gives 8.
        return Integer.parseInt(Build.VERSION.SDK);
    }

    /**
     * 设置下次启动动作
     * 
     * @param launchMode
     */

    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    /**
     * 重置启动模式
     */
    public void resetLaunchMode() {
        // 0 is the plain mode in handleIntent, which opens window 100 only when a new window is
        // asked for.
        this.launchMode = 0;
    }

    /**
     * 启动方式
     * 
     * @return
     */
    public boolean isLaunchModeAllowed() {
        return launchMode != 3;
    }

    /**
     * 处理传入的信息
     * 
     * @param intent 消息
     * @param alwaysNewWindow 是否是新窗口
     */
    public void handleIntent(Intent intent, boolean alwaysNewWindow) {
        // Goes through getInstance, which is this same object, so the lazily built window manager
        // is shared.
        WindowManager windowManager = AppEngine.getInstance().getWindowManager();

        // Nothing happens before init has marked the context attached.
        if (contextAttached) {

            // Only modes 0, 1, 2, 4 and 5 act; any other mode, including the initial 9, leaves the
            // intent untouched.
            switch (launchMode) {
                case 0:
                    if (alwaysNewWindow)
                        windowManager.openWindow(100);
                    break;
                case 1:
                    windowManager.openWindow(100);
                    notifyRefreshAll();
                    break;
                case 2:
                    notifyRefreshAll();
                    break;
                // Runs when the incoming intent's flags equal the given constant exactly, or when
                // the stored shortcut intent carries the shortcut action; then launchMode falls
                // back to 0 so later intents take the mode 0 path.
                case 4:
                    // handle searchbar shortcut
                    if ((intent != null && intent.getFlags() == 268369921)
                            || (shortcutIntent != null && "com.tencent.international.QQBrowser.action.SHORTCUT"
                                    .equals(shortcutIntent.getAction()))) {
                        launchMode = 0;
                        if (shortcutIntent != null && "com.tencent.international.QQBrowser.action.SHORTCUT"
                                .equals(shortcutIntent.getAction())) {
                            // Only the shortcut-action case records user behavior 133.
                            getEngine2().getDownloadManager().recordUserBehavior(133);
                        }
                        clearShortcutIntent();
                    }
                    // handleDataIntent runs on every mode 4 call, whether or not the shortcut test
                    // matched.
                    handleDataIntent(alwaysNewWindow);
                    break;
                case 5:
                    // Builds an update response from the intent's mark, url and text extras, opens
                    // window 100, clears the update flag in the startup settings and passes the
                    // response to AppEngine2's update checker with true.
                    if (intent != null) {
                        // 为当前窗口开启升级窗口
                        UpdateRsp rsp = new UpdateRsp();
                        rsp.type = 1;
                        rsp.mark = intent.getStringExtra("mark");
                        rsp.url = intent.getStringExtra("url");
                        rsp.text = intent.getStringExtra("text");

                        windowManager.openWindow(100);
                        startupSettings.setUpdate(false);
                        AppEngine2.getInstance().getUpdateChecker().setUpdateInfo(rsp, true);
                    } else {
                        // Without an intent, mode 5 only opens window 100.
                        windowManager.openWindow(100);
                    }
                    break;
            }
        }
    }

    /**
     * 开启新窗口并处理传入的信息
     * 
     * @param alwaysNewWindow
     */
    private void handleDataIntent(boolean alwaysNewWindow) {
        // Does nothing when no data intent is stored.
        if (dataIntent != null) {
            String url;

            url = dataIntent.getDataString();
            String method = null, urlVars = null;
            Bundle bundle = dataIntent.getExtras();
            // Optional extras: "method" selects how the data string is opened, "urlVars" is read
            // alongside it.
            if (bundle != null) {
                if (bundle.containsKey("method"))
                    method = bundle.getString("method");

                if (bundle.containsKey("urlVars"))
                    urlVars = bundle.getString("urlVars");
            }

            // 没有 method 时按链接或搜索词处理
            if (!StringUtils.isEmpty(url)) {
                if (StringUtils.isEmpty(method)) {
                    if (alwaysNewWindow)
                        getWindowManager().openWindow(100);
                    if (UrlUtils.isUrl(url)) {
                        openUrlWithType(url, (byte) 9);
                    } else {
                        int index = url.indexOf("://");
                        if (index != -1) {
                            getSearchEngineManager().setSelectedIndex(0);
                            this.searchWeb(url.substring(index + "://".length()));
                        } else {
                            this.searchWeb(url);
                        }
                    }
                    // Clearing the stored intent stops a later handleIntent from processing it
                    // again.
                    setDataIntent(null);
                } else {
                    if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(method)) {
                        // GET opens with type 0, which maps to no visit mode, so no visit is
                        // recorded.
                        if (method.equalsIgnoreCase("GET")) {
                            openUrl(url);
                        } else if (method.equalsIgnoreCase("POST")) {
                            if (urlVars != null) {
                            }
                        }
                    }
                    // Cleared whatever the method was, as in the branch above.
                    setDataIntent(null);
                }
            }
        }
    }

    public void sendExitIntent(String className, String packageName) {

        // Both names must be non-empty. The component uses className as the package and className
        // followed by packageName as the class; a failed start is caught and logged.
        if (!StringUtils.isEmpty(packageName) && !StringUtils.isEmpty(className)) {

            try {
                Intent intent = new Intent("com.tencent.international.QQBrowser.action.EXIT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(new ComponentName(className, className + packageName));
                Log.d("AppEngine", "sendExitIntent");
                AppEngine.getInstance().getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isServiceRunning(String className) {

        // An empty name gives false without querying the system.
        if (StringUtils.isEmpty(className))
            return false;

        try {
            ActivityManager manager = (ActivityManager) AppEngine.getInstance().getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 1000 running services and returns true on the first whose package name
            // equals the argument exactly; a SecurityException leads to false.
            for (android.app.ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(1000)) {
            if (service.service.getPackageName().compareTo(className) == 0) {
                return true;
            }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return false;

    }

    /*
     * 外部接口
     */
    /**
     * 打开链接
     * 
     * @param url
     */
    public void openUrl(String url) {
        // Type 0 maps to visit mode -1, so plain openUrl loads are not recorded as visits.
        openUrlInternal(url, (byte) 0, false);
    }

    /**
     * 点击打开
     * 
     * @param url 链接
     * @param type 类型
     */
    public void openUrlWithType(String url, byte type) {
        openUrlInternal(url, type, false);
    }

    public void openUrlInternal(String url, byte type, boolean noImages) {
        // Every load request goes through the handler; with no handler yet the request, including
        // the visit record, is dropped silently.
        if (messageHandler != null) {
            // Message 45 is queued before the load message, so the handler processes it first.
            messageHandler.sendEmptyMessage(45);
            // The visit is recorded on the calling thread before the load message is queued.
            recordVisit(url, type);
            Message msg;
            if (noImages) {
                // noImages selects message 31 instead of 2; both carry the url in obj and the type
                // in arg1.
                msg = messageHandler.obtainMessage(31);
            } else {
                msg = messageHandler.obtainMessage(2);
            }
            msg.obj = url;
            msg.arg1 = type;

            msg.sendToTarget();
        }
    }

    public void openUrlInBackground(String url) {
        openUrlInBackgroundInternal(url, (byte) 0, false);
    }

    public void openUrlInBackgroundWithType(String url, byte type) {
        openUrlInBackgroundInternal(url, type, false);
    }

    public void openUrlInBackgroundInternal(String url, byte type, boolean dontLoadImages) {
        // Unlike openUrlInternal, no message 45 is queued first; message 32 or 15 carries url and
        // type in the same way.
        if (messageHandler != null) {
            recordVisit(url, type);
            Message msg;
            if (dontLoadImages) {
                msg = messageHandler.obtainMessage(32);
            } else {
                msg = messageHandler.obtainMessage(15);
            }
            msg.obj = url;
            msg.arg1 = type;

            msg.sendToTarget();
        }
    }

    public void openUrlNoHistory(String url, byte type) {
        // Message 33 carries url and type like the other loads, and the visit is still recorded
        // when the type maps to a mode.
        if (messageHandler != null) {
            recordVisit(url, type);
            Message msg = messageHandler.obtainMessage(33);
            msg.obj = url;
            msg.arg1 = type;
            msg.sendToTarget();
        }
    }

    /**
     * 设置全屏模式
     * 
     * @param hide
     */
    public void setFullScreenMessage(boolean hide) {
        if (messageHandler != null) {
            // When hide is true, arg1 is set to 1; otherwise arg1 keeps the 0 that a freshly
            // obtained message has.
            Message msg = messageHandler.obtainMessage(39);
            if (hide)
                msg.arg1 = 1;
            else
                msg.arg2 = 0;
            msg.sendToTarget();
        }
    }

    public void notifyEngineReset() {
        // launchMode is reset to 0 only when the message could be sent.
        if (messageHandler != null) {
            messageHandler.obtainMessage(4).sendToTarget();
            this.resetLaunchMode();
        }

    }

    public void notifyRefresh() {
        if (messageHandler != null) {
            messageHandler.obtainMessage(13).sendToTarget();
        }

    }

    public void notifyWindowChanged(int windowId) {
        if (messageHandler != null) {
            // goBack below sends this same message 5 with the window id in arg1.
            Message msg = messageHandler.obtainMessage(5);
            msg.arg1 = windowId;
            msg.sendToTarget();
        }

    }

    public void notifyProgress(int progress) {
        if (messageHandler != null) {
            // goForward below sends this same message 6, with a window id in arg1 instead of a
            // progress value.
            Message msg = messageHandler.obtainMessage(6);
            msg.arg1 = progress;
            msg.sendToTarget();
        }
    }

    public void notifyThemeChanged(int theme) {
        if (messageHandler != null) {
            // reload below sends message 7 with arg1 left at 0, the same message as
            // notifyThemeChanged(0).
            Message msg = messageHandler.obtainMessage(7);
            msg.arg1 = theme;
            msg.sendToTarget();
        }
    }

    public void notifyWindowVisibility(boolean visibility) {
        // 111 when visible, 112 otherwise, with the current window id in arg1; when there is no
        // current window the obtained message is never sent.
        if (messageHandler != null) {
            Message msg;
            if (visibility)
                msg = messageHandler.obtainMessage(111);
            else
                msg = messageHandler.obtainMessage(112);

            MttWindow currentWindow = getWindowManager().getCurrentWindow();
            if (currentWindow != null) {
                msg.arg1 = currentWindow.getMttWindowId();
                msg.sendToTarget();
            }

        }
    }

    public void notifyResume() {
        if (messageHandler != null) {
            messageHandler.obtainMessage(21).sendToTarget();
        }

    }

    public void notifyPause() {
        if (messageHandler != null) {
            messageHandler.obtainMessage(42).sendToTarget();
        }

    }

    public void sendResize(int width, int height) {
        // Call only once initCore or getUiHandler has created the handler, because it is used here
        // without a null check.
        Message msg = messageHandler.obtainMessage(20);
        msg.arg1 = width;
        msg.arg2 = height;
        msg.sendToTarget();

    }

    public void notifyExit() {
        if (messageHandler != null) {
            messageHandler.obtainMessage(999).sendToTarget();
        }

    }

    /**
     * 过一定时间后退出程序
     * 
     * @param delay
     */
    public void exitAfterDelay(long delay) {
        // A delay of 0 kills the process at once without using the handler. A positive delay
        // queues message 997 that many milliseconds ahead; a negative one is treated by Handler as
        // 0. Without a handler nothing happens.
        if (0 == delay) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (messageHandler != null) {
            Message msg2 = messageHandler.obtainMessage(997);
            messageHandler.sendMessageDelayed(msg2, delay);
        }
    }

    /**
     * 在一个新窗口中打开 URL
     * 
     * @param url 链接
     * @param type 类型
     */
    public void openUrlInWindow(String url, byte type) {
        // newWindow returns -1 when no window was created; otherwise the window is cast to
        // BrowserWindow and put in mode 2, the mode isBrowserWindowMode2 tests for.
        WindowManager windowManager = AppEngine.getInstance().getWindowManager();
        int windowId = windowManager.newWindow(url, type, false);
        if (windowId != -1) {

            BrowserWindow browserWindow = (BrowserWindow) windowManager.getWindow2(windowId);
            browserWindow.setWindowMode((byte) 2);
        }

    }

    public void notifyRefreshAll() {
        if (messageHandler != null) {
            // refreshDownloads and handleDownloadNotAdded send this same message 37.
            messageHandler.sendEmptyMessage(37);
        }

    }

    public void setVisibility(boolean visibility, boolean postponed) {
        if (messageHandler != null) {
            // The visibility travels as a Boolean in obj and postponed as 1 or 0 in arg1.
            Message msg = messageHandler.obtainMessage(998);
            msg.obj = Boolean.valueOf(visibility);
            msg.arg1 = postponed ? 1 : 0;
            msg.sendToTarget();
        }

    }

    public void recycleAndGc(int msgid) {
        // The bitmap cache is recycled before System.gc() so its pixels can be collected in that
        // pass; msgid 0 skips the toast.
        BitmapCache.getInstance().recycleBitmaps();
        System.gc();
        if (0 != msgid) {
            ToastManager.showResource(msgid, 0);
        }

    }

    public void onEmptyHook(boolean localOnly) {
    }

    public void setFullScreen(boolean enable) {

        // enable false sets FLAG_FULLSCREEN on the activity window, hiding the status bar, and
        // true clears it; with no context or a non-Activity context nothing changes. The
        // two-argument setFullScreen passes the negated value.
        if (context != null) {
            if (context instanceof Activity) {
                if (!enable) {
                   ((Activity) context).getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    ((Activity) context).getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    public void setDataIntent(Intent dataIntent) {
        this.dataIntent = dataIntent;
    }

    public void setShortcutIntent(Intent intent) {
        this.shortcutIntent = intent;
    }

    public void clearShortcutIntent() {
        // Clears under lock, so a shortcut intent already taken by handleIntent is not handled
        // twice.
        synchronized (lock) {
            shortcutIntent = null;
        }
    }

    /**
     * Maps a window type to the visit mode recordVisit stores: for example 9 gives 6, 8 gives 7, 4
     * gives 1, and 0 or any unlisted type gives -1.
     */
    public static int convertWindowMode(byte windowMode) {

        int proxyMode = -1;
        switch (windowMode) {
            case 1:
            case 9:
            case 10:
            case 11:
                proxyMode = 6;
                break;
            case 2:
                proxyMode = 3;
                break;
            case 3:
                proxyMode = 2;
                break;
            case 4:
                proxyMode = 1;
                break;
            case 5:
                proxyMode = 0;
                break;
            case 6:
                proxyMode = 5;
                break;
            case 7:
                proxyMode = 4;
                break;
            case 8:
                proxyMode = 7;
                break;
            case 12:
                proxyMode = 8;
                break;
        }
        return proxyMode;
    }

    private void recordVisit(String url, byte windowMode) {
        int proxyMode = convertWindowMode(windowMode);
        // A visit is recorded only when the type maps to a mode and the url is non-null.
        if (proxyMode != -1 && null != url) {
            // 记录访问历史
            AppEngine2.getInstance().getDownloadManager().recordUrlVisit(url, proxyMode);
        }
    }

    public void releaseEngine() {
        AppEngine2.getInstance().releaseResources();
    }

    public void onSuspend() {
    }

    public void sendPageMessage(String msg) {
        if (messageHandler != null) {
            // Message 41 carries the page text in obj; sendDownloadMessage below uses message 48
            // in the same way.
            Message msgObj = messageHandler.obtainMessage(41);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }
    }

    public void sendDownloadMessage(String msg) {
        if (messageHandler != null) {
            Message msgObj = messageHandler.obtainMessage(48);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }
    }

    public void handleQbUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            int startIndex = url.indexOf("qb://");

            if (startIndex == -1)
                return;

            url = url.substring(startIndex);
            String function = QbUrlParser.getFunction(url);
            if (!StringUtils.isEmpty(function)) {
                // Function names compare case-insensitively: player passes the target and
                // arguments parsed from the url, page and addon take none, and any other name does
                // nothing.
                if (function.equalsIgnoreCase("player")) {
                    String playPopWord = QbUrlParser.getTarget(url);
                    Bundle arguments = QbUrlParser.getArguments(url);
                    getPlayerHelper().play(playPopWord, arguments);
                } else if (function.equalsIgnoreCase("page")) {
                    getPlayerHelper().openPage();
                } else if (function.equalsIgnoreCase("addon")) {
                    getPlayerHelper().openAddon();
                }

            }
        }
    }

    public void handleMrvpUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            int startIndex = url.indexOf("mrvp://");

            if (startIndex == -1)
                return;

            url = url.substring(startIndex);
            String function = QbUrlParser.getFunction(url);
            if (!StringUtils.isEmpty(function)) {
                if (function.equalsIgnoreCase("player")) {
                    String playPopWord = QbUrlParser.getTarget(url);
                    Bundle arguments = QbUrlParser.getArguments(url);
                    getPlayerHelper().play(playPopWord, arguments);
                } else if (function.equalsIgnoreCase("page")) {
                    getPlayerHelper().openPage();
                } else if (function.equalsIgnoreCase("addon")) {
                    getPlayerHelper().openAddon();
                }

            }
        }
    }

    public void searchWeb(String text) {
        // The search text goes into history under the search_network label unless private mode is
        // on or the text is blank.
        if (!getBrowserSettings().isPrivateMode()) {
            if (!StringUtils.isEmpty(text) && !StringUtils.isEmpty(text.trim())) {
                AppEngine.getInstance().getHistoryDatabase().addEntry(StringUtils.getString(R.string.search_network), text);
            }
        }

        String encodedText;
        try {
            // URLEncoder turns spaces into "+", e.g. "a b" gives "a+b"; a non-breaking space
            // encodes as "%C2%A0" and is rewritten to "%20" just below.
            encodedText = URLEncoder.encode(text, "UTF-8");
            // There are some characters that looks like ' '.
            try {
                encodedText = encodedText.replace("%C2%A0", "%20");
            } catch (Exception e2) {
            }
        } catch (Exception e1) {
            // If encoding throws, the raw text is appended as it is.
            encodedText = text;
        }
        // Type 8 maps to visit mode 7, so web searches are recorded as visits.
        openUrlWithType(getSearchEngineManager().getSearchUrl() + encodedText, (byte) 8);

    }

    public void setLocale(String localeStr) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // new Locale("fr") yields a language-only locale; the configuration changes only when it
        // already has a locale, and passing null display metrics keeps the current ones.
        Locale locale = new Locale(localeStr);
        if(configuration.locale != null){
        	configuration.locale = locale;
        	resources.updateConfiguration(configuration, null);
        }
    }

    /**
     * 刷新错误页面
     */
    public void refreshErrorPages() {
        // The error page template is reloaded before the window manager is shown again.
        ErrorPages.loadTemplate();
        if (getWindowManager() != null) {
            getWindowManager().onShow();
        }
    }
    
    public void shareText(String text){
    	
    	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");

		// The shared text gets a line break and "(from <app name>)" appended, and the chooser
		// title comes from select_share_type.
		intent.putExtra(android.content.Intent.EXTRA_TEXT, 
		       text + "\r\n(from " + context.getString(R.string.app_name) + ")");
	    
        context.startActivity(	Intent.createChooser(intent, context
						.getString(R.string.select_share_type)));
				
    }

    public void shareUrl(String url, String message, boolean bookmark) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        
        intent.setType("text/plain");

        // The text is the message, a space and the url, followed by the same "(from ...)" suffix
        // as shareText.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, 
               message + " " + url + "\r\n(from " + context.getString(R.string.app_name) + ")");
            
            context.startActivity(	Intent.createChooser(intent, context
							.getString(R.string.select_share_type)));

    }

    /**
     * 将图片分享到其他应用去, 通过转发的方式
     * 
     * @param path 文件地址.
     */
    public void shareImage(String path) {

        // 查看是否有外部存储
        if (!StoragePaths.hasSdcard()) {
            ToastManager.showResource(R.string.no_sdcard, 0);
            return;
        }   
        
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The file is passed as a file Uri in EXTRA_STREAM with the app suffix in EXTRA_TEXT; a
        // failure to start the chooser is caught and logged.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, 
               "\r\n(from " + context.getString(R.string.app_name) + ")");
            
        try {
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBrowserWindowMode2() {
        MttWindow window = getWindowManager().getCurrentWindow();
        if (window == null)
            return false;

        // Only BrowserWindow instances with an id above 100 are checked, and only mode 2, set by
        // openUrlInWindow, gives true.
        if (window.getMttWindowId() > 100 && window instanceof BrowserWindow) {
            int windowMode = ((BrowserWindow) window).getWindowMode();
            if (windowMode == 2) {
                return true;
            }

        }
        return false;
    }

    /**
     * 返回当前窗口是否有链接
     * 
     * @return
     */
    public boolean hasActiveUrl() {
        // 当前窗口是否为此窗口类型
        MttWindow current = getWindowManager().getCurrentWindow();
        // True only for a browser window (id above 100) whose active page has a non-empty url.
        if (current != null && current.getMttWindowId() > 100) {
            MttWindow window = getWindowManager().getCurrentWindow();
            if (window instanceof BrowserWindow) {
                // 窗口中活跃的对象
                WebPage page = ((BrowserWindow) window).getActiveView();

                if (page == null || TextUtils.isEmpty(page.getUrl()))
                    return false;
                else
                    return true;
            }
        }
        return false;
    }

    /**
     * 添加 书签
     * 
     * @param name 名称
     * @param url 地址
     * @param overwrite 已存在时是否更新标题
     * @return
     */
    public boolean addBookmarkWithTitle(String name, String url, boolean overwrite) {
        boolean canAdd = false;
        // A null or blank url shows bookmark_add_null and returns false before the limit is
        // checked.
        if (null == url || url.trim().equalsIgnoreCase("")) {
            ToastManager.showResource(R.string.bookmark_add_null, 0);
            return false;
        }

        String title = name;
        // An empty name is saved under the no_title string.
        if (TextUtils.isEmpty(name)) {
            title = context.getString(R.string.no_title);
        }

        // Under the limit: a new url is added (true); an existing one with overwrite gets the new
        // title and is saved (true, or false with an alert if saving fails); an existing one
        // without overwrite is left as it is and still gives true. At the limit an alert shows and
        // false is returned.
        if (getBookmarkManager().isUnderLimit()) {
            Bookmark bookmark = getBookmarkManager().getBookmark(url);
            if (bookmark == null) {
                try {
                    if (null == url || "".equalsIgnoreCase(url)) {
                        ToastManager.showResource(R.string.bookmark_add_null, 0);
                        canAdd = false;
                    } else {
                        Bookmark newBookmark = new Bookmark(title, url);
                        getBookmarkManager().addBookmark(newBookmark);
                        ToastManager.showResource(R.string.bookmark_add_succeed, 0);
                        canAdd = true;
                    }
                } catch (Exception e) {
                    // Any exception while adding shows the bookmark_override_fail alert and
                    // returns false.
                    MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(
                            context);
                    builder.setMessage(R.string.bookmark_override_fail);
                    builder.setTitle(R.string.info,
                            R.drawable.dialog_select_icon);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.create().show();
                    canAdd = false;
                }
            } else if (overwrite) {
                bookmark.setTitle(title);
                if (getBookmarkManager().saveBookmark(bookmark)) {
                    ToastManager.showResource(R.string.bookmark_add_succeed, 0);
                    canAdd = true;
                } else {
                    MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(
                            context);
                    builder.setMessage(R.string.bookmark_override_fail);
                    builder.setTitle(R.string.info,
                            R.drawable.dialog_select_icon);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.create().show();
                    canAdd = false;
                }
            } else {
                canAdd = true;
            }
        } else {
            MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(
                    context);
            // 书签数量超过最大限制
            builder.setMessage(R.string.bookmark_full);
            builder.setTitle(R.string.info,
                    R.drawable.dialog_select_icon);
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
            canAdd = false;
        }

        return canAdd;
    }

    /**
     * 书签响应事件
     * 
     * @param actionId
     */
    public void onBookmarkMenuAction(int actionId) {
        // A current window must exist when this is called, because its id is read directly.
        int winid = getWindowManager().getCurrentWindow().getMttWindowId();
        WebPage bw = null;
        if (winid > 100) {
            MttWindow activeWindow = getWindowManager().getCurrentWindow();
            if (activeWindow instanceof BrowserWindow) {
                BrowserWindow window = (BrowserWindow) activeWindow;
                bw = window.getActiveView();
            }

        }

        // Actions run only when the current window is a browser window with an active page; each
        // of ids 0 to 4 also records its own user-behavior number, and other ids do nothing.
        if (null != bw) {

            StatsRecorder recorder = AppEngine2.getInstance().getDownloadManager();
            switch (actionId) {
                // 添加至书签
                case 0:
                    // Action 0 shows bookmark_already_exist for a url already saved, otherwise
                    // adds it without overwriting.
                    if (getBookmarkManager().getBookmark(bw.getUrl()) != null) {
                        ToastManager.showResource(R.string.bookmark_already_exist, 0);
                    } else {
                        this.addBookmarkWithTitle(bw.getTitle(), bw.getUrl(), false);
                    }
                    recorder.recordUserBehavior(52);
                    break;
                case 1:
                    this.addFastLink(bw.getTitle(), bw.getUrl());
                    recorder.recordUserBehavior(54);
                    break;
                case 2:
                    installShortcut(bw.getUrl(), bw.getTitle());
                    recorder.recordUserBehavior(53);
                    break;
                case 3:
                    notifyThemeChanged(0);
                    recorder.recordUserBehavior(72);
                    break;
                case 4:
                    getWindowManager().closeWindow(winid);
                    recorder.recordUserBehavior(55);
                    break;
            }

        }
    }

    public MttCenterPopMenuWithTitle showAddToMenu(int flag) {
    	return this.createAddToMenu(flag, this.getContext());
    }
    
    public MttCenterPopMenuWithTitle createAddToMenu(int flag, Context context) {

        MttWindow window = getWindowManager().getCurrentWindow();
        // Null when there is no current window, and below, when it has no active browser page, so
        // no menu is shown.
        if (window == null)
            return null;

        WebPage bw = null;
        if (window.getMttWindowId() > 100) {
            window = getWindowManager().getCurrentWindow();
            if (window instanceof BrowserWindow) {
                bw = ((BrowserWindow) window).getActiveView();
            }

        }
        if (bw == null)
            return null;

        MttCenterPopMenuWithTitle pop = MttCenterPopMenuWithTitle.createInstance(context, MttCenterPopMenuWithTitle.DEFAULT_TYPE);
        pop.setTitle(R.string.add_as);
        BrowserMenuItemListener listener = new BrowserMenuItemListener(this);

        // 添加到桌面
        if ((flag & 1) == 1) {
            pop.addItem(R.drawable.popupmenu_icon_addto_desk_normal, R.string.desktop_bookmark, listener, 0);
        }

        // 添加到书签
        if ((flag >> 2 & 1) == 1) {
            pop.addItem(R.drawable.popupmenu_icon_addto_bookmark_normal, R.string.bookmark, listener, 2);
        }

        // 添加到快速拨号
        if ((flag >> 1 & 1) == 1) {
            pop.addItem(R.drawable.center_pop_menu_add_to_fast_link, R.string.fast_link, listener, 1);
        }

        // The menu is shown before it is returned, so callers get an already visible popup.
        pop.show();
        return pop;
    }

    /**
     * 添加 FastLink
     * 
     * @param title 标题
     * @param url 链接
     * @return
     */
    public boolean addFastLink(String title, String url) {
        // An empty url gives false; any other url gives true, whichever store takes it.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        FastLinks allspeeddial = FastLinks.getInstance();
        // When the FastLinks instance exists the link goes there; otherwise the speed dial manager
        // stores it at its next available index with no snapshot bitmap.
        if (allspeeddial != null) {
            allspeeddial.addLink(title, url);
        } else {
            SpeedDialManager sdm = this.getSpeedDialManager();
            int position = sdm.getAvailableIndex();

            ImageInfo curimage = new ImageInfo(title, url, position);
            sdm.updateSnapshot(curimage, null);
        }

        return true;
    }

    public boolean installShortcut(String url, String name) {
        // A null or blank url gives false; an empty name falls back to the url itself.
        if (null == url || url.trim().length() == 0)
            return false;

        if (null == name || name.length() == 0) {
            name = url;
        }

        String fixedUrl = UrlUtils.normalizeUrl(url);
        if (fixedUrl.indexOf("://") == -1) {
            fixedUrl = "http://" + url.trim();
        }

        ShortcutInstaller.addFastLinkShortcut(fixedUrl, name);

        return true;
    }

    // 视频播放
    public void setVideoView(VideoView videoView) {
        // Non-null while a custom video view is held; isCustomViewBlocked and isVideoStopped test
        // only this field.
        this.videoView = videoView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setCustomViewCallback(WebChromeClient.CustomViewCallback callback) {
        customViewCallback = callback;
    }

    public WebChromeClient.CustomViewCallback getCustomViewCallback() {
        return customViewCallback;
    }

    // 播放器助手
    public PlayerHelper getPlayerHelper() {
        // Built once a context exists; before that it returns null, so the qb and mrvp handlers
        // need a context.
        if (playerHelper == null) {
            if (context != null) {
                playerHelper = new PlayerHelper(context);
            }
        }
        return playerHelper;
    }

    /**
     * 字体弹出菜单
     */
    public static void showFontSizeMenu() {

        AppEngine appengine = getInstance();
        if (null != appengine) {
            // The night variants of the four items are used when the current theme is
            // BrowserThemeNight.
            boolean isnight = (appengine.getStartupSettings().getCurrentTheme() == R.style.BrowserThemeNight);
            FontSizeMenu dlg = new FontSizeMenu(appengine.getContext());

            dlg.addItem(R.layout.font_size_menu_item_left, isnight);
            dlg.addItem(R.layout.font_size_menu_item_center_1, isnight);
            dlg.addItem(R.layout.font_size_menu_item_center_2, isnight);
            dlg.addItem(R.layout.font_size_menu_item_right, isnight);

            BrowserSettings browserSettings = appengine.getBrowserSettings();
            // Stored font sizes -1 to 2 select the items left to right (index 0 to 3); any other
            // value selects the first.
            switch (browserSettings.getFontSize()) {
                case -1:
                    dlg.setSelected(0);
                    break;
                case 0:
                    dlg.setSelected(1);
                    break;
                case 1:
                    dlg.setSelected(2);
                    break;
                case 2:
                    dlg.setSelected(3);
                    break;
                default:
                    dlg.setSelected(0);
                    break;
            }

            dlg.setOnItemSelectedListener(new FontSizeItemListener(browserSettings, appengine));
            dlg.show();
        }
    }
    
    /**
     * 外部链接打开
     * @param url
     */
    public void openInExternalApp(String url) {
        if (!StringUtils.isEmpty(url)) {
            // The url becomes an ACTION_VIEW intent; when no app takes it, the exception is caught
            // and logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                AppEngine.getInstance().getContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void setCachedBitmap(Bitmap value) {
        cachedBitmap = value;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public void setPendingText(CharSequence textPendingAddToDesk) {
        this.pendingText = textPendingAddToDesk;
    }
    
    public CharSequence getPendingText() {
        return pendingText;
    }
    
    public void showPagePropertyDialog(String title, String url) {
    	Context context = this.getContext();
    	LayoutInflater inflater = LayoutInflater.from(context);
    	View contentView = inflater.inflate(R.layout.page_property_body, null);
    	
    	MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(context);
        builder.setTitle(R.string.page_property, R.drawable.dialog_select_icon);
        builder.setNegativeButton(R.string.cancel, null);
        // The positive button copies the url through CopyUrlClickListener.
        builder.setPositiveButton(R.string.link_copy, new CopyUrlClickListener(this, context, url));
        
        TextView titleTextView = (TextView) contentView.findViewById(R.id.title);
        TextView urlTextView = (TextView) contentView.findViewById(R.id.add);
        // An empty title is shown as the no_title string.
        if(StringUtils.isEmpty(title)) {
        	titleTextView.setText(StringUtils.getString(R.string.no_title));
        }
        else {
        	titleTextView.setText(title);
        }

        urlTextView.setText(url);
        
        builder.setView(contentView);
        builder.create().show();
    }
    
    public void setPageLink(String pageLink){
        this.pageLink = pageLink;
    }
    public String getPageLink(){
        return pageLink;
    }
    
    public boolean openYoutube(String youtubeUrl) {
        if (youtubeUrl != null && youtubeUrl.contains(".youtube.com/") && youtubeUrl.contains("v=")) {
            int lastIndex = youtubeUrl.lastIndexOf("=");
            String videoId = youtubeUrl.substring(lastIndex + 1, youtubeUrl.length());
            if (videoId != null) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube:" + videoId));
                try {
                    context.startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                }
            }
            
        }
        return false;
    }

    public void showSelectPopup(int selectionType, boolean isReadable) {
        MttWindow window = getWindowManager().getCurrentWindow();
        // Windows with id 100 or less are skipped; above 100 the window is treated as a
        // BrowserWindow, as in the popup methods below.
        if (window == null || 100 >= window.getMttWindowId()) {
            return;
        }
        ((BrowserWindow) window).showSelectPopup(selectionType, isReadable);
    }

    public void hideSelectPopup() {
        MttWindow window = getWindowManager().getCurrentWindow();
        if (window == null || window.getMttWindowId() <= 100) {
            return;
        }
        ((BrowserWindow) window).hideSelectPopup();
    }
    
    public void removeSelectPopup() {
        MttWindow window = getWindowManager().getCurrentWindow();
        if (window == null || window.getMttWindowId() <= 100) {
            return;
        }
        ((BrowserWindow) window).removeSelectPopup();
    }
    
    public boolean isSelectPopupShowing() {
        MttWindow window = getWindowManager().getCurrentWindow();
        if (window == null) {
            return false;
        }
        // Only a window with an id above 100 can have the selection popup; it is cast without an
        // instanceof check.
        if (window.getMttWindowId() > 100) {
            if (((BrowserWindow) window).isSelectPopupShowing()) {
                return true;
            }
        }
        return false;
    }

    public void setNetworkType (String type, String subtype) {
        WebView webview = getCurrentWebView();
        if (webview != null) {
            Class<? extends WebView> webviewClazz = webview.getClass();
            Method method;
            try {

                // Looks up a public setNetworkType(String, String) on the WebView's runtime class
                // by reflection; if it is missing or the call fails, the exception is swallowed
                // and nothing changes.
                method = webviewClazz.getMethod("setNetworkType", new Class[] { String.class, String.class });
                method.setAccessible(true);
                method.invoke(webview, new Object[] { new String(type), new String(subtype) });
            } catch (Exception e) {
            }
        }
    }

    public void setNetworkAvailable (boolean networkUp) {
        // Repeated reports of the same state return early, so the network_infor_down toast shows
        // once per change to down.
        if (networkUp == networkAvailable) {
            return;
        }
        if (networkUp) {
            networkAvailable = true;
        } else {
            networkAvailable = false;
            ToastManager.showResource(R.string.network_infor_down, 0);
        }
        
        WebView webview = getCurrentWebView();
        if (webview != null) {
            Class<? extends WebView> webviewClazz = webview.getClass();
            Method method;
            try {
                // As in setNetworkType, a WebView without a public setNetworkAvailable(boolean) is
                // left alone.
                method = webviewClazz.getMethod("setNetworkAvailable", new Class[] { boolean.class });
                method.setAccessible(true);
                method.invoke(webview, new Object[] { new Boolean(networkUp) });
            } catch (Exception e) {
            }
        }
    }

    private WebView getCurrentWebView() {
        MttWindow window = getWindowManager().getCurrentWindow();
        if (window == null) {
            return null;
        }
        WebPage page;
        // Only a browser window (id above 100) whose active page is a WebViewPage yields a
        // WebView; every other case gives null.
        if (window.getMttWindowId() > 100) {
            page = ((BrowserWindow) window).getActiveView();
            if(page instanceof WebViewPage)
                return ((WebViewPage)page).getWebView();
        }
        return null;
    }

    public void setFolders (List list) {

        this.folders = list ;
    }

    public List getFolders () {
        return this.folders ;

    }

    public void setUiEnabled(boolean boolean1) {
        this.uiEnabled = boolean1 ;
        
    }
    public boolean isUiEnabled() {
        return uiEnabled ;
        
    }

    public void updateFolder(Folder folder) {
        // Finds the first folder with equal name and path and gives it the argument's children;
        // with no match nothing changes.
        for (int i = 0; i < folders.size(); i++)
        {
            if (folder.getName().equals(((Folder) folders.get(i)).getName())
                    && folder.getPath().equals(((Folder) folders.get(i)).getPath()))
            {
                ((Folder) folders.get(i)).setChildren( folder.getChildren());
                break ;
            }
        }
        
    }
    public long getAvailableMemory() {

        ActivityManager manager = (ActivityManager) AppEngine.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo miInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(miInfo);
        // availMem is the free system memory in bytes as ActivityManager reports it.
        return miInfo.availMem ;

    }

    /*
     * The names the callers use for the members above, and the state they share.
     */
    private boolean restarting;
    /**
     * The fields here are plain state for the methods further down: each setter only stores a
     * value and each getter only returns it.
     */
    private boolean exitRequested;
    /**
     * Starts true; setToolBarVisible, setToolBarShown, showToolbar and setBarsShowing all write
     * it, and isBarsShowing reads it.
     */
    private boolean toolBarVisible = true;
    private boolean toolBarExpanded;
    private boolean floatBarHidden;
    private boolean browserFullScreen;
    private boolean videoFullScreen;
    private boolean layoutPending;
    private boolean taskRunning;
    /**
     * Starts true, so isEnabled reports pushes as taken until setPushBannerVisible(false).
     */
    private boolean pushBannerVisible = true;
    private String videoUrl;
    private int evernoteType;
    private String evernoteExtra;

    /**
     * The static aliases below all return the same singleton or AppEngine2's, so state set through
     * one name is seen through every other.
     */
    public static AppEngine getAppEngine() {
        return getInstance();
    }

    public static AppEngine getEngine() {
        return getInstance();
    }

    public static AppEngine getMainController() {
        return getInstance();
    }

    public static AppEngine getUiService() {
        return getInstance();
    }

    public static AppEngine2 getNavigationManager() {
        return AppEngine2.getInstance();
    }

    public static AppEngine2 getManagers() {
        return AppEngine2.getInstance();
    }

    public static AppEngine2 getDataManager() {
        return AppEngine2.getInstance();
    }

    /**
     * Returns the lazily built settings, null while no context is set.
     */
    public static BrowserSettings getConfig() {
        return getInstance().getBrowserSettings();
    }

    public static int getSdkInt() {
        return getSdkVersion();
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false; a context must be set.
            getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showFontSizeDialog() {
        showFontSizeMenu();
    }

    public void setMainActivity(MainActivity activity) {
        // After the previous activity was destroyed (recreate), the new one starts the engine and
        // its windows anew.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            splashInitializer = null;
            windowManager = null;
        }
        // Objects built from the old context other than these two, such as the settings objects,
        // are kept.
        setContext(activity);
    }

    public MainActivity getActivity() {
        return getMainActivity();
    }

    public Context getAppContext() {
        return getContext();
    }

    public Context getCurrentContext() {
        return getContext();
    }

    public Context getMainContext() {
        return getContext();
    }

    public AppEngine getDisplayInfo() {
        return this;
    }

    /**
     * These BrowserSettings aliases all return the one object getBrowserSettings creates.
     */
    public BrowserSettings getSettings() {
        return getBrowserSettings();
    }

    public BrowserSettings getPreferences() {
        return getBrowserSettings();
    }

    public BrowserSettings getThemeSettings() {
        return getBrowserSettings();
    }

    public BrowserSettings getThemeManager() {
        return getBrowserSettings();
    }

    public BrowserSettings getSkinSettings() {
        return getBrowserSettings();
    }

    public BrowserSettings getFastPageConfig() {
        return getBrowserSettings();
    }

    public BrowserSettings getAutoDownloadSettings() {
        return getBrowserSettings();
    }

    public BrowserSettings getEvernoteSettings() {
        return getBrowserSettings();
    }

    public BrowserSettings getAccountInfo() {
        return getBrowserSettings();
    }

    public BrowserSettings getDisplayState() {
        return getBrowserSettings();
    }

    public BrowserSettings getDisplaySettings() {
        return getBrowserSettings();
    }

    public BrowserSettings getFileSettings() {
        return getBrowserSettings();
    }

    public BrowserSettings getUiConfig() {
        return getBrowserSettings();
    }

    public BrowserSettings getScreenSettings() {
        return getBrowserSettings();
    }

    /**
     * These StartupSettings aliases all return the one object getStartupSettings creates.
     */
    public StartupSettings getUserSettings() {
        return getStartupSettings();
    }

    public StartupSettings getPortraitSettings() {
        return getStartupSettings();
    }

    public StartupSettings getDownloadSettings() {
        return getStartupSettings();
    }

    public StartupSettings getSearchPrefs() {
        return getStartupSettings();
    }

    public StartupSettings getHotWordLinks() {
        return getStartupSettings();
    }

    public StartupSettings getSettingManager() {
        return getStartupSettings();
    }

    /**
     * AppEngine2 registers this with the other update listeners.
     */
    public StartupSettings getUpdateListener() {
        return getStartupSettings();
    }

    /**
     * Aliases of getSearchEngineManager; a call before initCore builds the instance that initCore
     * later replaces.
     */
    public SearchEngineManager getSearchManager() {
        return getSearchEngineManager();
    }

    public SearchEngineManager getSearchEngineList() {
        return getSearchEngineManager();
    }

    public SearchEngineManager getSearchEngineConfig() {
        return getSearchEngineManager();
    }

    /**
     * These WindowManager aliases share the lazily built window manager, rebuilt after
     * setMainActivity swaps a destroyed activity.
     */
    public WindowManager getWindowController() {
        return getWindowManager();
    }

    public WindowManager getWindowContainer() {
        return getWindowManager();
    }

    public WindowManager getWindowHost() {
        return getWindowManager();
    }

    public WindowManager getWindow() {
        return getWindowManager();
    }

    public WindowManager getUiController() {
        return getWindowManager();
    }

    public WindowManager getDialogManager() {
        return getWindowManager();
    }

    public WindowManager getScreenManager() {
        return getWindowManager();
    }

    public WindowManager getWindowModeConfig() {
        return getWindowManager();
    }

    /**
     * Comes from AppEngine2, not from the HistoryDatabase that getHistoryStore and getBrowserData
     * return.
     */
    public HistoryManager getHistoryManager() {
        return AppEngine2.getInstance().getHistoryManager();
    }

    public HistoryDatabase getHistoryStore() {
        return getHistoryDatabase();
    }

    public HistoryDatabase getBrowserData() {
        return getHistoryDatabase();
    }

    public SpeedDialManager getFastLinkManager() {
        return getSpeedDialManager();
    }

    public SpeedDialManager getLinkStore() {
        return getSpeedDialManager();
    }

    public SpeedDialManager getLinkManager() {
        return getSpeedDialManager();
    }

    /**
     * Returns this engine's DownloadStore, while AppEngine2.getDownloadManager, used by
     * getStatisticsManager, returns a StatsRecorder.
     */
    public DownloadStore getDownloadManager() {
        return getDownloadStore();
    }

    public DownloadStore getDownloads() {
        return getDownloadStore();
    }

    public DownloadStore getDownloader() {
        return getDownloadStore();
    }

    public StatsRecorder getStatisticsManager() {
        return AppEngine2.getInstance().getDownloadManager();
    }

    public BrokerSession getNetManager() {
        return AppEngine2.getInstance().getNetManager();
    }

    public EvernoteSession getAccount() {
        return getEvernoteSession();
    }

    public EvernoteSession getAccountSession() {
        return getEvernoteSession();
    }

    /**
     * All three show the string resource as a toast with duration argument 0.
     */
    public void showTip(int resId) {
        ToastManager.showResource(resId, 0);
    }

    public void showToast(int resId) {
        ToastManager.showResource(resId, 0);
    }

    public void showMessage(int resId) {
        ToastManager.showResource(resId, 0);
    }

    /**
     * All four names end in recycleAndGc, so a non-zero id also shows that toast.
     */
    public void handleOutOfMemory(int msgid) {
        recycleAndGc(msgid);
    }

    public void onOutOfMemory(int msgid) {
        recycleAndGc(msgid);
    }

    public void recoverFromOutOfMemory(int msgid) {
        recycleAndGc(msgid);
    }

    public void trimMemory(int msgid) {
        recycleAndGc(msgid);
    }

    public void setInitMode(int launchMode) {
        setLaunchMode(launchMode);
    }

    /**
     * Every launch but launch mode 3 (a view request handed over by another app) is a full one.
     */
    public boolean isFullStartup() {
        return isLaunchModeAllowed();
    }

    /**
     * Same test as isFullStartup: false only while launchMode is 3.
     */
    public boolean isKeepForeground() {
        return isLaunchModeAllowed();
    }

    public boolean isBackgroundRunEnabled() {
        return getBrowserSettings().isBackgroundRun();
    }

    /**
     * Stores the intent that handleIntent's mode 4 checks for the shortcut action; loadIntent
     * below stores the data intent instead.
     */
    public void setPendingIntent(Intent intent) {
        setShortcutIntent(intent);
    }

    public void loadIntent(Intent intent) {
        setDataIntent(intent);
    }

    public void processIntent(Intent intent, boolean alwaysNewWindow) {
        handleIntent(intent, alwaysNewWindow);
    }

    public Handler getHandler() {
        return getUiHandler();
    }

    public void setRunning(boolean running) {
        // paused is the inverse of running.
        setPaused(!running);
    }

    public void onActivityResume() {
        setPaused(false);
    }

    public void onActivityPause() {
        setPaused(true);
    }

    public void onActivityDestroy() {
        // Runs releaseAll, so initCore must have run before the activity is destroyed.
        releaseAll();
    }

    public void saveState() {
        // Saves the statistics data held by AppEngine2's download manager.
        AppEngine2.getInstance().getDownloadManager().getStatsData().save();
    }

    /**
     * The connectivity receiver reports the network type and subtype names.
     */
    public void handleEvent(String type, String subtype) {
        setNetworkType(type, subtype);
    }

    public void setReady(boolean ready) {
        // Both flags follow ready; a false also shows the network-down toast when the network was
        // last reported up.
        setEngineFlag(ready);
        setNetworkAvailable(ready);
    }

    public int getDefaultOrientation() {
        // Returns Configuration.orientation (ORIENTATION_PORTRAIT 1, ORIENTATION_LANDSCAPE 2), not
        // the 2-or-3 value of getScreenOrientation.
        return getResources().getConfiguration().orientation;
    }

    public void setLayoutPending(boolean pending) {
        layoutPending = pending;
    }

    public boolean isRestarting() {
        return restarting;
    }

    /**
     * Finishes the activity and starts it again, so a changed locale takes effect.
     */
    public void restartEngine() {
        // restarting is set first so isRestarting reads true while the old activity finishes;
        // getMainActivity must not be null here.
        restarting = true;
        MainActivity activity = getMainActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.finish();
        activity.startActivity(intent);
    }

    public void applyLocale(String localeStr) {
        // The language is stored in the settings before it is applied to the resources.
        getBrowserSettings().setLanguage(localeStr);
        setLocale(localeStr);
    }

    public void delayExit(long delay) {
        exitAfterDelay(delay);
    }

    /**
     * Message 999 finishes the activity; message 997 then kills the process only after this.
     */
    public void exit() {
        // Statistics are uploaded before the exit flag is set and message 999 queued; without a
        // handler only the first two steps take effect.
        AppEngine2.getInstance().getNetManager().uploadStats();
        exitRequested = true;
        notifyExit();
    }

    public void exitApp() {
        exit();
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    public void setVisible(boolean visible) {
        setUiEnabled(visible);
    }

    public void startService(String packageName, String className) {
        Intent intent = new Intent();
        // The class name is appended to the package, e.g. ("a.b", ".Svc") starts "a.b.Svc";
        // failures are caught and logged.
        intent.setComponent(new ComponentName(packageName, packageName + className));
        try {
            getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openUrl(String url, byte type) {
        openUrlWithType(url, type);
    }

    public void loadUrl(String url) {
        openUrl(url);
    }

    public void loadUrl(String url, byte type) {
        openUrlWithType(url, type);
    }

    public void openInCurrent(String url) {
        openUrl(url);
    }

    public void openInBackground(String url) {
        openUrlInBackground(url);
    }

    public void openUrlInNewWindow(String url) {
        // Sends the same request as openUrl: message 2 with type 0.
        openUrl(url);
    }

    public void openUrlInDialog(String url) {
        // Opens through openUrlInWindow with type 0, so the new window gets mode 2.
        openUrlInWindow(url, (byte) 0);
    }

    /**
     * A typed address loads in the current page, or in a new window from Home (message 33).
     */
    public void handleUrl(String url) {
        // Type 4 maps to visit mode 1, so these addresses are recorded before message 33 is sent.
        openUrlNoHistory(url, (byte) 4);
    }

    public void startEvernoteAuth(String url) {
        openUrl(url);
    }

    public void search(String text) {
        searchWeb(text);
    }

    public void handleSearch(String text) {
        searchWeb(text);
    }

    public void searchText(String text) {
        searchWeb(text);
    }

    /**
     * The SEARCH key opens the search window (message 13).
     */
    public void onSearchKey() {
        notifyRefresh();
    }

    public void handleSpecialScheme(String url) {
        openInExternalApp(url);
    }

    public void handleSystemUrl(String url) {
        openInExternalApp(url);
    }

    public void handleAppUrl(String url) {
        handleQbUrl(url);
    }

    /**
     * Messages 5 and 6 act only while windowId is still the current window.
     */
    public void goBack(int windowId) {
        // Sends the same message 5 as notifyWindowChanged, with the window id in arg1.
        if (messageHandler != null) {
            Message msg = messageHandler.obtainMessage(5);
            msg.arg1 = windowId;
            msg.sendToTarget();
        }
    }

    public void goForward(int windowId) {
        if (messageHandler != null) {
            // Sends the same message 6 as notifyProgress, with the window id in arg1.
            Message msg = messageHandler.obtainMessage(6);
            msg.arg1 = windowId;
            msg.sendToTarget();
        }
    }

    public void goHome() {
        if (messageHandler != null) {
            // Message 4 as in notifyEngineReset, but launchMode is left as it is.
            messageHandler.sendEmptyMessage(4);
        }
    }

    public void reload(boolean unused) {
        if (messageHandler != null) {
            // Message 7 with arg1 0, identical to notifyThemeChanged(0).
            messageHandler.sendEmptyMessage(7);
        }
    }

    public void showMultiWindow() {
        MultiWindowDialog.getInstance().show();
    }

    public void handleMenuKey() {
        MttWindow window = getWindowManager().getCurrentWindow();
        // With no current window the key does nothing.
        if (window != null) {
            window.onInit();
        }
    }

    public void handleMenuAction(int actionId) {
        onBookmarkMenuAction(actionId);
    }

    public void openPanel(int flag) {
        showAddToMenu(flag);
    }

    public void executeCommand(int flag) {
        showAddToMenu(flag);
    }

    public void enableFastPage(boolean enabled) {
        notifyWindowVisibility(enabled);
    }

    public void updateNightMode(boolean nightMode) {
        // The window manager takes the day flag, so nightMode true passes false.
        getWindowManager().applyDayNight(!nightMode);
    }

    public void changeFontSize(int oldFontSize, int newFontSize) {
        // Stores the size, sends AppEngine2's icon cache a PageSettings with only the zoom set,
        // then marks the shown page view for refresh; getPageView must return an MttWebView when
        // non-null.
        getBrowserSettings().setFontSize(newFontSize);
        PageSettings pageSettings = new PageSettings();
        pageSettings.setZoom(newFontSize);
        AppEngine2.getInstance().getIconCache().sendPageSettings(pageSettings);
        // the open page is laid out again with the new size
        if (getPageView() != null)
            ((MttWebView) getPageView()).markNeedRefresh();
    }

    public void setIncognitoBrowse(boolean enabled) {
        // The setting is stored and also applied to the web settings manager.
        getBrowserSettings().setIncognitoBrowse(enabled);
        WebSettingsManager.getInstance().setIncognitoBrowse(enabled);
    }

    public void setSearchEngineSetting(int index, int value) {
        getStartupSettings().setSearchEngineSetting(index, value);
    }

    public boolean addBookmark(String title, String url, boolean overwrite) {
        return addBookmarkWithTitle(title, url, overwrite);
    }

    public boolean addBookmark(String title, String url) {
        // The two-argument form never overwrites the title of an existing bookmark.
        return addBookmarkWithTitle(title, url, false);
    }

    public boolean addSpeedDial(String title, String url) {
        return addFastLink(title, url);
    }

    public boolean addShortcut(String title, String url, boolean unused) {
        // Note the argument order: title first here, url first in addDesktopBookmark and
        // addToDesktop.
        return installShortcut(url, title);
    }

    public boolean addDesktopBookmark(String url, String title) {
        return installShortcut(url, title);
    }

    public void shareFile(String path) {
        shareImage(path);
    }

    public void share(String message, String url, boolean bookmark) {
        // share takes message then url, shareToOthers url then title, shareToFriend title then
        // url; all end in shareUrl with the title as message.
        shareUrl(url, message, bookmark);
    }

    public void shareToOthers(String url, String title) {
        shareUrl(url, title, false);
    }

    public void shareToFriend(String title, String url) {
        shareUrl(url, title, false);
    }

    /**
     * Message 37 shows the download window with the current task list.
     */
    public void refreshDownloads() {
        notifyRefreshAll();
    }

    public void handleDownloadNotAdded() {
        // Sends message 37, the same as refreshDownloads.
        notifyRefreshAll();
    }

    public void setTaskRunning(boolean running) {
        taskRunning = running;
    }

    public boolean isUpgradeLaunch() {
        // Delegates to the startup settings' new-version check.
        return getStartupSettings().isNewVersion();
    }

    public void setStartPageFolders(java.util.ArrayList folders) {
        setFolders(folders);
    }

    public boolean isImageFolderEnabled() {
        return getBrowserSettings().isLoadImage();
    }

    public void setPushBannerVisible(boolean visible) {
        pushBannerVisible = visible;
    }

    public File getRootDir() {
        // The device's primary external storage root, not an app-specific directory.
        return Environment.getExternalStorageDirectory();
    }

    public File getAppDir() {
        return getFilesDir();
    }

    // Tool bar and full screen state shared by Home, BrowserWindow and FloatBar.
    public void setStatusBarVisible(boolean visible) {
        // visible true clears FLAG_FULLSCREEN so the status bar shows; false sets it.
        setFullScreen(visible);
    }

    public void setStatusbarVisible(boolean visible) {
        setFullScreen(visible);
    }

    public void setToolBarVisible(boolean visible) {
        toolBarVisible = visible;
    }

    public void setToolBarShown(boolean visible) {
        toolBarVisible = visible;
    }

    public void showToolbar(boolean visible) {
        toolBarVisible = visible;
    }

    public boolean isBarsShowing() {
        return toolBarVisible;
    }

    public void setBarsShowing(boolean visible) {
        toolBarVisible = visible;
    }

    public boolean isToolBarExpanded() {
        return toolBarExpanded;
    }

    public void setToolBarExpanded(boolean expanded) {
        toolBarExpanded = expanded;
    }

    public void showFullScreenToolbar(boolean expanded) {
        toolBarExpanded = expanded;
    }

    public boolean isFloatBarHidden() {
        return floatBarHidden;
    }

    public void setFloatBarHidden(boolean hidden) {
        floatBarHidden = hidden;
    }

    public boolean isBrowserFullScreen() {
        return browserFullScreen;
    }

    public void setBrowserFullScreen(boolean fullScreen) {
        browserFullScreen = fullScreen;
    }

    public boolean isVideoFullScreen() {
        return videoFullScreen;
    }

    public void setVideoFullScreen(boolean fullScreen) {
        videoFullScreen = fullScreen;
    }

    /**
     * While a video plays full screen the tool bar keeps its mode.
     */
    public boolean isFullScreenLocked() {
        return videoFullScreen;
    }

    public boolean isPopupShowing() {
        // These popup aliases reach the select popup of the current browser window, and do nothing
        // for window ids of 100 or less.
        return isSelectPopupShowing();
    }

    public void dismissPopup() {
        removeSelectPopup();
    }

    public boolean isSelectionActive() {
        return isSelectPopupShowing();
    }

    public void onSelectionDone() {
        removeSelectPopup();
    }

    // HTML5 video handed to Html5VideoActivity.
    public VideoView getHtml5VideoView() {
        return getVideoView();
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public String getVideoSource() {
        return videoUrl;
    }

    /**
     * A second custom view is refused while a video is still held for Html5VideoActivity.
     */
    public boolean isCustomViewBlocked(String url) {
        // The result depends only on whether a video view is held; setVideoView(null) lifts the
        // block.
        return videoView != null;
    }

    // The pending Evernote action: its type and its text, file path or image data.
    public void setEvernoteMode(int type) {
        // setEvernoteMode, setLaunchType and setEvernoteAction all write the same field, so the
        // last call wins.
        evernoteType = type;
    }

    public void setLaunchType(int type) {
        evernoteType = type;
    }

    public void setEvernoteAction(int type) {
        evernoteType = type;
    }

    public int getEvernoteType() {
        return evernoteType;
    }

    public void setEvernoteContent(String extra) {
        // setEvernoteContent, setEvernoteFilePath, setEvernoteData and setEvernoteClip all
        // overwrite the one extra value.
        evernoteExtra = extra;
    }

    public void setEvernoteFilePath(String extra) {
        evernoteExtra = extra;
    }

    public void setEvernoteData(String extra) {
        evernoteExtra = extra;
    }

    public String getEvernoteExtra() {
        return evernoteExtra;
    }

    /**
     * Special URLs from the load messages: player links, system schemes and app messages go to
     * their handlers; scripts and the other special links run in the current page.
     */
    public void handleUrlRequest(String url, byte type) {
        // Checks run in this order, so a url matching several kinds goes to the first; the
        // fallback loads only into a browser window (id above 100) and otherwise drops the url.
        if (UrlUtils.isAppUrl(url)) {
            handleAppUrl(url);
        } else if (UrlUtils.isSystemUrl(url)) {
            // System urls leave the app through an ACTION_VIEW intent.
            handleSystemUrl(url);
        } else if (UrlUtils.isAppMessageUrl(url)) {
            AppEngine2.getInstance().postMessage(url);
        } else {
            MttWindow window = getWindowManager().getCurrentWindow();
            if (window != null && window.getMttWindowId() > 100) {
                getWindowManager().loadUrl(window.getMttWindowId(), type, url);
            }
        }
    }

    public void openInBackground(String url, byte type) {
        openUrlInBackgroundWithType(url, type);
    }

    public void openInBackground(String url, byte type, boolean dontLoadImages) {
        openUrlInBackgroundInternal(url, type, dontLoadImages);
    }

    public void openUrlInBackground(String url, byte type) {
        openUrlInBackgroundWithType(url, type);
    }

    /**
     * Stores the full screen setting, shows or hides the status bar to match and applies it to the
     * windows (toolbar, expand button).
     */
    public void setFullScreen(boolean fullScreen, boolean save) {
        // fullScreen true stores the setting, then setFullScreen(false) sets FLAG_FULLSCREEN to
        // hide the status bar, then the window manager applies the mode; false reverses each step.
        getBrowserSettings().setFullScreen(fullScreen, save);
        setFullScreen(!fullScreen);
        getWindowManager().setFullScreen(fullScreen);
    }

    public boolean addToDesktop(String url, String title) {
        return installShortcut(url, title);
    }

    public MttCenterPopMenuWithTitle openSubPage(int flag, Context context) {
        return createAddToMenu(flag, context);
    }

    public void openDownloads() {
        // Opens window 15 directly, not through message 37.
        getWindowManager().openWindow(15);
    }

    public void openSearch() {
        notifyRefresh();
    }

    public boolean canAddBookmark() {
        return hasActiveUrl();
    }

    public void setEvernoteClip(String clip) {
        evernoteExtra = clip;
    }

    /**
     * Reloads every browser window, so a changed image setting applies to the pages shown.
     */
    public void refreshWebViews() {
        // Every element of the list is cast to BrowserWindow and reloaded.
        List windows = getWindowManager().getBrowserWindows();
        for (int i = 0; i < windows.size(); i++) {
            ((BrowserWindow) windows.get(i)).reload();
        }
    }

    /**
     * The video handed to Html5VideoActivity is released when its custom view is hidden.
     */
    public boolean isVideoStopped(String source) {
        // True once no video view is held; the source argument does not change the result.
        return videoView == null;
    }

    /**
     * Starts the engine in the activity: the process part, then the core. The handler receives
     * the start-up steps (message 2 when the engine's data is ready).
     */
    public void initialize(Activity activity, Handler handler) {
        // setContext comes first because init builds the toast manager from the field; initCore
        // then needs that Activity and a thread with a Looper.
        setContext(activity);
        init(activity, handler);
        initCore(handler);
    }

    /** Replaces the handler the start-up steps report to (null once the main view is up). */
    public void setHandler(Handler handler) {
        // Writes AppEngine2's field directly, without going through any method of AppEngine2.
        AppEngine2.getInstance().uiHandler = handler;
    }

    public Bitmap getBitmap(int resourceId) {
        return decodeResource(resourceId);
    }

    /** Starts the download of url again, asking the user first when confirm is set. */
    public void startDownload(String fileName, String url, boolean confirm) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = android.webkit.URLUtil.guessFileName(url, null, null);
        }
        // The other DownloadStore arguments are 0 and nulls, and confirm is passed through
        // unchanged.
        getDownloadStore().startDownload(url, fileName, 0, null, confirm, null);
    }

    /** Messages 48 and 49 (sendDownloadMessage) start a download and pause a running one. */
    public void startLoading(String url) {
        // Always asks for confirmation and lets the file name be guessed from the url.
        startDownload(null, url, true);
    }

    public void stopLoading(String taskId) {
        // Pauses the DownloadStore task with this id.
        getDownloadStore().pauseTask(taskId);
    }

    /**
     * Only stored and returned by setLastTime and getLastTime.
     */
    private long lastStatTime;

    /** The time the statistics were last sent; 0 has them sent again. */
    public void setLastTime(long time) {
        lastStatTime = time;
    }

    public long getLastTime() {
        return lastStatTime;
    }

    public static AppEngine2 getServiceManager() {
        return AppEngine2.getInstance();
    }

    public static AppEngine2 getServiceEngine() {
        return AppEngine2.getInstance();
    }

    /**
     * Both return getConfig's settings, null while no context is set.
     */
    public static BrowserSettings getServerManager() {
        return getConfig();
    }

    public static BrowserSettings getConfigService() {
        return getConfig();
    }

    /** Applies the settings changed in the settings screen to the open pages. */
    public void applySettings() {
        // Reads the default SharedPreferences of the current context, so a context must be set.
        WebSettingsManager.getInstance().loadPreferences(
                android.preference.PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void applyBrowserSettings() {
        applySettings();
    }

    public void reloadSettings() {
        applySettings();
    }

    public void clearCacheFiles() {
        // Clears the web cache through the web settings manager for the current context.
        WebSettingsManager.getInstance().clearWebCache(context);
    }

    public SpeedDialManager getImageLoader() {
        return getSpeedDialManager();
    }

    /*
     * The names other callers use for the window list, the settings, the session and the popups.
     */

    /** The open windows: the current one and the recently opened ones. */
    public WindowManager getPageManager() {
        return getWindowManager();
    }

    /** The screen as a plugin host is told of it: width, height and orientation. */
    public List getLayoutInfo() {
        // For example a 480 by 800 portrait screen gives [480, 800, 2].
        List info = new java.util.ArrayList();
        info.add(Integer.valueOf(getScreenWidth()));
        info.add(Integer.valueOf(getScreenHeight()));
        info.add(Integer.valueOf(getScreenOrientation()));
        return info;
    }

    private static PluginManager pluginManager;

    /**
     * Synchronized, so concurrent first calls still create one PluginManager, which
     * getPluginManager also returns.
     */
    public static synchronized PluginManager getPluginEngine() {
        if (pluginManager == null) {
            pluginManager = new PluginManager();
        }
        return pluginManager;
    }

    public PluginManager getPluginManager() {
        return getPluginEngine();
    }

    public static AppEngine getConfigManager() {
        return getInstance();
    }

    public AppEngine getUserConfig() {
        return this;
    }

    /** Whether the user takes pushes: false once the push banner was closed. */
    public boolean isEnabled() {
        // Starts true and becomes false through setPushBannerVisible(false).
        return pushBannerVisible;
    }

    public static AppEngine getEngineCore() {
        return getInstance();
    }

    /** The pictures kept for the pages fetched. */
    public com.tencent.mtt.engine.data.PrefsManager getStorage() {
        // Comes from AppEngine2's prefs manager.
        return AppEngine2.getInstance().getPrefsManager();
    }

    public AppEngine getDelegate() {
        return this;
    }

    public AppEngine getTaskRunner() {
        return this;
    }

    /** The language code of a language choice, as Locale normalizes it (e.g. "he" gives "iw"). */
    public String resolveLocale(String choice) {
        // Locale also lowercases the code, e.g. "EN" gives "en".
        return new Locale(choice).getLanguage();
    }

    /** The settings window (3), which applies or drops the settings of its dialogs. */
    public com.tencent.mtt.engine.settings.AnimatedFunctionWindow getSettingsController() {
        // A window 3 of another type throws ClassCastException; a missing one gives null.
        return (com.tencent.mtt.engine.settings.AnimatedFunctionWindow) getWindowManager().getWindowById(3);
    }

    public static AppEngine2 getBackgroundEngine() {
        return AppEngine2.getInstance();
    }

    public static AppEngine2 getServiceCenter() {
        return AppEngine2.getInstance();
    }

    /** The red point of the setup menu item follows the startup settings. */
    public StartupSettings getAppManager() {
        // Reaches the startup settings through getSettingManager.
        return getSettingManager();
    }

    public BrowserSettings getHomeManager() {
        return getBrowserSettings();
    }

    public BrowserSettings getCognitoManager() {
        return getBrowserSettings();
    }

    /** While the text selection popup shows, the page takes no long press. */
    public boolean isBusy() {
        // True exactly while isSelectPopupShowing is true for the current browser window.
        return isSelectPopupShowing();
    }

    /** A touch during text selection hides the selection popup until the finger is lifted. */
    public void onTouchDown() {
        hideSelectPopup();
    }

    /** Shows the selection popup again at the position the selection drag ended. */
    public void setSelectionPosition(int position, boolean above) {
        showSelectPopup(position, above);
    }

    /** Shares the file at path, or the url as text when there is no file. */
    public void shareMedia(String path, String url, boolean bookmark) {
        // A non-null path wins even when a url is given; the url branch goes through shareText, so
        // it gets the same app suffix.
        if (path != null) {
            shareImage(path);
        } else {
            shareText(url);
        }
    }

    public AppEngine getActivePage() {
        return this;
    }

    /**
     * The in-house page view of the current window while it is the one shown, else null (the
     * system WebView shows the page).
     */
    public View getPageView() {
        MttWindow window = getWindowManager().getCurrentWindow();
        if (!(window instanceof BrowserWindow)) {
            return null;
        }
        BrowserWindow browserWindow = (BrowserWindow) window;
        // Compares by reference: the window's WebView is returned only when it is itself the
        // active view; a current window that is not a BrowserWindow, or none, gives null.
        return browserWindow.getActiveView() == browserWindow.getWebView() ? browserWindow.getWebView() : null;
    }

    /** The file picker takes the file a web form uploads. */
    public FilePicker getUploadManager() {
        return getFilePicker();
    }

    /** The window manager runs the window commands (a function window reporting its result). */
    public WindowManager getBrowserEngine() {
        return getWindowManager();
    }

    public WindowManager getPopupManager() {
        return getWindowManager();
    }

    public void loadUrl(String url, byte type, boolean noImages) {
        // Same as openUrlInternal: message 45, then 31 or 2 depending on noImages.
        openUrlInternal(url, type, noImages);
    }

    public void openUrlInBackground(String url, byte type, boolean dontLoadImages) {
        // Same as openUrlInBackgroundInternal: message 32 or 15, with no message 45 first.
        openUrlInBackgroundInternal(url, type, dontLoadImages);
    }
}
