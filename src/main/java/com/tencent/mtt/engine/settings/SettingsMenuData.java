/*
 * Static tree that describes the settings menu as nested Object arrays. Every array starts with a
 * title string resource id, then a byte and an int whose meaning is fixed by the code that reads
 * menuItems. Arrays with the same byte share the layout of what follows. Those with 103 add a byte
 * and then any label/empty-string pairs, and those with 104 add an empty string and a byte. Those
 * with 101 hold child arrays, and menuItems puts two section-title ids before its children.
 */
package com.tencent.mtt.engine.settings;

import com.tencent.international.mtt.R;

public class SettingsMenuData {
   private static final Object[] fastPageFavoriteItems = new Object[]{R.string.setting_title_fast_page_favorite, (byte)103, 102, (byte)0, R.string.entries_fast_page_favorite_no, "", R.string.entries_fast_page_favorite_left, "", R.string.entries_fast_page_favorite_right, ""};
   private static final Object[] clearHistoryItems = new Object[]{R.string.setting_title_clear_history, (byte)103, 603, (byte)2, R.string.setting_title_clear_input_history, "", R.string.setting_title_clear_data, "", R.string.setting_title_clear_password, "", R.string.setting_title_clear_cache, "", R.string.setting_title_clear_cookies, ""};
   private static final Object[] exitConfirmItems = new Object[]{R.string.setting_title_exit_with_confirm, (byte)104, 108, "", (byte)1};
   private static final Object[] zoomItems = new Object[]{R.string.setting_title_show_webview_zoom, (byte)104, 107, "", (byte)0};
   private static Object[] languageItems = new Object[]{R.string.setting_title_language, (byte)103, 109, (byte)1};
   private static final Object[] downloadConcurrentItems = new Object[]{R.string.setting_title_download_concurrent_threshold, (byte)103, 401, (byte)2, "1", "", "2", "", "3", "", "4", "", "5", ""};
   private static final Object[] downloadSummaryItems = new Object[]{R.string.setting_summary_download_concurrent_threshold, (byte)104, 402, "", (byte)1};
   /**
    * Static fields are initialised in textual order, so every child array must be declared above
    * the array that lists it; otherwise its slot in downloadManagementItems or menuItems would
    * hold null.
    */
   private static final Object[] downloadManagementItems = new Object[]{R.string.setting_title_download_management, (byte)101, 400, downloadConcurrentItems, downloadSummaryItems};
   private static final Object[] savePasswordItems = new Object[]{R.string.setting_title_save_password, (byte)103, 601, (byte)0, R.string.setting_title_password_never_save, "", R.string.setting_title_password_note_save, ""};
   private static final Object[] restoreDefaultItems = new Object[]{R.string.setting_title_restore_default, (byte)105, 700, R.string.setting_summary_restore_default, R.string.ok, R.string.cancel};
   private static final Object[] rateItems = new Object[]{R.string.set_rate, (byte)111, 707};
   public static final Object[] menuItems = new Object[]{R.string.menu_setup, (byte)101, -1, R.string.setting_title_browse, R.string.setting_privacy, fastPageFavoriteItems, zoomItems, exitConfirmItems, savePasswordItems, clearHistoryItems, rateItems, languageItems, downloadManagementItems, restoreDefaultItems};
}
