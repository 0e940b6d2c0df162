package com.tencent.mtt.engine.session;

import MTT.BrokerUserInfo;
import MTT.ConfInfo;
import MTT.UpdateRsp;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.download.MultipartTask;
import com.tencent.mtt.engine.http.DeviceInfo;
import com.tencent.mtt.engine.stats.StatsData;
import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StreamUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The client's session with the browser's own servers. It holds the identity every request
 * carries (Q-UA, guid, auth, client info) from UserInfo, the server hosts (UserInfo.serverUrls,
 * then UserInfo.backupUrls; switchHost moves along them), and sends the session requests as
 * multipart tasks to the current host: kind 0 verify, 1 login, 2 stats, 3 update check, 4 "fresh"
 * (hot-word config), 5 splash, 6 plugin check, 7 batch. Each is a WUP packet whose servant is
 * "session", whose function names the kind and whose "userInfo" value is a BrokerUserInfo; the
 * replies come back through ManagerTaskListener to the on...Reply methods.
 */
public class BrokerSession implements Callback {

	static final String SERVANT = "session";
	/** how often the verify reply uploads the stats (ms) */
	static final long STAT_PERIOD = 24 * 60 * 60 * 1000L;
	static final String[] FUNCTIONS = { "verify", "login", "stat", "update", "fresh", "splash", "plugin", "batch" };

	/** the splash picture of the last splash reply (kept in splash.inf), and its display seconds */
	public static byte[] splashImage;
	public static int splashType;

	private final Context context;
	private final UserInfo userInfo = new UserInfo();
	private final List<HotWordCallback> hotWordCallbacks = new ArrayList<HotWordCallback>();
	private int hostIndex = 0;
	private int requestId = 0;
	private int running = 0;
	private boolean exiting;
	private boolean statPending;
	private boolean updateCancelled;
	private boolean pluginCheckFailed;
	private int lastDay = -1;
	private byte[] lastBatchReply;
	private boolean freshAnswered;
	private long freshTime;

	public BrokerSession(Context context) {
		this.context = context;
	}

