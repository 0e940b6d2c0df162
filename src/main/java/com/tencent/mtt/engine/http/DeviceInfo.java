package com.tencent.mtt.engine.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tencent.mtt.engine.AppEngine2;

/**
 * The device and its current network as the HTTP code sees them: the network type and the
 * carrier proxy (refreshed from the system on refresh()), and the device description the
 * servers are sent. The TYPE_ values are the URL classes of UrlKind.
 */
public class DeviceInfo {

	public static final int TYPE_NONE = UrlKind.TYPE_NONE;
	public static final int TYPE_WEB = UrlKind.TYPE_WEB;
	public static final int TYPE_SPECIAL = UrlKind.TYPE_SPECIAL;
	/** getValue: the whole device description */
	public static final int TYPE_DEFAULT = 0;
	/** getValue: the model */
	public static final int TYPE_MODEL = 1;
	/** getValue: the Android release */
	public static final int TYPE_RELEASE = 2;

	/** ConnectivityManager type of the active network, -1 when there is none */
	public static int networkType = -1;
	/** whether requests go through the carrier proxy */
	public static boolean useProxy = false;
	/** 1: an HTTP proxy on port 80; 2: a gateway addressed with X-Online-Host */
	public static int proxyType = 0;
	/** host (type 1) or host:port (type 2) of the carrier proxy */
	public static String proxyHost = null;
	/** whether HTTP authentication entered in the WebView is kept */
	public static boolean rememberHttpAuth = true;
	/** the host the kept HTTP authentication belongs to; null keeps it for the page's own host */
	public static String authHost = null;

	private static DeviceInfo instance;

	public static synchronized DeviceInfo getInstance() {
		if (instance == null)
			instance = new DeviceInfo();
		return instance;
	}

	/**
	 * Reads the active network and its proxy. Without a context the values stay as they were.
	 */
	public static void refresh() {
		AppEngine2 engine = AppEngine2.getInstance();
		Context context = engine == null ? null : engine.getContext();
		if (context == null)
			return;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		networkType = info == null ? -1 : info.getType();
		String host = null;
		int port = -1;
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			host = android.net.Proxy.getDefaultHost();
			port = android.net.Proxy.getDefaultPort();
		}
		useProxy = host != null && host.length() > 0;
		if (!useProxy) {
			proxyType = 0;
			proxyHost = null;
		} else if (port == 80 || port <= 0) {
			proxyType = 1;
			proxyHost = host;
		} else {
			proxyType = 2;
			proxyHost = host + ":" + port;
		}
	}

	/**
	 * A device value: TYPE_MODEL, TYPE_RELEASE, or for TYPE_DEFAULT "model;release;sdk".
	 */
	public static String getValue(int which) {
		switch (which) {
		case TYPE_MODEL:
			return Build.MODEL;
		case TYPE_RELEASE:
			return Build.VERSION.RELEASE;
		default:
			return Build.MODEL + ";" + Build.VERSION.RELEASE + ";" + Build.VERSION.SDK_INT;
		}
	}

	/**
	 * The stats name of a traffic kind (RecordType), or null.
	 */
	public static String getTypeName(int recordType) {
		return RecordType.getName(recordType);
	}
}
