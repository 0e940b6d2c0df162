package com.tencent.mtt.engine;

import MTT.UpdateRsp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.tencent.mtt.BackgroundWorker;
import com.tencent.mtt.engine.account.AccountManager;
import com.tencent.mtt.engine.callbacks.CallbackRunner;
import com.tencent.mtt.engine.callbacks.HandlerCallbackRunner;
import com.tencent.mtt.engine.downloadmanager.UpdateManager;
import com.tencent.mtt.engine.cookie.CookieManager2;
import com.tencent.mtt.engine.css.CssCache;
import com.tencent.mtt.engine.download.TaskManager;
import com.tencent.mtt.engine.download.TaskScheduler;
import com.tencent.mtt.engine.data.HistoryManager;
import com.tencent.mtt.engine.data.PrefsManager;
import com.tencent.mtt.engine.session.BrokerSession;
import com.tencent.mtt.engine.session.HotWordFetcher;
import com.tencent.mtt.engine.stats.StatsRecorder;
import com.tencent.mtt.form.control.IconCache;
import com.tencent.mtt.ui.home.PageNavigation;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.toast.ToastManager;

/**
 * Eager singleton filled in two stages, init and then attachContext. Getters return null before
 * their stage, except getPicManager and getDownloadManager (the StatsRecorder), which create on
 * demand.
 */
public class AppEngine2 {
    private static AppEngine2 instance = new AppEngine2();
    private CacheCleaner taskQueue;
    private AccountManager accountManager;
    CookieManager2 cookieManager;
    private CssCache cssCache;
    private TaskManager picManager;
    private StatsRecorder statsRecorder;
    private BrokerSession netManager;
    private BackgroundWorker backgroundWorker;
    private IconCache iconCache;
    private TaskScheduler scheduler;
    Handler uiHandler;
    private ShareHandler uiMessenger;
    Context context;
    private PageNavigation pageNavigation;
    private PrefsManager prefsManager;
    private HistoryManager historyManager;
    private CallbackSetter listener;
    private UpdateManager updateChecker;
    private UpdateRsp updateResponse;
    private boolean silentUpdate;

    /**
     * Private constructor for singleton
     */
    private AppEngine2() {
    }

    public static AppEngine2 getInstance() {
        return instance;
    }

    /**
     * Provide the runtime dependencies that do not need the Android runtime
     * context; the rest is created in {@link #attachContext(Context)}.
     */
    public void init(Context context, Handler uiHandler) {
        this.uiHandler = uiHandler;
        this.scheduler = new TaskScheduler();
        this.picManager = new TaskManager();
        this.statsRecorder = new StatsRecorder();
        // Must be set before ReadyNotifier is posted, because the notifier calls
        // cookieManager.onReady on the worker.
        this.cookieManager = new CookieManager2();

        this.netManager = new BrokerSession(context);
        this.netManager.addListener(new HotWordFetcher());

        this.backgroundWorker = new BackgroundWorker();
        this.backgroundWorker.post(new ReadyNotifier(this));
    }

    /**
     * Provide Android runtime context
     */
    public void attachContext(Context context) {
        // Must be an Activity, since updateDisplayMetrics casts it to one.
        this.context = context;
        updateDisplayMetrics();
        this.taskQueue = new CacheCleaner();
        this.accountManager = new AccountManager();
        this.cssCache = new CssCache();
        this.uiMessenger = new ShareHandler(this);
        this.prefsManager = new PrefsManager();
        this.historyManager = new HistoryManager();
        this.updateChecker = new UpdateManager();
        this.iconCache = new IconCache();

        // Runs last because it needs updateChecker, so update info stored earlier by setUpdateInfo
        // is delivered here.
        notifyUpdate();
    }

    /**
     * Register the engine components with the handler dispatcher.
     */
    public void registerListeners(HandlerCallbackRunner dispatcher) {
        // Needs both init and attachContext first; taskQueue, accountManager, prefsManager and
        // historyManager are set only by attachContext.
        dispatcher.addCallback(this.netManager);
        dispatcher.addCallback(this.backgroundWorker);
        dispatcher.addCallback(this.statsRecorder);
        dispatcher.addCallback(this.taskQueue);
        dispatcher.addCallback(this.accountManager);
        dispatcher.addCallback(this.prefsManager);
        dispatcher.addCallback(this.historyManager);
    }

    /**
     * Register the components that receive update data.
     */
    public void registerUpdateListeners(CallbackRunner handler) {
        handler.addListener(this.cookieManager);
        handler.addListener(this.accountManager);
        handler.addListener(this.statsRecorder);
        handler.addListener(this.backgroundWorker);
        handler.addListener(this.historyManager);
        // Also depends on the AppEngine singleton having its update listener.
        handler.addListener(AppEngine.getInstance().getUpdateListener());
    }

    /**
     * Does nothing before attachContext. Records the screen size for AndroidTextMeasurer.
     */
    private void updateDisplayMetrics() {
        if (context != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            AndroidTextMeasurer.setScreenWidth(displaymetrics.widthPixels);
            AndroidTextMeasurer.setScreenHeight(displaymetrics.heightPixels);
        }
    }

