/*
 * Describes one image entry: name, URL, index, tag, priority, timeout and an enabled flag. Its key
 * is derived from the URL and the index and is recomputed whenever either one is set. The
 * three-argument constructor sets the URL while the index is still -1, then setIndex recomputes
 * the key with the real index.
 */
package com.tencent.mtt.engine.image;

import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlHelper;

public class ImageInfo
{
	private String name = "";
	private String url = "";
	/**
	 * Written only by refreshKey, which setUrl and setIndex call.
	 */
	private String key;
	private Object tag;
	private int priority;
	private int timeout;
	/**
	 * Part of the key, so two entries with the same URL but different indexes get different keys.
	 */
	private int index = -1;
	private boolean enabled = false;

	public ImageInfo()
	{
		this("", "");
	}

	public ImageInfo(String name, String url)
	{
		this.name = name;
		setUrl(url);
	}

	public ImageInfo(String name, String url, int index)
	{
		this.name = name;
		setUrl(url);
		setIndex(index);
	}

	public void setPriority(int val)
	{
		this.priority = val;
	}

	public int getTimeout()
	{
		return this.timeout;
	}

	public void setTimeout(int val)
	{
		this.timeout = val;
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
		refreshKey();
	}

	/**
	 * With an empty URL the key is just the index, e.g. "-1" for a new ImageInfo(). Otherwise it
	 * is UrlHelper.toKey of the URL, an underscore and the index, e.g. the URL's key followed by
	 * "_3" for index 3.
	 */
	private void refreshKey()
	{
		if (StringUtils.isEmpty(this.url))
			this.key = ("" + this.index);
		else
			this.key = (UrlHelper.toKey(this.url) + "_" + this.index);
	}

	public String getKey()
	{
		return this.key;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean enable)
	{
		this.enabled = enable;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String val)
	{
		this.name = val;
	}

	public int getIndex()
	{
		return this.index;
	}

	public void setIndex(int index)
	{
		this.index = index;
		refreshKey();
	}

	public Object getTag()
	{
		return this.tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	/** A shortcut's image is always fetched and never stored as a speed-dial row. */
	public void setForShortcut(boolean forShortcut)
	{
		setEnabled(forShortcut);
	}
}
