package com.tencent.mtt.common.launch;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Set;

/**
 * How to return to the app that launched the browser: read from that app's launch intent. The
 * extras "pendingIntent" (a PendingIntent to send back), "taskId" and "appName" are optional; the
 * component, action, categories and flags are the intent's own. prepare() reads them; a flags
 * value of -1 means the intent gave none.
 */
public class IntentHandler
{
	private final Intent intent;
	private String packageName;
	private String className;
	private String action;
	private Set<String> categories;
	private int flags = -1;
	private int taskId;
	private String appName;
	private PendingIntent pendingIntent;

	public IntentHandler(Intent intent)
	{
		this.intent = intent;
	}

	public void prepare()
	{
		ComponentName component = intent.getComponent();
		if (component != null)
		{
			packageName = component.getPackageName();
			className = component.getClassName();
		}
		else
		{
			packageName = intent.getPackage();
		}
		action = intent.getAction();
		categories = intent.getCategories();
		flags = intent.getFlags() != 0 ? intent.getFlags() : -1;
		taskId = intent.getIntExtra("taskId", 0);
		appName = intent.getStringExtra("appName");
		pendingIntent = intent.getParcelableExtra("pendingIntent");
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getClassName()
	{
		return className;
	}

	public PendingIntent getPendingIntent()
	{
		return pendingIntent;
	}

	public int getTaskId()
	{
		return taskId;
	}

	public String getAction()
	{
		return action;
	}

	public Set<String> getCategories()
	{
		return categories;
	}

	public int getFlags()
	{
		return flags;
	}

	public String getAppName()
	{
		return appName;
	}
}