    public void cancelTasks() {
        getScheduler().clear();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null on out of memory after requesting a GC. A hint id of 0 means no toast, and
     * context must already be attached.
     */
    public Bitmap decodeResourceBitmap(int id) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(context.getResources(), id);
        } catch (OutOfMemoryError e) {
            handleOutOfMemory(0);
        }
        return bmp;
    }

    /**
     * Pass update info to engine.
     */
    public void setUpdateInfo(UpdateRsp updateRsp, boolean isSilent) {
        // Kept until notifyUpdate runs; a later call replaces the earlier one.
        updateResponse = updateRsp;
        silentUpdate = isSilent;
    }

    /**
     * Notify the stored update info, either silently or through the update
     * checker.
     */
    public void notifyUpdate() {
        // Does nothing until attachContext has created the checker and a response is stored. The
        // response is kept, so each call repeats the notification.
        if (getUpdateChecker() == null || updateResponse == null)
            return;

        if (silentUpdate) {
            UpdateManager.showUpdateNotification(updateResponse);
        } else {
            getUpdateChecker().onUpdateResponse(updateResponse, true);
        }
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public CookieManager2 getCookieManager() {
        return cookieManager;
    }

    public CssCache getCssCache() {
        return cssCache;
    }

    public TaskManager getPicManager() {
        if (this.picManager == null) {
            this.picManager = new TaskManager();
        }
        return picManager;
    }

    public PrefsManager getPrefsManager() {
        return prefsManager;
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }

    public StatsRecorder getDownloadManager() {
        if (this.statsRecorder == null) {
            this.statsRecorder = new StatsRecorder();
        }
        return statsRecorder;
    }

    public BrokerSession getNetManager() {
        return netManager;
    }

    public PageNavigation getPageNavigation() {
        return pageNavigation;
    }

    public BackgroundWorker getBackgroundWorker() {
        return backgroundWorker;
    }

    public UpdateManager getUpdateChecker() {
        return updateChecker;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public TaskScheduler getScheduler() {
        return scheduler;
    }

    /**
     * historyManager is set only by attachContext.
     */
    public void flushHistory() {
        historyManager.flush();
    }

    /**
     * Each step is skipped if its component has not been created yet.
     */
    public void releaseResources() {
        UpdateManager updater = AppEngine2.getInstance().getUpdateChecker();
        if (updater != null)
            updater.tryInstall();
        BrokerSession netMgr = AppEngine2.getInstance().getNetManager();
        if (netMgr != null)
            netMgr.refreshIfDayChanged();
    }

    public void handleOutOfMemory(int hintId) {
        // This is only a request to collect; the toast shows only for a nonzero hint id.
        System.gc();

        if (hintId != 0)
            ToastManager.showResource(hintId, 0);
    }

    /**
     * Sends message 38 with the resolved string; needs uiMessenger and context from attachContext.
     */
    public void postMessageFromResource(int id) {
        Message message = this.uiMessenger.obtainMessage(38);
        message.obj = getContext().getString(id);
        message.sendToTarget();
    }

    public void postMessage(String text) {
        // Sends message 40 with the raw text; uiMessenger exists only after attachContext.
        Message message = this.uiMessenger.obtainMessage(40);
        message.obj = text;
        message.sendToTarget();
    }

    public void setPageNavigation(PageNavigation pageNavigation) {
        this.pageNavigation = pageNavigation;
    }

    public void setListener(CallbackSetter listener) {
        this.listener = listener;
    }

    public void dispatchEvent(UrlCallback callback) {
        // The callback is dropped when no listener has been set.
        if (this.listener != null) {
            this.listener.setCallback(callback);
        }
    }

    /*
     * The names callers use for the statistics recorder and the saved-password manager.
     */
    public StatsRecorder getStatManager() {
        return getDownloadManager();
    }

    public StatsRecorder getStatsRecorder() {
        return getDownloadManager();
    }

    public StatsRecorder getStatsManager() {
        return getDownloadManager();
    }

    public StatsRecorder getStatCounter() {
        return getDownloadManager();
    }

    public AccountManager getPasswordManager() {
        return getAccountManager();
    }

    /**
     * Refreshes the navigation page set with setPageNavigation, if any.
     */
    public void refresh() {
        if (pageNavigation != null)
            pageNavigation.refresh();
    }

    /** The session with the server: its requests and the search list it sent. */
    public BrokerSession getRequestManager() {
        return getNetManager();
    }

    /** The signed-in user's identity, as the session keeps it. */
    public com.tencent.mtt.engine.session.UserInfo getAccount() {
        return netManager == null ? null : netManager.getUserBase();
    }

    /** The picture task manager, which also holds the home page's picture list. */
    public TaskManager getSettingManager() {
        return getPicManager();
    }

    /** Runs the task on the background worker. */
    public boolean post(Runnable task) {
        return backgroundWorker.post(task);
    }

    /** The open windows (the window list lives with the UI). */
    public com.tencent.mtt.ui.window.WindowManager getPageManager() {
        return AppEngine.getInstance().getWindowManager();
    }

    /** The session, which fetches the server's config ahead of use. */
    public BrokerSession getWarmUpManager() {
        return getNetManager();
    }

    /** The page settings go to the icon cache, which applies them to the pages. */
    public IconCache getSettingsDispatcher() {
        return getIconCache();
    }

    /** The files kept for fetched urls. */
    public PrefsManager getFileCache() {
        return getPrefsManager();
    }
}
