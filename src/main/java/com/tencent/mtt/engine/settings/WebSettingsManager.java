/*
 * Process-wide holder of WebView browsing preferences (homepage, image loading, incognito flag,
 * layout algorithm) that pushes them into WebSettings through java.util.Observable. initEngine
 * reads the default SharedPreferences through loadPreferences and, on SDK 5 or later, creates the
 * storage quota engine. Each loadPreferences call notifies observers, and attachObserver registers
 * one WebSettingsObserver per WebSettings, which copies the values over on each notification. The
 * remaining methods are one-shot helpers that wipe cookies, saved passwords and WebView caches,
 * plus getters for fixed user-agent strings.
 */
package com.tencent.mtt.engine.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;

import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.ApplicationCacheSize;
import com.tencent.mtt.engine.StorageStats;
import com.tencent.mtt.engine.WebStorageQuotaManager;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;

public class WebSettingsManager extends Observable {
   public final boolean allowPlugins = false;
   public final boolean allowZoom = true;
   private String cachePath;
   private WebStorageQuotaManager engine;
   private String homepage;
   private static WebSettingsManager instance = null;
   /**
    * incognitoBrowse, layoutAlgorithm and loadImages are readable outside the class because
    * WebSettingsObserver reads them directly on every update.
    */
   boolean incognitoBrowse;
   public WebSettings.LayoutAlgorithm layoutAlgorithm;
   boolean loadImages;
   /**
    * Maps each WebSettings to its observer, so attaching the same settings twice replaces the
    * observer rather than adding a second one, and detaching can find the observer to remove.
    */
   private HashMap settingsObservers;

   private WebSettingsManager() {
      this.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
      this.settingsObservers = new HashMap();
      this.initDefaults();
   }

   /**
    * Null settings are skipped. Incognito turns off saving of form data and passwords, and turning
    * it off restores both.
    */
   static void applyPrivacy(WebSettings settings, boolean incognito) {
      if(settings != null) {
         settings.setSaveFormData(!incognito);
         settings.setSavePassword(!incognito);
      }

   }

   /**
    * Returns a hard-coded string; none of the agent getters read the device or WebView agent.
    */
   public static final String getMobileUserAgent() {
      return "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us; Nexus One Build/FRF91) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
   }

   public static final String getOperaMobileUserAgent() {
      return "Opera/9.80 (Android 2.3.3; Linux; Opera Mobi/ADR-1103311355; U; en) Presto/2.7.81 Version/11.00";
   }

   public static final String getOperaUserAgent() {
      return "Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00";
   }

   /**
    * The agent used on 2G connections: the compact Opera Mobile one.
    */
   public static final String getLowBandwidthUserAgent() {
      return getOperaMobileUserAgent();
   }

   public static final String getDefaultUserAgent() {
      return getMobileUserAgent();
   }

   public static final String getTabletUserAgent() {
      return "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
   }

   /**
    * Creates the single instance on the first call; later calls return the same object.
    */
   public static WebSettingsManager getInstance() {
      if(instance == null) {
         instance = new WebSettingsManager();
      }

      return instance;
   }

   private void initDefaults() {
      this.loadImages = true;
      this.incognitoBrowse = false;
      this.homepage = "";
   }

   public void clearCookies() {
      CookieManager cookieManager = CookieManager.getInstance();
      // Nothing is removed when there is no manager or no stored cookie; otherwise expired
      // cookies, then session cookies, then all cookies are removed.
      if(cookieManager != null && cookieManager.hasCookies()) {
         cookieManager.removeExpiredCookie();
         cookieManager.removeSessionCookie();
         cookieManager.removeAllCookie();
      }
   }

   public void clearSavedPasswords(Context context) {
      WebViewDatabase database = WebViewDatabase.getInstance(context);
      database.clearUsernamePassword();
      database.clearHttpAuthUsernamePassword();
   }

   public void clearWebCache(Context context) {
      WebIconDatabase.getInstance().removeAllIcons();
      WebViewDatabase.getInstance(context).clearFormData();
      // The cache directory is built from the package name under the app's data directory. When it
      // does not exist nothing is deleted, and an IOException while emptying it is printed and
      // otherwise ignored.
      String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/webviewCache/";
      File cacheDir = new File(cacheDirPath);
      if(cacheDir != null && cacheDir.exists()) {
         try {
            StoragePaths.cleanDirectory(cacheDir);
         } catch (java.io.IOException e) {
            e.printStackTrace();
         }
      }

   }

   public WebStorageQuotaManager getEngine() {
      return this.engine;
   }

   public void initEngine(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      // Mode 0 is Context.MODE_PRIVATE; below SDK 5 no quota engine is created, so getEngine keeps
      // returning null.
      this.cachePath = context.getDir("appcache", 0).getPath();
      if(AppEngine.getSdkVersion() >= 5) {
         this.engine = new WebStorageQuotaManager(context, new StorageStats(this.cachePath), new ApplicationCacheSize(this.cachePath));
      }

      this.loadPreferences(preferences);
   }

   public void loadPreferences(SharedPreferences preferences) {
      // The current values serve as defaults, so a missing key keeps what was set before instead
      // of being reset.
      this.homepage = preferences.getString("Homepage", this.homepage);
      this.loadImages = preferences.getBoolean("load_images", this.loadImages);
      this.incognitoBrowse = preferences.getBoolean("incognito_browse", this.incognitoBrowse);
      // Notifying here pushes the loaded values into every attached WebSettings.
      this.notifyChanged();
   }

   void notifyChanged() {
      // Observable.notifyObservers does nothing unless setChanged was called first, so these two
      // calls must stay together.
      this.setChanged();
      this.notifyObservers();
   }

   public void setIncognitoBrowse(boolean incognitoBrowse) {
      this.incognitoBrowse = incognitoBrowse;
      applyPrivacy((WebSettings)null, incognitoBrowse);
   }

   public WebSettingsObserver attachObserver(WebSettings settings) {
      // An earlier observer for the same settings is deregistered first, so one WebSettings never
      // receives two updates for a single notification.
      WebSettingsObserver oldObserver = (WebSettingsObserver)this.settingsObservers.get(settings);
      if(oldObserver != null) {
         super.deleteObserver(oldObserver);
      }

      WebSettingsObserver observer = new WebSettingsObserver(settings);
      this.settingsObservers.put(settings, observer);
      super.addObserver(observer);
      return observer;
   }

   public void detachObserver(WebSettings settings) {
      WebSettingsObserver observer = (WebSettingsObserver)this.settingsObservers.get(settings);
      if(observer != null) {
         this.settingsObservers.remove(settings);
         super.deleteObserver(observer);
      }

   }
}
