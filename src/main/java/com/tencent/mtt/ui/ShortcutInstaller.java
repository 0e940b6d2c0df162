/*
 * Asks the launcher, by broadcast, to add home-screen shortcuts. installShortcut points a shortcut
 * at SplashActivity, and installIfRequested runs it only on first boot. addFastLinkShortcut loads
 * a link's icon through the engine's image loader and passes everything the shortcut needs to
 * DesktopShortcutCallback.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.international.mtt.R;
import com.tencent.mtt.SplashActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.ui.home.FastLinkItem;

public class ShortcutInstaller {
	
	private static String TAG = "ShortcutInstaller";
	
	// private constructor to prevent instantiation
	private ShortcutInstaller() {
	}
	
	// Add launcher shortcut to homescreen
	public static void installShortcut(Context context) {
		// The launch intent starts SplashActivity the way a launcher does, in a new task or a
		// reset one.
		Intent launch = new Intent("android.intent.action.MAIN");
		launch.addCategory("android.intent.category.LAUNCHER");
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launch.setClass(context, SplashActivity.class);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("android.intent.extra.shortcut.INTENT", launch);
		shortcut.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.app_name));
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.application_icon);  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// Asks the launcher not to add a second copy of the shortcut.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}
	
	public static void installIfRequested(Context context){
		StartupSettings s = AppEngine.getInstance().getStartupSettings();
		if(s.isFirstBoot()){
			installShortcut(context);
			// Clearing the first-boot flag after installing makes the install happen once.
			s.setFirstBoot(false);
		}
		if(s.shouldShowUpdate321()){
			s.markUpdate321Shown();
		}
		
	}
	
	public static void addFastLinkShortcut(String uri,String name){
		Intent shortcut = new Intent();
		
		Context context = AppEngine.getInstance().getAppContext();
		
		// The shortcut's target keeps the uri exactly as given; only the image request uses the
		// normalized url.
		Intent i = new Intent(
				"com.tencent.international.QQBrowser.action.SHORTCUT",
				Uri.parse(uri));
		
		String url = uri;
		if (uri.indexOf("//") == -1 && uri.indexOf("://") == -1)
			url = "http://" + uri.trim();
		
		final ImageInfo info = new ImageInfo();
		info.setUrl(url);
		info.setForShortcut(true);
		info.setName(name);
		
		int width = AppEngine.getInstance().getResources().getDimensionPixelSize(
				R.dimen.fast_link_item_width);
		int height = AppEngine.getInstance().getResources().getDimensionPixelSize(
				R.dimen.fast_link_item_height);
		int desktop_w = AppEngine.getInstance().getResources().getDimensionPixelSize(
				R.dimen.desktop_bookmark_width);
		int desktop_h = AppEngine.getInstance().getResources().getDimensionPixelSize(
				R.dimen.desktop_bookmark_height);
		// The item is sized to the fast-link dimensions and its icon alpha is read. The callback
		// then gets both sizes, the empty shortcut intent and the target intent.
		FastLinkItem item = new FastLinkItem(context,
				null);
		item.setSize(width, height);
		int alpha = item.getIconAlpha();

		AppEngine.getInstance().getImageLoader().loadImage(info,
				new DesktopShortcutCallback(item,width,height,desktop_w,desktop_h,shortcut,i,context,alpha));
		
	}
}
