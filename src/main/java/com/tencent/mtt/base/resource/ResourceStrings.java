package com.tencent.mtt.base.resource;

import com.tencent.mtt.engine.AppEngine;

/**
 * Reads string resources through the application's resources.
 */
public final class ResourceStrings
{
	private ResourceStrings()
	{
	}

	public static String getString(int id)
	{
		return AppEngine.getInstance().getResources().getString(id);
	}
}
