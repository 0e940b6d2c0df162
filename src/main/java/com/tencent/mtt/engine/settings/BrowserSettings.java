package com.tencent.mtt.engine.settings;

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

/**
 * Reads and writes user settings in the preferences file it shares with StartupSettings,
 * committing every write synchronously.
 */
public class BrowserSettings
  implements SharedPreferences.OnSharedPreferenceChangeListener, Callback
{
  /**
   * Captured once when the class loads, so later device language changes are not picked up here.
   */
  private static final String defaultLanguage = Locale.getDefault().getLanguage();
  private static String platformParam = "plat";
  private static String platformValue = "android";
  private static String langParam = "lang";
  private static String lcidParam = "lcid";
  private SharedPreferences prefs;
  private Context context;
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
   * Used only as the getFontSize fallback, so -1 means no font size is stored.
   */
  private int defaultFontSize = -1;

  private String evernoteAuthKey = "isEvernoteAuth";

  private String evernoteUserKey = "EvernoteUser";
  private boolean dirty = false;

  public BrowserSettings(Context context)
  {
    this.context = context;
    // prefs must be assigned before any getter runs. Passing false leaves listener registration to
    // the caller.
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
   * With reRegister, the listener is removed before it is added again, so it is never registered
   * twice on the same instance.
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

  public void setLoadImage(boolean enabled)
  {
    this.prefs.edit().putBoolean(this.loadImageKey, enabled).commit();
    // Runs after commit() so that the web settings reload reads the value just written.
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
    // Only the listed keys are reset to their getter defaults. Font size, delete-file, full
    // screen, last home page index and the auth/user strings are kept.
    this.prefs.edit().remove(this.autoRotateKey).remove(this.fastPageKey).remove(this.incognitoKey).remove(this.loadImageKey).remove(this.downloadNotifySoundKey).remove(this.savePasswordKey).remove(this.gestureKey).remove(this.rotateScreenKey).remove(this.showStatusbarKey).remove(this.webviewZoomKey).remove(this.fastPageFavoriteKey).remove(this.exitConfirmKey).remove(this.webkitFullKey).remove(this.languageKey).commit();
  }

  public boolean isFullScreen()
  {
    // The getter and setter share this literal key, and values already stored depend on its exact
    // spelling.
    return this.prefs.getBoolean("isFullScreent", false);
  }

  /**
   * The second argument is ignored.
   */
  public void setFullScreen(boolean fullScreen, boolean unused)
  {
    this.prefs.edit().putBoolean("isFullScreent", fullScreen).commit();
  }

  public int getLastHomePageIndex()
  {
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
    // When nothing is stored, the device language is used and must also pass the supported-list
    // check.
    String language = this.prefs.getString(this.languageKey, defaultLanguage);
    String[] supportedLanguages = AppEngine.getInstance().getContext().getResources().getStringArray(R.array.entrys_value_language);
    int found = 0;
    for (int i = 0; i < supportedLanguages.length; i++)
    {
      // The match is exact and case-sensitive. For example, "EN" is not found in a list holding
      // "en", so the method returns "en".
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
    // Only the URL parameters map "in" to "id". getLanguage2 itself still returns "in".
    if (language.equalsIgnoreCase("in"))
      language = "id";
    String lcid = AppEngine2.getInstance().getNetManager().getLcid();
    // Matches by substring in the order faqs, help, suggestions, and the first match wins. The
    // whole URL is replaced by the base plus a fresh query, so any query it had is dropped. For
    // example, language "in" and lcid L give base?plat=android&lang=id&lcid=L. The suggestions
    // form omits plat, and URLs that match nothing come back unchanged.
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

  /**
   * This is static, so it works before an instance exists. It reads the same file and key but,
   * unlike getLanguage2, does not check the supported list or fall back to "en".
   */
  public static Locale getLocale(Context context)
  {
    String language = context.getSharedPreferences("com.tencent.mtt.engine.k.a", 0).getString(context.getString(R.string.setting_key_language), defaultLanguage);
    Locale locale = new Locale(language);
    return locale;
  }

  public static void applyLocale(Context context, boolean force)
  {
    Locale locale = getLocale(context);
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    // Only the language part is compared, so a country change alone does not trigger an update
    // unless force is set. A null locale always triggers one.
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

  /**
   * Called when the settings window is shown.
   */
  public void clearDirty()
  {
    this.dirty = false;
  }
}
