/*
 * Keeps one-off and startup state in the same private SharedPreferences file that BrowserSettings
 * uses: first-time and update flags, search engine choices, hot words, tips timing, theme,
 * brightness and the clear-data checkbox defaults. A few keys come from string resources resolved
 * in the constructor and the rest are literal strings. Each setter commits synchronously and each
 * getter reads the file with a fixed default, so values are not cached; most first-time flags
 * default to true until a setter stores false. The tail adds alternative names used through other
 * AppEngine getters.
 */
package com.tencent.mtt.engine.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;
import com.tencent.mtt.ui.Link;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StartupSettings
  implements Callback, Listener
{
  /**
   * Default for the last file pick path, so an unset path reads as null.
   */
  private static final String nullDefault = null;
  private static final String chineseLanguage = Locale.CHINESE.getLanguage();
  /**
   * Opened with the same file name and mode as in BrowserSettings, so a key name used in both
   * classes refers to one stored value.
   */
  private SharedPreferences prefs;
  private String firstUpdateKey;
  private String firstUseDateKey;
  private String lastFilePickPathKey;
  private String needCheckFirstUseKey;
  private String defaultSearchEngineKey;
  /**
   * Resolved from the same resource as BrowserSettings' language key, so both name the same entry.
   */
  private String languageKey;
  private String homeUserGuideKey;
  private String downloadConcurrentThresholdKey;

  public StartupSettings(Context context)
  {
    this.prefs = context.getSharedPreferences("com.tencent.mtt.engine.k.a", 0);
    this.firstUpdateKey = context.getString(R.string.setting_key_first_update);
    this.firstUseDateKey = context.getString(R.string.setting_key_first_use_date);
    this.lastFilePickPathKey = context.getString(R.string.setting_key_last_file_pick_path);
    this.needCheckFirstUseKey = context.getString(R.string.setting_key_need_check_first_use);
    this.defaultSearchEngineKey = context.getString(R.string.default_search_engine);
    this.languageKey = context.getString(R.string.setting_key_language);
    this.homeUserGuideKey = context.getString(R.string.setting_home_user_guide);
    this.downloadConcurrentThresholdKey = context.getString(R.string.setting_key_download_concurrent_threshold);
  }

  @Override
  public void onReady()
  {
  }

  @Override
  public void onTick()
  {
  }

  public int getDownloadConcurrentThreshold()
  {
    // Returns 3 when unset or after clearClearSettings has removed the key.
    return this.prefs.getInt(this.downloadConcurrentThresholdKey, 3);
  }

  public void setDownloadConcurrentThreshold(int threshold)
  {
    this.prefs.edit().putInt(this.downloadConcurrentThresholdKey, threshold).commit();
  }

  public boolean isArmv7()
  {
    return this.prefs.getBoolean("key_is_armv7", false);
  }

  public void setArmv7(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_is_armv7", enabled).commit();
  }

  public boolean isNewVersion()
  {
    return this.prefs.getBoolean("key_is_new_version", false);
  }

  public void setNewVersion(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_is_new_version", enabled).commit();
  }

  public boolean isFirstBoot()
  {
    // Defaults to true, so with nothing stored the app counts as on its first boot.
    return this.prefs.getBoolean("key_is_first_boot", true);
  }

  public void setFirstBoot(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_is_first_boot", enabled).commit();
  }

  public void setUpdate(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_is_update", enabled).commit();
  }

  public boolean isUpdate()
  {
    return this.prefs.getBoolean("key_is_update", false);
  }

  public String getFirstUpdate()
  {
    return this.prefs.getString(this.firstUpdateKey, "2011-06-19");
  }

  public void setFirstUpdate(String value)
  {
    this.prefs.edit().putString(this.firstUpdateKey, value).commit();
  }

  public String getFirstUseDate()
  {
    return this.prefs.getString(this.firstUseDateKey, "2011-08-07");
  }

  public String getLastFilePickPath()
  {
    return this.prefs.getString(this.lastFilePickPathKey, nullDefault);
  }

  public void setLastFilePickPath(String path)
  {
    this.prefs.edit().putString(this.lastFilePickPathKey, path).commit();
  }

  public void setFirstUseDate(String value)
  {
    this.prefs.edit().putString(this.firstUseDateKey, value).commit();
  }

  public boolean isNeedCheckFirstUse()
  {
    return this.prefs.getBoolean(this.needCheckFirstUseKey, true);
  }

  public void setNeedCheckFirstUse(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.needCheckFirstUseKey, enabled).commit();
  }

  public boolean isFirstPreread()
  {
    return this.prefs.getBoolean("key_is_first_preread", true);
  }

  public void setFirstPreread(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_is_first_preread", enabled).commit();
  }

  public boolean isFirstPressMenu()
  {
    return this.prefs.getBoolean("key_is_first_PRESS_MENU", true);
  }

  public void setFirstPressMenu(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_is_first_PRESS_MENU", enabled).commit();
  }

  public boolean shouldShowUpdate321()
  {
    // True until markUpdate321Shown stores false; the count and the rate and click flags below use
    // keys with the same prefix and default to 0 or false.
    return this.prefs.getBoolean("key_updates_3.2.1", true);
  }

  public void markUpdate321Shown()
  {
    this.prefs.edit().putBoolean("key_updates_3.2.1", false).commit();
  }

  public int getUpdate321Count()
  {
    return this.prefs.getInt("key_updates_3.2.1_count", 0);
  }

  public void setUpdate321Count(int count)
  {
    this.prefs.edit().putInt("key_updates_3.2.1_count", count).commit();
  }

  public boolean hasRate321()
  {
    return this.prefs.getBoolean("key_updates_3.2.1_has_rate", false);
  }

  public void setHasRate321(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_updates_3.2.1_has_rate", enabled).commit();
  }

  public boolean hasClickSetting321()
  {
    return this.prefs.getBoolean("key_updates_3.2.1_has_click_setting", false);
  }

  public void setHasClickSetting321(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_updates_3.2.1_has_click_setting", enabled).commit();
  }

  public boolean shouldCheckSnapshotUrl()
  {
    // True until markSnapshotUrlChecked stores false.
    return this.prefs.getBoolean("key_check_snapshot_url_2.9", true);
  }

  public void markSnapshotUrlChecked()
  {
    this.prefs.edit().putBoolean("key_check_snapshot_url_2.9", false).commit();
  }

  public int getSearchEngineSetting(int index)
  {
    String engineName = AppEngine.getInstance().getSearchEngineList().getName(index);
    // The key is "searchengine" plus the hash code of the engine's name at that index, so it
    // follows the name, not the position. Example: a name "abc" hashes to 96354, giving key
    // "searchengine96354"; a negative hash gives a key with a minus sign, and names with equal
    // hash codes share one entry. Unset engines read 0.
    return this.prefs.getInt("searchengine" + engineName.hashCode(), 0);
  }

  public void setSearchEngineSetting(int index, int value)
  {
    String engineName = AppEngine.getInstance().getSearchEngineList().getName(index);
    this.prefs.edit().putInt("searchengine" + engineName.hashCode(), value).commit();
  }

  public boolean consumeFirstFullscreenSetting()
  {
    // Read and clear: the first call returns true and stores false, so every later call returns
    // false.
    boolean bool = this.prefs.getBoolean("key_is_first_fullscreen_setting", true);
    if (bool)
      this.prefs.edit().putBoolean("key_is_first_fullscreen_setting", false).commit();
    return bool;
  }

  public boolean isPortraitFullScreen()
  {
    // A literal key distinct from BrowserSettings' full-screen key, so portrait full screen is
    // stored separately; isFullScreen below reads this one.
    return this.prefs.getBoolean("isPortraitFullScreent", false);
  }

  public void setPortraitFullScreen(boolean enabled)
  {
    this.prefs.edit().putBoolean("isPortraitFullScreent", enabled).commit();
  }

  public String getHotWordUrl()
  {
    return this.prefs.getString("key_hot_word_url", null);
  }

  public void setHotWordUrl(String url)
  {
    this.prefs.edit().putString("key_hot_word_url", url).commit();
  }

  public void setHotWordsSrcName(String name)
  {
    this.prefs.edit().putString("key_hot_words_src_name", name).commit();
  }

  public String getHotWords()
  {
    String words = this.prefs.getString("key_hot_words", null);
    // Falls back to the hot_words resource only when the key is absent; an empty stored string is
    // returned as it is.
    if (words == null)
      words = StringUtils.getString(R.string.hot_words);
    return words;
  }

  public void setHotWords(String words)
  {
    this.prefs.edit().putString("key_hot_words", words).commit();
  }

  public String getHotWordsUrls()
  {
    String urls = this.prefs.getString("key_hot_words_urls", null);
    // Same rule as getHotWords: the soso_hot_url resource is used only when no URLs are stored.
    if (urls == null)
      urls = StringUtils.getString(R.string.soso_hot_url);
    return urls;
  }

  public void setHotWordsUrls(String urls)
  {
    this.prefs.edit().putString("key_hot_words_urls", urls).commit();
  }

  public int getHotWordsPeriod()
  {
    // Returns 60000 when unset.
    return this.prefs.getInt("key_hot_words_period", 60000);
  }

  public void setHotWordsPeriod(int period)
  {
    this.prefs.edit().putInt("key_hot_words_period", period).commit();
  }

  public List getHotWordLinks()
  {
    // Pairs the comma-separated words and URLs by position, up to the shorter list; for example
    // words "a,b,c" with URLs "u1,u2" give Link(a,u1) and Link(b,u2). String.split drops trailing
    // empty entries, so "a,b," counts as two words. The result is a raw List of Link, and it is
    // null only when words is null.
    String words = getHotWords();
    String urls = getHotWordsUrls();
    List links;
    if (words != null)
    {
      links = new ArrayList();
      String[] wordArray = words.split(",");
      if (wordArray == null)
        wordArray = new String[] { words };
      String[] urlArray = null;
      if (urls != null)
        urlArray = urls.split(",");
      int count = Math.min(wordArray.length, urlArray.length);
      for (int i = 0; i < count; i++)
      {
        String word = wordArray[i];
        String url = urlArray != null && i < urlArray.length ? urlArray[i] : word;
        Link link = new Link(word, url);
        links.add(link);
      }
    }
    else
    {
      links = null;
    }
    return links;
  }

  public void setTipsConfigTime(String time)
  {
    this.prefs.edit().putString("key_tips_config_time", time).commit();
  }

  public String getTipsConfigTime()
  {
    return this.prefs.getString("key_tips_config_time", "19000000");
  }

  public void setTipsTickTime(int time)
  {
    this.prefs.edit().putInt("key_tips_tick_time", time).commit();
  }

  public int getTipsTickTime()
  {
    // Returns 5 when unset.
    return this.prefs.getInt("key_tips_tick_time", 5);
  }

  public void setFlicker(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_is_flicker", enabled).commit();
  }

  public boolean isFlicker()
  {
    return this.prefs.getBoolean("key_is_flicker", false);
  }

  public int getBrightness()
  {
    // Returns -1 when unset; BrowserSettings.setBrightness writes the key read here, and the night
    // brightness getter below also returns -1 when unset.
    return this.prefs.getInt("key_brightness", -1);
  }

  public int getNightBrightness()
  {
    return this.prefs.getInt("key_nightbrightness", -1);
  }

  public int getCurrentTheme()
  {
    // Theme values are style resource ids; unset means R.style.BrowserThemeDefault.
    return this.prefs.getInt("key_current_theme", R.style.BrowserThemeDefault);
  }

  public void setCurrentTheme(int theme)
  {
    this.prefs.edit().putInt("key_current_theme", theme).commit();
  }

  public boolean isLightOpened()
  {
    return this.prefs.getBoolean("isLightOpened", true);
  }

  public void setLightOpened(boolean enabled)
  {
    this.prefs.edit().putBoolean("isLightOpened", enabled).commit();
  }

  public boolean isFirstImportRecommendSites()
  {
    return this.prefs.getBoolean("key_first_import_recommendsites_v3.0", true);
  }

  public boolean setFirstImportRecommendSites(boolean enabled)
  {
    // Returns the result of commit, true when the write reached storage.
    boolean bool = this.prefs.edit().putBoolean("key_first_import_recommendsites_v3.0", enabled).commit();
    return bool;
  }

  public boolean isFirstIncognitoNotification()
  {
    // BrowserSettings reads this flag through isActive and writes it through setCognitoNotified
    // and setActive.
    return this.prefs.getBoolean("key_first_incongnito_notification", true);
  }

  public void setFirstIncognitoNotification(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_first_incongnito_notification", enabled).commit();
  }

  public boolean isFirstAddBookmarkRootFolder()
  {
    return this.prefs.getBoolean("key_first_add_bookmark_root_folder_v2.7", true);
  }

  public void setFirstAddBookmarkRootFolder(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_first_add_bookmark_root_folder_v2.7", enabled).commit();
  }

  public boolean isCreateEmptyBookmarkTable()
  {
    return this.prefs.getBoolean("key_create_emptry_bookmark_table_for_v2.6", true);
  }

  public void setCreateEmptyBookmarkTable(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_create_emptry_bookmark_table_for_v2.6", enabled).commit();
  }

  public boolean isClearInputHistory()
  {
    // Clear-data defaults: input history and history start checked; password, cache and cookies
    // start unchecked.
    return this.prefs.getBoolean("key_clear_input_history_enabled", true);
  }

  public void setClearInputHistory(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_clear_input_history_enabled", enabled).commit();
  }

  public boolean isClearHistory()
  {
    return this.prefs.getBoolean("key_clear_history_enabled", true);
  }

  public void setClearHistory(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_clear_history_enabled", enabled).commit();
  }

  public boolean isClearPassword()
  {
    return this.prefs.getBoolean("key_clear_password_enabled", false);
  }

  public void setClearPassword(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_clear_password_enabled", enabled).commit();
  }

  public boolean isClearCache()
  {
    return this.prefs.getBoolean("key_clear_cache_enabled", false);
  }

  public void setClearCache(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_clear_cache_enabled", enabled).commit();
  }

  public boolean isClearCookies()
  {
    return this.prefs.getBoolean("key_clear_cookies_enabled", false);
  }

  public void setClearCookies(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_clear_cookies_enabled", enabled).commit();
  }

  public int getLoadSnapshotTimes()
  {
    return this.prefs.getInt("key_load_snapshot_times", 0);
  }

  public void incrementLoadSnapshotTimes()
  {
    int i = getLoadSnapshotTimes();
    // Caps the count at 3: from 2 it stores 3, and at 3 or more it writes nothing.
    if (i < 3)
    {
      i++;
      this.prefs.edit().putInt("key_load_snapshot_times", i).commit();
    }
  }

  public void clearClearSettings()
  {
    // Removes the download threshold and the five clear-data flags in one commit, so they read
    // back as 3, then input history true, history true, password false, cache false, cookies
    // false.
    this.prefs.edit().remove(this.downloadConcurrentThresholdKey).remove("key_clear_cache_enabled").remove("key_clear_cookies_enabled").remove("key_clear_history_enabled").remove("key_clear_input_history_enabled").remove("key_clear_password_enabled").commit();
  }

  public boolean isQuiteClear()
  {
    // Defaults to false; BrowserSettings.isQuiteClear forwards here.
    return this.prefs.getBoolean("Key_Quite_clear", false);
  }

  public void setQuiteClear(boolean enabled)
  {
    this.prefs.edit().putBoolean("Key_Quite_clear", enabled).commit();
  }

  /*
   * Names the callers use through AppEngine's getUserSettings, getPortraitSettings,
   * getDownloadSettings, getSearchPrefs and getSettingManager.
   */
  public int getThemeId()
  {
    return getCurrentTheme();
  }

  public boolean isDayMode()
  {
    // Any theme other than the night style, including the unset default, counts as day mode.
    return getCurrentTheme() != R.style.BrowserThemeNight;
  }

  public boolean shouldShowPrereadTip()
  {
    return isFirstPreread();
  }

  public void setShowPrereadTip(boolean enabled)
  {
    setFirstPreread(enabled);
  }

  public boolean isFullScreen()
  {
    // Reads the portrait full-screen key, not BrowserSettings' "isFullScreent" key.
    return isPortraitFullScreen();
  }

  public void setConcurrentThreads(int threshold)
  {
    setDownloadConcurrentThreshold(threshold);
  }

  public void saveSelection(int index, int value)
  {
    // Same as setSearchEngineSetting: index selects the engine whose name hash forms the key.
    setSearchEngineSetting(index, value);
  }

  public boolean isRecommendSitesChanged()
  {
    return this.prefs.getBoolean("key_recommend_sites_changed", false);
  }

  public void setRecommendSitesChanged(boolean changed)
  {
    this.prefs.edit().putBoolean("key_recommend_sites_changed", changed).commit();
  }

  public int getRedPointCount()
  {
    // The red-point count defaults to 0 and the dismissed flag to false.
    return this.prefs.getInt("key_red_point_count", 0);
  }

  public boolean isRedPointDismissed()
  {
    return this.prefs.getBoolean("key_red_point_dismissed", false);
  }

  /** The menu's setup item shows a red point while at least two are counted and it is not dismissed. */
  public int getShowingAppsCount()
  {
    return getRedPointCount();
  }

  public boolean hasVisitedSetup()
  {
    return isRedPointDismissed();
  }
}
