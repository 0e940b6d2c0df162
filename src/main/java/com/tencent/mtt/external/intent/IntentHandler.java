package com.tencent.mtt.external.intent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The app a browser window was opened from. The window shows that app's icon on its back button
 * while it has no back history of its own.
 */
public class IntentHandler
{
	private final String packageName;

	public IntentHandler(String packageName)
	{
		this.packageName = packageName;
	}

	/**
	 * The calling app's icon, or null when that app is no longer installed.
	 */
	public Drawable getDrawable(Context context)
	{
		try
		{
			return context.getPackageManager().getApplicationIcon(packageName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
