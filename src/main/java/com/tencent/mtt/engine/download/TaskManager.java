/*
 * Keeps kind 1 and 2 tasks in a list and a URL-keyed map so one URL is not submitted twice, and
 * hands each accepted task to the app's scheduler. Other kinds are submitted without being
 * tracked. cancelTask stops one task and then every tracked task of the same owner.
 */
package com.tencent.mtt.engine.download;

import MTT.PicRsp;

import com.qq.taf.jce.JceInputStream;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager {

	private List tasks;
	private Map keyedTasks;

	public TaskManager()
	{
		tasks = new ArrayList();
		keyedTasks = new HashMap();
	}

	public synchronized void addTask(DownloadTask2 task)
	{
		if (task != null)
		{
			if(task.kind == 1 || task.kind == 2)
			{
				if (keyedTasks.containsKey(task.resolveUrl()))
				{
					// A duplicate is dropped without being submitted; for an HttpTask of type 0
					// the owner is told.
					if ((task.kind == 1) && ((HttpTask) task).getType() == 0)
					{
						task.getOwner().onDuplicateRequest();
					}
					return;
				}
			}

			if (task.kind == 1 || task.kind == 2)
			{
				tasks.add(task);
			}

			if (task.kind == 1 || task.kind == 2)
			{
				// Only the key matters; the value is null.
				keyedTasks.put(task.resolveUrl(), null);
			}
			AppEngine2.getInstance().getScheduler().submit(task);
		}
	}

	public synchronized void removeTask(DownloadTask2 task)
	{
		if (task != null)
		{
			if(task.kind == 1)
			{
				keyedTasks.remove(task.resolveUrl());
			}

			if (task.kind == 1 || task.kind == 2)
			{
				tasks.remove(task);
			}
		}
	}

	public void startDownload(DownloadTask2 task)
	{
		addTask(task);
	}

	/** A finished task leaves the list. */
	public void finishTask(DownloadTask2 task)
	{
		removeTask(task);
	}

	public synchronized void cancelTask(DownloadTask3 task)
	{
		// Tasks already in state 3 or 5 are left alone.
		if(task.state == 3 || task.state == 5)
			return;

		AppEngine2.getInstance().getScheduler().cancel(task);
		
		task.cancel();
		
		cancelAllFor(task);
	}

	private void cancelAllFor(DownloadTask3 task)
	{
		DownloadTask2 other;
		for (int i = 0; i < tasks.size(); i++) 
		{
			other = (DownloadTask2) tasks.get(i);

			if (other.getOwner() == task.getOwner())
			{
				AppEngine2.getInstance().getScheduler().cancel(other);
				tasks.remove(i);
				keyedTasks.remove(other.resolveUrl());
				other.cancel();

				// remove shifted the next task into index i, so the index steps back to check it.
				i--;
			}
		}
	}

	/**
	 * The home page's pictures as the server last sent them (pic_<pid>.dat); null when there are
	 * none.
	 */
	public PicRsp getPicRsp()
	{
		File f = StoragePaths.getPicFile();
		if (!f.exists())
			return null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(f);
			PicRsp rsp = new PicRsp();
			rsp.readFrom(new JceInputStream(StreamUtil.readBytes(in)));
			return rsp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any read or decode failure also gives null.
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