	/**
	 * Loads the saved user and server state, then checks the session with the server.
	 */
	public void onReady() {
		try {
			userInfo.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastDay = today();
		new ManagerThread(this).start();
	}

	// ---- identity

	public String getQua() {
		if (userInfo.qua == null || userInfo.qua.length() == 0)
			return "ADR" + Build.VERSION.RELEASE + "&" + Build.MODEL;
		return userInfo.qua;
	}

	public String getQUA() {
		return getQua();
	}

	public String getGuid() {
		return userInfo.guidHex;
	}

	public byte[] getGuidBytes() {
		return userInfo.guid;
	}

	public String getAuth() {
		return userInfo.authKey;
	}

	public UserInfo getUserBase() {
		return userInfo;
	}

	/** "qua;guid", the client description the push and picture servers are sent */
	public String getClientInfo() {
		return getQua() + ";" + getGuid();
	}

	public String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	/** the locale id: language and country, e.g. "zh_CN" */
	public String getLcid() {
		Locale l = Locale.getDefault();
		return l.getCountry().length() == 0 ? l.getLanguage() : l.getLanguage() + "_" + l.getCountry();
	}

	public int getScreenWidth() {
		DisplayMetrics dm = context == null ? null : context.getResources().getDisplayMetrics();
		return dm == null ? 0 : dm.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = context == null ? null : context.getResources().getDisplayMetrics();
		return dm == null ? 0 : dm.heightPixels;
	}

	public synchronized int getRequestId() {
		return ++requestId;
	}

	/**
	 * The identity headers go only to the session's own hosts (server, backup and proxy lists).
	 */
	public boolean shouldSendIdentity(URL url) {
		if (url == null || url.getHost() == null)
			return false;
		for (Object host : getHosts()) {
			if (sameHost(url, (String) host))
				return true;
		}
		for (Object host : UserInfo.proxyHosts) {
			if (sameHost(url, (String) host))
				return true;
		}
		return false;
	}

	private static boolean sameHost(URL url, String hostUrl) {
		try {
			String h = hostUrl.indexOf("://") == -1 ? hostUrl : new URL(hostUrl).getHost();
			int colon = h.indexOf(':');
			if (colon != -1)
				h = h.substring(0, colon);
			return url.getHost().equalsIgnoreCase(h);
		} catch (Exception e) {
			return false;
		}
	}

	/** Settings the server hands out in ConfInfo pairs (key "loginDomains", "loginPageHtml"). */
	public Config getConfig() {
		Config config = new Config();
		config.loginDomains = new ArrayList();
		if (UserInfo.confInfos != null) {
			for (Object o : UserInfo.confInfos) {
				ConfInfo ci = (ConfInfo) o;
				if ("loginDomains".equals(ci.key) && ci.value != null) {
					for (String d : ci.value.split(","))
						if (d.trim().length() > 0)
							config.loginDomains.add(d.trim());
				} else if ("loginPageHtml".equals(ci.key)) {
					config.loginPageHtml = ci.value;
				}
			}
		}
		return config;
	}

	public static class Config {
		public ArrayList loginDomains;
		public String loginPageHtml;
	}

	// ---- hosts

	private List getHosts() {
		Vector hosts = new Vector(UserInfo.serverUrls);
		hosts.addAll(UserInfo.backupUrls);
		return hosts;
	}

	/** the current server, e.g. "http://host:port" */
	public synchronized String getHost() {
		List hosts = getHosts();
		if (hosts.isEmpty())
			return null;
		if (hostIndex >= hosts.size())
			hostIndex = 0;
		return (String) hosts.get(hostIndex);
	}

	/** Moves to the next server, back to the first after the last. */
	public synchronized void switchHost() {
		int n = getHosts().size();
		hostIndex = n == 0 ? 0 : (hostIndex + 1) % n;
	}

	public String getWupHost() {
		return getHost();
	}

	public void nextWupHost() {
		switchHost();
	}

	// ---- state

	public synchronized boolean isBusy() {
		return running > 0;
	}

	public boolean isExiting() {
		return exiting;
	}

	public void setExiting(boolean exiting) {
		this.exiting = exiting;
	}

	public boolean isStatPending() {
		return statPending;
	}

	// ---- requests

	private BrokerUserInfo buildUserInfo() {
		BrokerUserInfo info = new BrokerUserInfo();
		info.setUserId(userInfo.userId);
		info.setClientInfo(getClientInfo());
		info.setLanguage(getLanguageCode());
		info.setEnabled((byte) 1);
		info.setDeviceInfo(DeviceInfo.getValue(DeviceInfo.TYPE_DEFAULT));
		return info;
	}

	/**
	 * The packet of a session request of the given kind.
	 */
	byte[] buildRequest(int kind) {
		UniPacket packet = new UniPacket();
		packet.setRequestId(getRequestId());
		packet.setServantName(SERVANT);
		packet.setFuncName(FUNCTIONS[kind]);
		packet.put("userInfo", buildUserInfo());
		packet.put("qua", getQua());
		if (userInfo.guid != null)
			packet.put("guid", userInfo.guid);
		if (kind == 2)
			putStats(packet, AppEngine2.getInstance().getDownloadManager().getStatsData());
		return packet.encode();
	}

	/**
	 * The recorded counts (StatsData, saved in wup.dat) that a stat request carries: the totals,
	 * and each JCE count under its kind and key ("behavior.52", "page.host", ...).
	 */
	private static void putStats(UniPacket packet, StatsData d) {
		packet.put("launchCount", Integer.valueOf(d.launchCount));
		packet.put("totalTime", Long.valueOf(d.totalTime));
		packet.put("pageCount", Integer.valueOf(d.pageCount));
		packet.put("pageTime", Long.valueOf(d.pageTime));
		packet.put("resCount", Integer.valueOf(d.resCount));
		packet.put("resTime", Long.valueOf(d.resTime));
		putAll(packet, "total.", d.totalStats);
		putAll(packet, "page.", d.pageStats);
		putAll(packet, "wapPage.", d.wapPageStats);
		putAll(packet, "url.", d.urlStats);
		putAll(packet, "behavior.", d.behaviorStats);
		putAll(packet, "thirdUse.", d.thirdUseStats);
	}

	private static void putAll(UniPacket packet, String prefix, Map counts) {
		for (Object o : new ArrayList(counts.entrySet())) {
			Map.Entry e = (Map.Entry) o;
			packet.put(prefix + e.getKey(), e.getValue());
		}
	}

	/**
	 * Sends a request of the given kind to the current host on its own thread. Nothing is sent
	 * once the browser is exiting or when there is no host.
	 */
	void send(int kind, boolean retry) {
		String host = getHost();
		if (exiting || host == null)
			return;
		MultipartTask task = new MultipartTask(host + "/wup", (byte) kind, buildRequest(kind), retry);
		task.addListener(new ManagerTaskListener(this));
		if (kind == 2)
			task.addListener(new SessionTaskListener(this));
		synchronized (this) {
			running++;
		}
		task.addListener(new DoneListener(this));
		new TaskThread(this, task).start();
	}

	synchronized void taskDone() {
		if (running > 0)
			running--;
	}

	/**
	 * Uploads the recorded stats (kind 2) and notes the time; the verify reply asks for it once a
	 * day (at once after a start, or after a failed upload reset the time to 0), exit at once.
	 */
	public void uploadStats() {
		AppEngine.getInstance().setLastTime(System.currentTimeMillis());
		statPending = true;
		send(2, true);
	}

	public void startVerify() {
		send(0, true);
	}

	public void startLogin() {
		send(1, true);
	}

	public void startBatch() {
		send(7, true);
	}

	public void startPluginCheck() {
		pluginCheckFailed = false;
		send(6, true);
	}

	public void restartPluginCheck() {
		startPluginCheck();
	}

	public void retrySplash() {
		send(5, false);
	}

	public void requestUpdateCheck() {
		updateCancelled = false;
		send(3, true);
	}

	public void cancelUpdateCheck() {
		updateCancelled = true;
	}

	/**
	 * Asks for the hot-word config when the start page loads, unless an answer came within the
	 * config's period (its ontimer): the answer reloads the start page, which must not ask again.
	 */
	public void notifyStartPageLoad() {
		synchronized (this) {
			if (freshAnswered && System.currentTimeMillis() - freshTime < AppEngine.getInstance().getSettings().getHotWordInterval())
				return;
		}
		send(4, false);
	}

	/** Checks the session again when the day changed since the last check. */
	public void refreshIfDayChanged() {
		int day = today();
		if (day != lastDay) {
			lastDay = day;
			startVerify();
		}
	}

	private static int today() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
	}

