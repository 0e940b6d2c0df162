/*
 * Requests ads for app id 104 from a push broker and schedules repeat requests. Infos are cached
 * by id for their intervals and queued as pending; submit sends one info and flushPending sends
 * the queue. Both go through buildRequest, which encodes one AdsReq per info into a UniPacket that
 * is queued on the pic manager as a WupRequestTask. handleResponse decodes the reply, stores each
 * ad with its wait time in PushCacheDao, posts PushDeliveryTask timers to the handler, notifies
 * PushCallbacks and then restores timers for pending infos.
 */
package com.tencent.mtt.engine.push;

import MTT.AdsReq;
import MTT.AdsRsp;
import MTT.BrokerDisplayInfo;
import MTT.BrokerPushRequest;
import MTT.BrokerPushResponse;
import MTT.BrokerUserInfo;
import MTT.MttPushInfo;
import MTT.PushAppReqList;
import MTT.PushRespnoseContent;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.DeviceInfo;
import com.tencent.mtt.engine.session.BrokerSession;
import com.tencent.mtt.file.storage.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushManager
{
	private PushTaskListener listener = null;
	private PushCacheDao store = null;
	/**
	 * Callbacks are kept in registration order; addListener skips one that is already present, and
	 * each callback gets every batch.
	 */
	private List listeners = null;
	/**
	 * Queued by addPendingInfo with at most one info per id, ignoring case; flushPending sends
	 * them and restoreTimers schedules them.
	 */
	private ArrayList pendingInfos;
	/**
	 * Keyed by exact id; scheduleTimer reads the local interval from it when the delay is 0.
	 */
	private HashMap infoByKey;
	/**
	 * Holds one PushDeliveryTask per id string, and an existing entry blocks a new timer unless
	 * replace is set. Within this class entries are only replaced, never removed.
	 */
	private HashMap timers;
	private Handler handler;

	/**
	 * Forwards a finished request task to handleResponse.
	 */
	static void access$28300(PushManager manager, WupRequestTask task)
	{
		manager.handleResponse(task);
	}

	public PushManager(Context ctx)
	{
		listener = new PushTaskListener(this);
		store = new PushCacheDao();
		listeners = new ArrayList();

		// The handler uses the constructing thread's looper if it has one, else the main looper,
		// and PushDeliveryTask messages are handled there.
		Looper looper = android.os.Looper.myLooper();
		Looper mainLooper = android.os.Looper.getMainLooper();
		if (looper == null)
		{
			handler = new PushHandler(this, mainLooper);
		}
		else
		{
			handler = new PushHandler(this, looper);
		}
	}

	public void cacheInfo(MttPushInfo info)
	{
		if (infoByKey == null)
			infoByKey = new HashMap();

		if (info != null && !StringUtils.isEmpty(info.getId()))
			infoByKey.put(info.getId(), info);
	}

	public void addPendingInfo(MttPushInfo info)
	{
		if (pendingInfos == null)
			pendingInfos = new ArrayList();

		String key = info != null ? info.getId() : null;
		if (info != null && !StringUtils.isEmpty(key))
		{
			// An older info with the same id, ignoring case, is removed and the new one is
			// appended, so re-adding an id moves it to the end.
			int index = -1;
			int n = pendingInfos.size();
			if (n > 0)
			{
				for (int i = 0; i < n; i++)
				{
					MttPushInfo existInfo = (MttPushInfo) pendingInfos.get(i);
					if (key.equalsIgnoreCase(existInfo.getId()))
						index = i;
				}

				if (index != -1)
					pendingInfos.remove(index);
			}

			pendingInfos.add(info);
		}
	}

	public MttPushInfo getInfo(String key)
	{
		if (infoByKey == null)
			infoByKey = new HashMap();

		return (MttPushInfo) infoByKey.get(key);
	}

	public void flushPending()
	{
		// The list is kept after sending, so the next flush sends the same infos again and
		// restoreTimers still sees them.
		if (pendingInfos != null && pendingInfos.size() > 0)
		{
			sendBatch(pendingInfos);
		}
		else
		{
			pendingInfos = null;
			pendingInfos = new ArrayList();
		}
	}

	/**
	 * Gives each pending id a non-replacing timer with its stored wait time, so ids that already
	 * have a timer keep it. Ids must parse as decimal integers, or parseInt throws.
	 */
	final void restoreTimers()
	{
		if (pendingInfos != null && pendingInfos.size() > 0)
		{
			for (int i = 0; i < pendingInfos.size(); i++)
			{
				MttPushInfo info = (MttPushInfo) pendingInfos.get(i);
				String id = info.getId();
				if (!StringUtils.isEmpty(id))
				{
					int posId = Integer.parseInt(id);
					int waitTime = store.getWaitTime(posId);
					scheduleTimer(posId, waitTime, false);
				}
			}
		}
	}

	/**
	 * Returns null when the request cannot be put into the packet; buildRequest then yields null
	 * and sendBatch queues nothing.
	 */
	private UniPacket wrapPacket(BrokerPushRequest request)
	{
		UniPacket pkg = new UniPacket();
		pkg.setServantName("Push");
		pkg.setFuncName("Push");
		try
		{
			pkg.put("Push", request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			pkg = null;
		}

		return pkg;
	}

	/**
	 * Skips an info that is null, lacks an interval, id or app type, or has an app type other than
	 * 104. Those cases leave the store untouched. It also skips an info whose interval is 0 or
	 * less or whose cached row has WAITTIME -1, and those cases delete its stored ads.
	 */
	private boolean shouldSkip(MttPushInfo info)
	{
		boolean invalid = false;
		if (info == null || StringUtils.isEmpty(info.getInterval()) || StringUtils.isEmpty(info.getId())
				|| StringUtils.isEmpty(info.getAppType()) || 104 != Integer.parseInt(info.getAppType()))
			invalid = true;
		else
		{
			if (Integer.parseInt(info.getInterval()) <= 0)
				invalid = true;
			else
			{
				// A missing row, or one whose WAITTIME cannot be read, does not skip the info.
				Cursor c = store.queryPushCache(Integer.parseInt(info.getId()));
				if (c != null && c.moveToFirst())
				{
					try
					{
						int time = c.getInt(c.getColumnIndex("WAITTIME"));
						if (-1 == time)
							invalid = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						c.close();
					}
				}
				else if (c != null)
					c.close();
			}

			if (invalid)
			{
				store.deleteAds(Integer.parseInt(info.getId()));
			}
		}

		return invalid;
	}

	/**
	 * Sends one info on its own, outside the pending list. A true result only means the checks
	 * passed, not that a request was queued or answered.
	 */
	final boolean submit(MttPushInfo info)
	{
		if (info == null || StringUtils.isEmpty(info.getInterval())
				|| StringUtils.isEmpty(info.getId()))
			return false;

		if (shouldSkip(info))
			return false;

		ArrayList value = new ArrayList();
		value.add(info);

		sendBatch(value);

		return true;
	}

	private byte[] buildRequest(ArrayList value)
	{
		byte[] content = null;
		if (value == null || value.size() <= 0)
			return null;

		// The request carries one user-info block taken from the net session and one AdsReq
		// payload per info, and all payloads share a single display-info object.
		BrokerSession session = AppEngine2.getInstance().getNetManager();
		BrokerPushRequest req = new BrokerPushRequest();
		BrokerUserInfo info = new BrokerUserInfo();
		info.setUserId(session.getUserBase().getId());
		info.setClientInfo(session.getClientInfo());
		info.setLanguage(session.getLanguageCode());
		info.setEnabled((byte) (AppEngine.getConfigManager().getUserConfig().isEnabled() ? 1 : 0));
		DeviceInfo.getInstance();
		info.setDeviceInfo(DeviceInfo.getValue(DeviceInfo.TYPE_DEFAULT));
		BrokerDisplayInfo displayInfo = new BrokerDisplayInfo();
		displayInfo.setHeight((short) session.getScreenHeight());
		displayInfo.setWidth((short) session.getScreenWidth());
		ArrayList payloads = new ArrayList();
		// Stops at the first null entry.
		for (int i = 0; i < value.size() && value.get(i) != null; i++)
		{
			MttPushInfo mppi = (MttPushInfo) value.get(i);
			AdsReq adsReq = new AdsReq();
			String id = mppi.getId();
			// An empty id skips only that entry, while a null entry ends the loop.
			if (StringUtils.isEmpty(id))
				continue;

			adsReq.setPosId(Integer.parseInt(id));
			int pushTime = store.getPushTime(Integer.parseInt(id));
			int waitTime = store.getWaitTime(Integer.parseInt(id));
			// A stored wait time of -1 sends update time 0; any other wait time sends the stored
			// push time.
			adsReq.setUpdateTime(-1 == waitTime ? 0 : pushTime);
			JceOutputStream os = new JceOutputStream();
			os.setServerEncoding("UTF-8");
			adsReq.writeTo(os);
			PushAppReqList appReq = new PushAppReqList();
			appReq.setAppId((short) 104);
			appReq.setData(os.toByteArray());
			appReq.setValidCookie((byte) 0);
			appReq.setDisplayInfo(displayInfo);
			payloads.add(appReq);
		}

		req.setRequestType(1);
		req.setToken((String) null);
		req.setUserInfo(info);
		req.setAppReqList(payloads);

		UniPacket pkg = wrapPacket(req);
		if (pkg != null)
			content = pkg.encode();

		return content;
	}

	private void sendBatch(ArrayList value)
	{
		if (value == null || value.size() <= 0)
			return;

		byte[] req = buildRequest(value);
		if (req != null && req.length > 0)
		{
			// The listener set here receives the task's result.
			WupRequestTask task = new WupRequestTask(null, req);
			task.setListener(listener);
			AppEngine2.getInstance().getPicManager().addTask(task);
		}
	}

	void handleResponse(WupRequestTask task)
	{
		byte[] resp = task.getResponseData();
		// A response of four bytes or fewer, or one that fails to decode, is dropped without
		// notifying listeners or restoring timers.
		if (resp != null && resp.length > 4)
		{
			UniPacket pkg = new UniPacket();
			try
			{
				pkg.decode(resp);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}

			BrokerPushResponse bpr = (BrokerPushResponse) pkg
					.get("BrokerPushResponse");
			if (bpr != null)
			{
				ArrayList al = bpr.getContents();
				if (al != null && al.size() > 0)
				{
					ArrayList items = new ArrayList();
					for (int i = 0; i < al.size(); i++)
					{
						// Only contents for app id 104 with a non-empty data block are read.
						if (((PushRespnoseContent) al.get(i)).getAppId() == 104
								&& ((PushRespnoseContent) al.get(i)).getData().length > 0)
						{
							JceInputStream jis = new JceInputStream(((PushRespnoseContent) al
									.get(i)).getData());
							jis.setServerEncoding("UTF-8");
							AdsRsp ads = new AdsRsp();
							ads.readFrom(jis);
							short delay = ((PushRespnoseContent) al.get(i)).getDelay();
							int waitpush = ((PushRespnoseContent) al.get(i)).getWaitPush();
							// 2: stop pushing this ad; 1: fall back to the locally configured interval
							if (waitpush == 2)
								delay = -1;

							if (waitpush == 1)
								delay = 0;

							// Old stored ads for the id are deleted before the new row is saved.
							// For example, waitpush 2 saves push time 0 with delay -1 and
							// schedules nothing. waitpush 1 stores the ad with delay 0, so
							// scheduleTimer uses the local interval. A broker delay of 30 stores
							// 30 and gets a 60-second timer.
							store.deleteAds(ads.getAdsId());

							if (delay == -1)
							{
								store.savePushCache(ads.getAdsId(), 0,
										ads.getType(), delay);
							}
							else
							{
								store.savePushCache(ads.getAdsId(),
										ads.getUpdateTime(), ads.getType(),
										delay);
								store.saveAdsResponse(ads.getAdsId(), ads);
								items.add(ads.getAdsId());
								scheduleTimer(ads.getAdsId(), delay, true);
							}
						}
					}

					// Listeners get the ids of ads that were stored and scheduled, which may be an
					// empty list; a response with no contents gives them null.
					notifyListeners(this, items);
				}
				else
				{
					notifyListeners(this, null);
				}

				// Pending infos then get non-replacing timers, which leaves the timers just set
				// above in place.
				restoreTimers();
			}
		}
	}

	public int getStatus(int pushId)
	{
		return this.store.getDispType(pushId);
	}

	private void scheduleTimer(int id, int delay, boolean replace)
	{
		if (id <= 0)
			return;

		if (delay <= -1)
		{
			// A delay of -1 or less deletes the stored ads and schedules nothing.
			store.deleteAds(id);

			return;
		}

		String key = Integer.toString(id);
		// Delays are in seconds: at least 600 for the local interval, at least 60 otherwise.
		if (delay == 0)
		{
			MttPushInfo pi = getInfo(Integer.toString(id));
			// With no cached info or interval the delay stays 0, so the task is built with 0 ms.
			// An interval of 300 becomes 600, and an interval of 0 or less deletes the ads
			// instead.
			if (pi == null || StringUtils.isEmpty(pi.getInterval()))
				delay = 0;
			else
			{
				int n = Integer.parseInt(pi.getInterval());
				if (n <= 0)
				{
					store.deleteAds(id);

					return;
				}

				if (n < 600)
					delay = 600;
				else
					delay = n;
			}
		}
		else
		{
			if (delay < 60)
				delay = 60;
		}

		// Seconds become milliseconds here, e.g. 600 gives 600000.
		PushDeliveryTask task = new PushDeliveryTask(this, id, delay * 1000);
		if (timers == null)
			timers = new HashMap();

		if (replace)
		{
			// Replacing only swaps the map entry; a task already posted for this id is not
			// withdrawn, and the new task is posted as well.
			if (timers.containsKey(key))
				timers.remove(key);

			timers.put(key, task);
		}
		else
		{
			// Without replace, an id already in the map keeps its timer and nothing is posted.
			if (timers.containsKey(key))
				return;

			timers.put(key, task);
		}

		// The task is sent as a message with what 0 to the handler built in the constructor.
		Message msg = handler.obtainMessage(0);
		msg.obj = task;
		handler.sendMessage(msg);
	}

	public ArrayList loadItems(int posId)
	{
		// A position id of zero or less returns null without querying the store.
		if (posId <= 0)
			return null;

		return this.store.queryAdContents(posId);
	}

	/** The image ads of the position (push banners); null when there are none. */
	public ArrayList loadImages(int posId)
	{
		return this.store.queryImageContents(posId);
	}

	public void addCallback(PushCallback listener)
	{
		addListener(listener);
	}

	public void addListener(PushCallback listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	private void notifyListeners(PushManager mgr, ArrayList items)
	{
		// Callbacks run on the thread that called handleResponse, in registration order.
		for (int i = 0; listeners != null && i < listeners.size(); i++)
			((PushCallback) listeners.get(i)).onPushBatch(mgr, items);
	}
}
