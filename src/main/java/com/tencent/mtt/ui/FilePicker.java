/*
 * Holds one pending UrlCallback: pickFile stores it and shows a type selector, and the next path
 * given to onFilePicked, onFileSelected or attachFile is delivered to it.
 */
package com.tencent.mtt.ui;

import android.app.Activity;

import com.tencent.mtt.engine.UrlCallback;
import com.tencent.mtt.ui.dialog.FilePickerTypeSelector;

public class FilePicker
{
	private UrlCallback callback;
	private Activity activity;

	public FilePicker(Activity activity)
	{
		this.activity=activity;
	}

	public void pickFile(UrlCallback callback)
	{
		this.callback=callback;
		FilePickerTypeSelector selector=new FilePickerTypeSelector();
		selector.show();
	}

	public void onFilePicked(String path)
	{
		onFileSelected(path);
	}

	public void onFileSelected(String path)
	{
		if(callback!=null)
		{
			callback.onUrl(path);
			// Cleared after one delivery, so later paths are dropped until pickFile runs again.
			callback=null;
		}
	}

	/** A file made for the upload (a photo taken) goes to the waiting callback. */
	public void attachFile(String path)
	{
		onFileSelected(path);
	}
}