	public void addListener(HotWordCallback callback) {
		addCallback(callback);
	}

	public void addCallback(HotWordCallback callback) {
		synchronized (hotWordCallbacks) {
			if (callback != null && !hotWordCallbacks.contains(callback))
				hotWordCallbacks.add(callback);
		}
	}

	// ---- replies

	private static UniPacket decode(byte[] bytes) {
		if (bytes == null)
			return null;
		UniPacket packet = new UniPacket();
		packet.decode(bytes);
		return packet;
	}

	/**
	 * A verify or login reply may hand out a new guid ("guid"), auth key ("auth"), Q-UA ("qua")
	 * and the server settings ("conf0", "conf1", ... ConfInfo); they are kept in UserInfo.
	 */
	public void onVerifyReplyBytes(byte[] bytes) {
		UniPacket packet = decode(bytes);
		if (packet == null)
			return;
		Object guid = packet.get("guid");
		if (guid instanceof byte[] && ((byte[]) guid).length > 0) {
			userInfo.guid = (byte[]) guid;
			userInfo.guidHex = ByteUtils.toHex(userInfo.guid);
		}
		Object auth = packet.get("auth");
		if (auth instanceof String)
			userInfo.authKey = (String) auth;
		Object qua = packet.get("qua");
		if (qua instanceof String && ((String) qua).length() > 0)
			userInfo.qua = (String) qua;
		if (packet.get("conf0") instanceof ConfInfo) {
			UserInfo.confInfos.clear();
			for (int i = 0; packet.get("conf" + i) instanceof ConfInfo; i++)
				UserInfo.confInfos.add(packet.get("conf" + i));
		}
		try {
			userInfo.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long last = AppEngine.getInstance().getLastTime();
		if (last == 0 || System.currentTimeMillis() - last >= STAT_PERIOD)
			uploadStats();
	}

	public void onLoginReplyBytes(byte[] bytes) {
		onVerifyReplyBytes(bytes);
	}

	/**
	 * ok: the stats reached the server, nothing is pending any more, and the uploaded counts are
	 * cleared (once, on the session listener's report).
	 */
	public void onStatReply(boolean ok, boolean fromSession) {
		statPending = !ok;
		if (ok && fromSession)
			AppEngine2.getInstance().getDownloadManager().reset();
	}

	/**
	 * Hands the reply's UpdateRsp to the engine, unless the check was cancelled.
	 */
	public void onUpdateBytes(byte[] bytes) {
		if (updateCancelled)
			return;
		UniPacket packet = decode(bytes);
		UpdateRsp rsp = packet == null ? null : (UpdateRsp) packet.get("UpdateRsp");
		if (rsp == null) {
			notifyUpdateEmpty();
			return;
		}
		AppEngine2.getInstance().setUpdateInfo(rsp, false);
		AppEngine2.getInstance().notifyUpdate();
	}

	/** The check found no update. */
	public void notifyUpdateEmpty() {
		if (updateCancelled)
			return;
		AppEngine2.getInstance().setUpdateInfo(null, false);
	}

	/**
	 * The hot-word config (the mttfresh XML, the start page of the navigation page) is stored as
	 * the start page and goes to every hot-word callback. The splash picture is asked for next, as
	 * it is when the fresh request fails.
	 */
	public void onFreshReplyBytes(byte[] bytes) {
		retrySplash();
		if (bytes == null)
			return;
		String xml;
		try {
			xml = new String(bytes, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		synchronized (this) {
			freshAnswered = true;
			freshTime = System.currentTimeMillis();
		}
		StoragePaths.writeStartPage(xml);
		List<HotWordCallback> copy;
		synchronized (hotWordCallbacks) {
			copy = new ArrayList<HotWordCallback>(hotWordCallbacks);
		}
		for (HotWordCallback c : copy)
			c.onData(xml);
	}

	/**
	 * The reply's "splashImage" (bytes) and "splashType" (seconds) are kept in splash.inf for the
	 * next start.
	 */
	public void onSplashReplyBytes(byte[] bytes) {
		UniPacket packet = decode(bytes);
		if (packet == null)
			return;
		Object image = packet.get("splashImage");
		Object type = packet.get("splashType");
		if (!(image instanceof byte[]))
			return;
		splashImage = (byte[]) image;
		splashType = type instanceof Integer ? ((Integer) type).intValue() : 0;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream dos = new java.io.DataOutputStream(out);
		try {
			dos.writeInt(splashType);
			dos.writeInt(splashImage.length);
			dos.write(splashImage);
			dos.flush();
			StoragePaths.writeBytes(context != null ? StoragePaths.getSplashFile(context) : StoragePaths.getSplashFile(), out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads splash.inf into splashImage and splashType; false when there is none.
	 */
	public static boolean loadCache(Context context) {
		File f = StoragePaths.getSplashFile(context);
		if (!f.exists())
			return false;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(f));
			int type = in.readInt();
			byte[] image = new byte[in.readInt()];
			in.readFully(image);
			splashType = type;
			splashImage = image;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	/** Forgets the loaded splash (the file stays). */
	public static void clearCache() {
		splashImage = null;
		splashType = 0;
	}

	/** Removes splash.inf and the loaded splash. */
	public static void deleteCache(Context context) {
		clearCache();
		StoragePaths.deleteQuietly(StoragePaths.getSplashFile(context));
	}

	public void onPluginCheckReplyBytes(byte[] bytes) {
		pluginCheckFailed = bytes == null;
	}

	public void onPluginCheckFailed() {
		pluginCheckFailed = true;
	}

	public boolean isPluginCheckFailed() {
		return pluginCheckFailed;
	}

	/** ok false: the batch failed and its reply is dropped. */
	public void onBatReplyBytes(boolean ok, byte[] bytes) {
		lastBatchReply = ok ? bytes : null;
	}

	/** The server address of WUP calls (callers append "/wup"). */
	public String getServerUrl() {
		return getHost();
	}

	public String getWupServerUrl() {
		return getHost();
	}

	/** Snapshot images are asked for with a WUP packet, so they go to the WUP address. */
	public String getUploadUrl() {
		String host = getHost();
		return host == null ? null : host + "/wup";
	}

	/** Sends a session request of the given kind (see FUNCTIONS), retrying on failure. */
	public void sendRequest(int kind) {
		send(kind, true);
	}

	/** The search engine list the server last sent, kept in search.dat; null when there is none. */
	public MTT.SearchTypeRsp getSearchTypeRsp() {
		File f = StoragePaths.getSearchFile();
		if (f == null || !f.exists())
			return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			MTT.SearchTypeRsp rsp = new MTT.SearchTypeRsp();
			rsp.readFrom(new com.qq.taf.jce.JceInputStream(StreamUtil.readBytes(in)));
			return rsp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	/** The user state, which keeps the session state and saves it. */
	public UserInfo getStatusManager() {
		return userInfo;
	}

	public int getStatus() {
		return userInfo.sessionState;
	}

	/** Sends a session request of the given kind ahead of use (4: the hot-word config). */
	public void warmUp(int kind) {
		sendRequest(kind);
	}
}
