/*
 * Reads and writes the browser's user settings in one private SharedPreferences file, which
 * StartupSettings also opens, so both classes see each other's keys. Most keys are resource
 * strings resolved in the constructor and the rest are literal strings. Each setter commits
 * synchronously and each getter reads the file on every call with a fixed default, so no setting
 * value is cached in a field. The second half maps alternative names onto these accessors or
 * forwards to StartupSettings. Language helpers pick the UI locale and append language, platform
 * and lcid parameters to help page URLs.
 */
package com.tencent.mtt.engine.settings;

import com.tencent.mtt.engine.session.BrokerSession;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.callbacks.Callback;

import java.util.Locale;

public class BrowserSettings
  implements SharedPreferences.OnSharedPreferenceChangeListener, Callback
{
  /**
   * Captured once when the class loads, so a later device locale change is not seen by this field
   * until the process restarts; it is the stored-language default in getLanguage2 and getLocale.
   */
  private static final String defaultLanguage = Locale.getDefault().getLanguage();
  /**
   * Query parameter names and the platform value that addParamsToUrl joins into the query string.
   */
  private static String platformParam = "plat";
  private static String platformValue = "android";
  private static String langParam = "lang";
  private static String lcidParam = "lcid";
  /**
   * Assigned by loadPrefs; every accessor goes through this object rather than caching values.
   */
  private SharedPreferences prefs;
  private Context context;
  /**
   * Key names come from string resources, so changing a resource value makes values already stored
   * under the old name unreachable.
   */
  private String fastPageKey;
  private String fastPageFavoriteKey;
  private String rotateScreenKey;
  private String fontSizeKey;
  private String loadImageKey;
  private String showStatusbarKey;
  private String autoRotateKey;
  private String incognitoKey;
  private String downloadNotifySoundKey;
  private String languageKey;
  private String exitConfirmKey;
  private String savePasswordKey;
  private String gestureKey;
  private String webviewZoomKey;
  private String deleteFileKey;
  private String webkitFullKey;
  /**
   * getFontSize returns -1 when nothing has been stored.
   */
  private int defaultFontSize = -1;

  /**
   * Literal keys for the stored auth and user strings; ClearDataClickListener sets both to null
   * when passwords are cleared.
   */
  private String evernoteAuthKey = "isEvernoteAuth";

  private String evernoteUserKey = "EvernoteUser";
  /**
   * Reset by clearDirty, which AnimatedFunctionWindow.show calls each time the settings window
   * opens.
   */
  private boolean dirty = false;

  public BrowserSettings(Context context)
  {
    this.context = context;
    // The preferences must be open before any accessor runs; with false the change listener is not
    // attached, so onSharedPreferenceChanged fires only after registerListener is called.
    loadPrefs(false);
    this.fastPageKey = this.context.getString(R.string.setting_key_fast_page);
    this.fastPageFavoriteKey = this.context.getString(R.string.setting_key_fast_page_favorite);
    this.rotateScreenKey = this.context.getString(R.string.setting_key_rotate_screen);
    this.fontSizeKey = this.context.getString(R.string.setting_key_font_size);
    this.loadImageKey = this.context.getString(R.string.setting_key_load_image);
    this.showStatusbarKey = this.context.getString(R.string.setting_key_show_statusbar);
    this.autoRotateKey = this.context.getString(R.string.setting_key_auto_rotate);
    this.incognitoKey = this.context.getString(R.string.setting_key_incognito_browse);
    this.downloadNotifySoundKey = this.context.getString(R.string.setting_key_download_notify_sound);
    this.languageKey = this.context.getString(R.string.setting_key_language);
    this.exitConfirmKey = this.context.getString(R.string.setting_key_exit_with_confirm);
    this.savePasswordKey = this.context.getString(R.string.setting_key_save_password);
    this.gestureKey = this.context.getString(R.string.setting_key_enable_gesture);
    this.webviewZoomKey = this.context.getString(R.string.setting_key_show_webview_zoom);
    this.deleteFileKey = this.context.getString(R.string.setting_key_delete_file);
    this.webkitFullKey = this.context.getString(R.string.setting_key_webkit_full);
  }

  /**
   * Opens the shared file in private mode (0); with reRegister the listener is detached and then
   * attached again, so the registration follows the object now held in prefs.
   */
  private void loadPrefs(boolean reRegister)
  {
    this.prefs = this.context.getSharedPreferences("com.tencent.mtt.engine.k.a", 0);
    if (reRegister)
    {
      unregisterListener();
      registerListener();
    }
  }

  public void registerListener()
  {
    this.prefs.registerOnSharedPreferenceChangeListener(this);
  }

  public void unregisterListener()
  {
    this.prefs.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onReady()
  {
  }

  public boolean isFastPageEnabled()
  {
    return this.prefs.getBoolean(this.fastPageKey, false);
  }

  public void setFastPageEnabled(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.fastPageKey, enabled).commit();
  }

  public int getFastPageFavorite()
  {
    return this.prefs.getInt(this.fastPageFavoriteKey, -1);
  }

  public void setFastPageFavorite(int value)
  {
    this.prefs.edit().putInt(this.fastPageFavoriteKey, value).commit();
  }

  public int getRotateScreen()
  {
    return this.prefs.getInt(this.rotateScreenKey, 1);
  }

  public void setRotateScreen(int value)
  {
    this.prefs.edit().putInt(this.rotateScreenKey, value).commit();
  }

  public int getFontSize()
  {
    return this.prefs.getInt(this.fontSizeKey, this.defaultFontSize);
  }

  public void setFontSize(int value)
  {
    this.prefs.edit().putInt(this.fontSizeKey, value).commit();
  }

  public boolean isLoadImage()
  {
    return this.prefs.getBoolean(this.loadImageKey, true);
  }

  /**
   * Commits first, then hands the whole preference set to WebSettingsManager; in the opposite
   * order the manager would load the old image flag.
   */
  public void setLoadImage(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.loadImageKey, enabled).commit();
    WebSettingsManager.getInstance().loadPreferences(this.prefs);
  }

  public boolean isShowStatusbar()
  {
    return this.prefs.getBoolean(this.showStatusbarKey, true);
  }

  public void setShowStatusbar(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.showStatusbarKey, enabled).commit();
  }

  public boolean isIncognitoBrowse()
  {
    return this.prefs.getBoolean(this.incognitoKey, false);
  }

  public void setIncognitoBrowse(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.incognitoKey, enabled).commit();
  }

  public boolean isDownloadNotifySound()
  {
    return this.prefs.getBoolean(this.downloadNotifySoundKey, true);
  }

  public void setDownloadNotifySound(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.downloadNotifySoundKey, enabled).commit();
  }

  /**
   * These feature checks and limits return constants and read no preference: page count 3 and
   * cache size 100.
   */
  public boolean isUnsupportedFeature()
  {
    return false;
  }

  public int getDefaultPageCount()
  {
    return 3;
  }

  public boolean isGestureEnabled()
  {
    return this.prefs.getBoolean(this.gestureKey, true);
  }

  public void setGestureEnabled(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.gestureKey, enabled).commit();
  }

  public boolean isSupportedFeature()
  {
    return true;
  }

  public void setWebviewZoom(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.webviewZoomKey, enabled).commit();
  }

  public boolean isWebviewZoom()
  {
    return this.prefs.getBoolean(this.webviewZoomKey, false);
  }

  public boolean isFullScreenAllowed()
  {
    return true;
  }

  public boolean isDeleteFile()
  {
    return this.prefs.getBoolean(this.deleteFileKey, false);
  }

  public void setDeleteFile(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.deleteFileKey, enabled).commit();
  }

  public boolean isTabletLayout()
  {
    return false;
  }

  public int getMaxCacheSize()
  {
    return 100;
  }

  public void setSavePasswordMode(int mode)
  {
    this.prefs.edit().putInt(this.savePasswordKey, mode).commit();
  }

  public int getSavePasswordMode()
  {
    return this.prefs.getInt(this.savePasswordKey, 4);
  }

  public void clearSettings()
  {
    // Removes 14 keys in one commit so their getters fall back to defaults, for example
    // isLoadImage becomes true and getRotateScreen 1. The font size and delete-file keys and all
    // literal keys, such as full screen, brightness and home page index, are kept, and
    // WebSettingsManager is not reloaded here.
    this.prefs.edit().remove(this.autoRotateKey).remove(this.fastPageKey).remove(this.incognitoKey).remove(this.loadImageKey).remove(this.downloadNotifySoundKey).remove(this.savePasswordKey).remove(this.gestureKey).remove(this.rotateScreenKey).remove(this.showStatusbarKey).remove(this.webviewZoomKey).remove(this.fastPageFavoriteKey).remove(this.exitConfirmKey).remove(this.webkitFullKey).remove(this.languageKey).commit();
  }

  public boolean isFullScreen()
  {
    return this.prefs.getBoolean("isFullScreent", false);
  }

  /**
   * Only the first argument is stored.
   */
  public void setFullScreen(boolean fullScreen, boolean unused)
  {
    this.prefs.edit().putBoolean("isFullScreent", fullScreen).commit();
  }

  public int getLastHomePageIndex()
  {
    // Literal key, so the home page index survives clearSettings; it defaults to 0.
    return this.prefs.getInt("key_last_home_page_index", 0);
  }

  public void setLastHomePageIndex(int index)
  {
    this.prefs.edit().putInt("key_last_home_page_index", index).commit();
  }

  public boolean isExitWithConfirm()
  {
    return this.prefs.getBoolean(this.exitConfirmKey, true);
  }

  public void setExitWithConfirm(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.exitConfirmKey, enabled).commit();
  }

  public boolean isWebkitFullEnabled()
  {
    return this.prefs.getBoolean(this.webkitFullKey, true);
  }

  public void setWebkitFullEnabled(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.webkitFullKey, enabled).commit();
  }

  public void setEvernoteAuth(String value)
  {
    this.prefs.edit().putString(this.evernoteAuthKey, value).commit();
  }

  /**
   * Both the auth and user getters return null when nothing is stored.
   */
  public String getEvernoteAuth()
  {
    return this.prefs.getString(this.evernoteAuthKey, null);
  }

  public void setEvernoteUser(String value)
  {
    this.prefs.edit().putString(this.evernoteUserKey, value).commit();
  }

  public String getEvernoteUser()
  {
    return this.prefs.getString(this.evernoteUserKey, null);
  }

  // Falls back to English when the stored language is not one of the supported values.
  public String getLanguage2()
  {
    // The stored code, or the device language when unset, must match an entry of
    // entrys_value_language exactly (the comparison is case-sensitive). An unset key still goes
    // through the check, so a device language missing from the array also yields "en".
    String language = this.prefs.getString(this.languageKey, defaultLanguage);
    String[] supportedLanguages = AppEngine.getInstance().getContext().getResources().getStringArray(R.array.entrys_value_language);
    int found = 0;
    for (int i = 0; i < supportedLanguages.length; i++)
    {
      if (language.equals(supportedLanguages[i]))
      {
        found = 1;
        break;
      }
    }
    return found == 0 ? "en" : language;
  }

  public void setLanguage(String language)
  {
    this.prefs.edit().putString(this.languageKey, language).commit();
  }

  public String addParamsToUrl(String url)
  {
    String language = getLanguage2();
    // Only the lang parameter sees "id"; the stored value is unchanged.
    if (language.equalsIgnoreCase("in"))
      language = "id";
    String lcid = AppEngine2.getInstance().getNetManager().getLcid();
    // The first matching base wins: FAQ, then help, then suggestions. The result is the base plus
    // a new query string, so any path or query already in url is dropped, and the suggestions form
    // omits the plat parameter. Example with language "en" and lcid L: a FAQ url becomes the
    // faqs_url base + "?plat=android&lang=en&lcid=L". A url matching no base is returned
    // unchanged.
    if (url.contains(StringUtils.getString(R.string.faqs_url)))
      url = StringUtils.getString(R.string.faqs_url) + "?" + platformParam + "=" + platformValue + "&" + langParam + "=" + language + "&" + lcidParam + "=" + lcid;
    else
      if (url.contains(StringUtils.getString(R.string.help_url)))
        url = StringUtils.getString(R.string.help_url) + "?" + platformParam + "=" + platformValue + "&" + langParam + "=" + language + "&" + lcidParam + "=" + lcid;
      else
        if (url.contains(StringUtils.getString(R.string.suggestions_url)))
          url = StringUtils.getString(R.string.suggestions_url) + "?" + langParam + "=" + language + "&" + lcidParam + "=" + lcid;
    return url;
  }

  public static Locale getLocale(Context context)
  {
    // Static and self-contained: it opens the same file directly, so it works without a
    // BrowserSettings instance. Unlike getLanguage2 it neither checks the supported list nor falls
    // back to "en".
    String language = context.getSharedPreferences("com.tencent.mtt.engine.k.a", 0).getString(context.getString(R.string.setting_key_language), defaultLanguage);
    Locale locale = new Locale(language);
    return locale;
  }

  public static void applyLocale(Context context, boolean force)
  {
    Locale locale = getLocale(context);
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    // Updates only when the configuration has no locale or a different language, unless force is
    // set. For example a stored "fr" against a configuration in "en" triggers an update, while a
    // matching language with force false leaves the resources alone.
    if ((configuration.locale == null) || (!configuration.locale.getLanguage().equals(locale.getLanguage())) || (force))
    {
      configuration.locale = locale;
      resources.updateConfiguration(configuration, null);
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
  }

  public void clearDirty()
  {
    this.dirty = false;
  }

  /*
   * Names the callers use through AppEngine.getSettings() and the other settings getters. Each one
   * reads or writes the preference behind the older name, or its own key in the same file.
   */
  private StartupSettings startup()
  {
    // Looked up through AppEngine on every call rather than stored, so each forwarding method
    // below needs AppEngine's StartupSettings to exist when it runs.
    return AppEngine.getInstance().getStartupSettings();
  }

  public boolean isStatusBarShown()
  {
    return isShowStatusbar();
  }

  public boolean isFullScreenMode()
  {
    return isFullScreen();
  }

  public boolean isFloatBarEnabled()
  {
    // The float bar has no key of its own; it follows the full-screen flag.
    return isFullScreen();
  }

  public boolean isPrivateBrowsing()
  {
    // isPrivateBrowsing, isPrivateMode and isCognitoMode all read the same incognito key.
    return isIncognitoBrowse();
  }

  public boolean isPrivateMode()
  {
    return isIncognitoBrowse();
  }

  public boolean isCognitoMode()
  {
    return isIncognitoBrowse();
  }

  public void setCognitoNotified(boolean notified)
  {
    // Writes StartupSettings' first-incognito-notification flag, not the incognito key; isActive
    // reads it back.
    startup().setFirstIncognitoNotification(notified);
  }

  public boolean isNoImageMode()
  {
    // Inverted: no-image mode is on when image loading is off, so the unset default (images
    // loaded) gives false.
    return !isLoadImage();
  }

  public boolean isSwipeNavigationEnabled()
  {
    return isGestureEnabled();
  }

  public boolean isNotifySoundEnabled()
  {
    return isDownloadNotifySound();
  }

  public int getPasswordSaveMode()
  {
    return getSavePasswordMode();
  }

  public int getRotateScreenType()
  {
    return getRotateScreen();
  }

  public void setRotateScreenType(int value)
  {
    setRotateScreen(value);
  }

  public int getOrientationMode()
  {
    return getRotateScreen();
  }

  public int getFastPageSide()
  {
    // Side and position share the fast-page favorite integer, which is -1 when unset.
    return getFastPageFavorite();
  }

  public int getFastPagePosition()
  {
    return getFastPageFavorite();
  }

  public void setFastPagePosition(int value)
  {
    setFastPageFavorite(value);
  }

  public int getHomePage()
  {
    // The home page is the last home page index kept by the setters above.
    return getLastHomePageIndex();
  }

  public void setHomePage(int index)
  {
    setLastHomePageIndex(index);
  }

  public boolean isDeleteWithFile()
  {
    return isDeleteFile();
  }

  public void setDeleteWithFile(boolean enabled)
  {
    setDeleteFile(enabled);
  }

  public boolean isShowExitConfirm()
  {
    return isExitWithConfirm();
  }

  public void setEvernoteToken(String value)
  {
    // Token, auth token and account token all write the same auth string; user name, user info and
    // account name likewise share the user string.
    setEvernoteAuth(value);
  }

  public void setAuthToken(String value)
  {
    setEvernoteAuth(value);
  }

  public void setAccountToken(String value)
  {
    setEvernoteAuth(value);
  }

  public String getEvernoteUserName()
  {
    return getEvernoteUser();
  }

  public void setEvernoteUserName(String value)
  {
    setEvernoteUser(value);
  }

  public void setUserInfo(String value)
  {
    setEvernoteUser(value);
  }

  public void setAccountName(String value)
  {
    setEvernoteUser(value);
  }

  public String decorateUrl(String url)
  {
    return addParamsToUrl(url);
  }

  public int getThemeId()
  {
    // Theme ids are style resource ids stored by StartupSettings, so style, resource id and theme
    // id are one value.
    return startup().getCurrentTheme();
  }

  public int getThemeStyle()
  {
    return getThemeId();
  }

  public int getThemeResId()
  {
    return getThemeId();
  }

  public boolean isNightMode()
  {
    // Only R.style.BrowserThemeNight counts as night; any other theme, including the unset
    // default, gives false, and getNightMode turns this into 1 or 0.
    return getThemeId() == R.style.BrowserThemeNight;
  }

  public int getNightMode()
  {
    return isNightMode() ? 1 : 0;
  }

  public void setBrightness(int value)
  {
    // StartupSettings.getBrightness reads this key.
    this.prefs.edit().putInt("key_brightness", value).commit();
  }

  public boolean isQuiteClear()
  {
    return startup().isQuiteClear();
  }

  public int getSearchEngineIndex(int type)
  {
    // type is an index into AppEngine's search engine list; StartupSettings.getSearchEngineSetting
    // builds the key from that engine's name.
    return startup().getSearchEngineSetting(type);
  }

  public String getFileExplorerPath()
  {
    return startup().getLastFilePickPath();
  }

  public void setFileExplorerPath(String path)
  {
    startup().setLastFilePickPath(path);
  }

  public boolean isShowNewVersionGuide()
  {
    // Forwards to StartupSettings.isNewVersion, which is false when unset.
    return startup().isNewVersion();
  }

  public String getHotWordUrl()
  {
    return startup().getHotWordUrl();
  }

  public void setUrl(String url)
  {
    // setUrl and setInterval store the hot-word URL and the hot-words period under shorter names.
    startup().setHotWordUrl(url);
  }

  public int getHotWordInterval()
  {
    return startup().getHotWordsPeriod();
  }

  public void setInterval(int period)
  {
    startup().setHotWordsPeriod(period);
  }

  public String getTipsTime()
  {
    return startup().getTipsConfigTime();
  }

  public void setTipsTime(String time)
  {
    startup().setTipsConfigTime(time);
  }

  public int getTipsTick()
  {
    return startup().getTipsTickTime();
  }

  public void setTipsTick(int time)
  {
    startup().setTipsTickTime(time);
  }

  public void setTipsUpdated(boolean updated)
  {
    this.prefs.edit().putBoolean("key_tips_updated", updated).commit();
  }

  public int getPageBlinkCount()
  {
    // Always 3, through getDefaultPageCount.
    return getDefaultPageCount();
  }

  public boolean shouldShowPageHint()
  {
    // Defaults to true, so the hint counts as due until false is stored.
    return this.prefs.getBoolean("key_show_page_hint", true);
  }

  public void setShowPageHint(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_show_page_hint", enabled).commit();
  }

  public boolean isLongPressHintPending()
  {
    return this.prefs.getBoolean("key_long_press_hint", true);
  }

  public void setLongPressHintPending(boolean pending)
  {
    this.prefs.edit().putBoolean("key_long_press_hint", pending).commit();
  }

  public boolean isAnimationEnabled()
  {
    return this.prefs.getBoolean("key_animation", true);
  }

  public boolean isSlideAnimationEnabled()
  {
    // Slide animation has no key of its own; it follows key_animation, which defaults to true.
    return isAnimationEnabled();
  }

  public boolean isJavaScriptEnabled()
  {
    return this.prefs.getBoolean("key_javascript", true);
  }

  public boolean isMuted()
  {
    return this.prefs.getBoolean("key_mute", false);
  }

  /**
   * Stores the JavaScript and mute flags sent with message 998.
   */
  public void apply(boolean javaScript, boolean mute)
  {
    // Both flags go into one editor and one commit, so they are written together.
    this.prefs.edit().putBoolean("key_javascript", javaScript).putBoolean("key_mute", mute).commit();
  }

  public void setScale(int scale)
  {
    this.prefs.edit().putInt("key_scale", scale).commit();
  }

  public int getMultiWindowMode()
  {
    return this.prefs.getInt("key_multi_window_mode", 0);
  }

  public void setMultiWindowMode(int mode)
  {
    this.prefs.edit().putInt("key_multi_window_mode", mode).commit();
  }

  public String getPid()
  {
    // The default is the string "0", not null.
    return this.prefs.getString("key_pid", "0");
  }

  public void setRefreshUrl(String url)
  {
    this.prefs.edit().putString("key_refresh_url", url).commit();
  }

  public void setRefreshInterval(int interval)
  {
    this.prefs.edit().putInt("key_refresh_interval", interval).commit();
  }

  public void setRefreshSource(String source)
  {
    this.prefs.edit().putString("key_refresh_source", source).commit();
  }

  public int getRemindCount()
  {
    return this.prefs.getInt("key_remind_count", 0);
  }

  public void setRemindCount(int count)
  {
    this.prefs.edit().putInt("key_remind_count", count).commit();
  }

  public void setRemindChecked(boolean checked)
  {
    this.prefs.edit().putBoolean("key_remind_checked", checked).commit();
  }

  public boolean isSafeSettingOn()
  {
    return this.prefs.getBoolean("key_safe_download", true);
  }

  public boolean isAutoInstallApk()
  {
    return this.prefs.getBoolean("key_auto_install_apk", true);
  }

  public void setAutoDownload(boolean enabled)
  {
    this.prefs.edit().putBoolean("key_auto_download", enabled).commit();
  }

  public boolean isOpenLinkInCurrentPage()
  {
    return this.prefs.getBoolean("key_open_link_in_current_page", false);
  }

  public boolean isFloatBarOpaque()
  {
    return this.prefs.getBoolean("key_float_bar_opaque", false);
  }

  public int getStartWindowId()
  {
    // Defaults when unset: start window id 100 and fast link alpha 255, fully opaque on the usual
    // 0–255 alpha scale.
    return this.prefs.getInt("key_start_window_id", 100);
  }

  public int getFastLinkAlpha()
  {
    return this.prefs.getInt("key_fast_link_alpha", 255);
  }

  public boolean isBackgroundRun()
  {
    return this.prefs.getBoolean("key_background_run", false);
  }

  /** The server addresses, which the session keeps (UserInfo's server list). */
  public BrokerSession getServerConfig()
  {
    // The same net manager that supplies the lcid in addParamsToUrl, returned as a BrokerSession.
    return AppEngine2.getInstance().getNetManager();
  }

  /** Whether the long-press hint is still to be shown; a picture's context menu clears it. */
  public boolean isEnabled()
  {
    return isLongPressHintPending();
  }

  public void setEnabled(boolean pending)
  {
    setLongPressHintPending(pending);
  }

  /** The number of bookmarks, which the bookmark count element of the start page shows. */
  public int getCount()
  {
    // A live count from the bookmark manager, not a stored preference.
    return AppEngine.getInstance().getBookmarkManager().getBookmarkCount();
  }

  /** Applies the stored settings again to the open pages. */
  public void applyPreferences()
  {
    AppEngine.getInstance().applySettings();
  }

  /** In full screen the home shows no title bar. */
  public boolean isHomeHidden()
  {
    return isFullScreen();
  }

  /** Whether the incognito notice is still to be shown once. */
  public boolean isActive()
  {
    return startup().isFirstIncognitoNotification();
  }

  public void setActive(boolean active)
  {
    // Stores through setCognitoNotified into the StartupSettings key that isActive reads.
    setCognitoNotified(active);
  }

  /** Applies the incognito setting again to the open pages. */
  public void refreshLayout()
  {
    WebSettingsManager.getInstance().setIncognitoBrowse(isIncognitoBrowse());
  }
}
