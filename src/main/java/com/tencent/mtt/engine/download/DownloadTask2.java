/*
 * Base for the download tasks. It holds the request, the response, the live connection, the state
 * byte and the cancelled flag, and turns state changes into TaskListener callbacks. Subclasses
 * supply run and cancel, set state and then call notifyState to reach the listeners. It also
 * derives traffic stats from the byte counts, elapsedMillis and kind, and builds the LoadOptions a
 * web view uses from the silent flag and the resolved URL.
 */
package com.tencent.mtt.engine.download;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.Connection;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.http.RecordType;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.pagecontrol.BrowserPageController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * base class for all the download tasks, this class is inherited by
 * <li>HttpTask
 * <li>CachingDownloadTask -- downloading pictures and caching them.
 * <li>StringDownloadTask
 * 
 * <p>
 * It maintains a {@link Connection} object and dispatches state changes to
 * the registered {@link TaskListener}s.
 * 
 */

public abstract class DownloadTask2 implements Runnable {
	protected HttpRequest request;
	protected HttpResponse2 response;
	protected BrowserPageController owner;
	protected Connection connection;
	private boolean keepAlive = false;
	private boolean reuse = false;
	// for dispatching http events
	protected List listeners;

	/**
	 * Holds one of the TSTATE_ values. It is public, and subclasses write it directly.
	 */
	public byte state = TSTATE_CREATE;
	protected int elapsedMillis;
	protected boolean ready;
	protected boolean cancelled = false;
	/**
	 * Copied from the connection each time setResponse is called, or 0 when no connection is set.
	 */
	private int connectionTimeout;
	protected boolean paused;
	protected boolean silent;

	public final static byte TSTATE_CREATE = 0;
	public final static byte TSTATE_ACCEPT = 1;
	public final static byte TSTATE_PAUSE = 2;
	public final static byte TSTATE_COMPLETE = 3;
	public final static byte TSTATE_IO_ERROR = 4;
	public final static byte TSTATE_REJECT = 5;
	public final static byte TSTATE_CANCEL = 6;

	public final static byte KIND_HTTP = 0;
	public final static byte KIND_HTTP_CACHE = 1;
	public final static byte KIND_STRING = 2;
	/**
	 * Selects how resolveUrl and getType treat the task. StringDownloadTask sets KIND_STRING in
	 * its constructor.
	 */
	public byte kind;

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setKeepAlive(boolean b) {
		this.keepAlive = b;
	}

	public void setReuse(boolean b) {
		this.reuse = b;
	}

	public boolean isKeepAlive() {
		return this.keepAlive;
	}

	public boolean isReuse() {
		return this.reuse;
	}

	public void setPaused(boolean b) {
		this.paused = b;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setReady(boolean b) {
		this.ready = b;
	}

	public boolean isReady() {
		return this.ready;
	}

	public byte getState() {
		return state;
	}

	public BrowserPageController getOwner() {
		return owner;
	}

	public HttpRequest getRequest() {
		return request;
	}

	public DownloadTask2() {
		state = TSTATE_CREATE;
	}

	public DownloadTask2(BrowserPageController owner) {
		this.owner = owner;
		state = TSTATE_CREATE;
	}

	/**
	 * Also snapshots the current connection's timeout, so call it while the connection is still
	 * set.
	 */
	public void setResponse(HttpResponse2 response) {
		this.response = response;
		if (connection != null) {
			connectionTimeout = connection.getTimeout();
		} else
			connectionTimeout = 0;
	}

	/**
	 * Sums the request and response byte counts; a missing request or response adds 0.
	 */
	public int getTotalBytes() {
		int rcv = 0;
		int send = 0;
		if (request != null)
			send = request.getByteCount();
		if (response != null)
			rcv = response.getByteCount();
		return send + rcv;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * For KIND_HTTP it returns the request URL, or null if there is no request. The other two
	 * kinds cast to their subclass and use its getUrl, and any unknown kind gives null.
	 */
	public String resolveUrl() {
		if (kind == KIND_HTTP) {
			if (request != null)
				return request.getUrl();
		} else if (kind == KIND_HTTP_CACHE) {
			return ((HttpTask) this).getUrl();
		} else if (kind == KIND_STRING) {
			return ((StringDownloadTask) this).getUrl();
		}
		return null;
	}

	/**
	 * query cancel flag
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The cookie manager is told about the close only for counted connections, and before close().
	 * Clearing the field makes a second call do nothing.
	 */
	protected void release() {
		if (connection != null && connection.counted) {
			AppEngine2.getInstance().getCookieManager().onConnectionClosed();
		}
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	protected void notifyState() {
		dispatchState(state);
	}

	/**
	 * Both TSTATE_IO_ERROR and TSTATE_REJECT reach onError, while TSTATE_CANCEL has no case, so a
	 * cancel state notifies no listener. Listeners are called in the order they were added.
	 */
	protected void dispatchState(int state) {
		if (listeners != null) {
			TaskListener l = null;
			switch (state) {
			case TSTATE_CREATE:
				for (Iterator itr = listeners.iterator(); itr.hasNext();) {
					l = (TaskListener) itr.next();
					l.onCreate(this);
				}
				break;
			case TSTATE_ACCEPT:
				for (Iterator itr = listeners.iterator(); itr.hasNext();) {
					l = (TaskListener) itr.next();
					l.onStart(this);
				}
				break;
			case TSTATE_PAUSE:
				for (Iterator itr = listeners.iterator(); itr.hasNext();) {
					l = (TaskListener) itr.next();
					l.onPause(this);
				}
				break;
			case TSTATE_IO_ERROR:
				for (Iterator itr = listeners.iterator(); itr.hasNext();) {
					l = (TaskListener) itr.next();
					l.onError(this);
				}
				break;
			case TSTATE_COMPLETE:
				for (Iterator itr = listeners.iterator(); itr.hasNext();) {
					l = (TaskListener) itr.next();
					l.onFinish(this);
				}
				break;
			case TSTATE_REJECT:
				for (Iterator itr = listeners.iterator(); itr.hasNext();) {
					l = (TaskListener) itr.next();
					l.onError(this);
				}
				break;
			}
		}
	}

	public abstract void cancel();

	/**
	 * Duplicates are found by identity, so adding the same listener twice keeps only one entry.
	 */
	public void addListener(TaskListener l) {
		if (listeners == null)
			listeners = new ArrayList<TaskListener>(3);
		for (Iterator itr = listeners.iterator(); itr.hasNext();) {
			if (itr.next() == l)
				return;
		}
		listeners.add(l);
	}

	public void setListener(TaskListener l) {
		addListener(l);
	}

	public void removeListener(TaskListener l) {
		listeners.remove(l);
	}

	public int getElapsedMillis() {
		return elapsedMillis;
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean isAborted() {
		return cancelled;
	}

	/** bytes sent and received */
	public int getFlow() {
		return getTotalBytes();
	}

	/** milliseconds the load took */
	public int getDuration() {
		return elapsedMillis;
	}

	/** the traffic kind (RecordType) for the stats */
	public byte getType() {
		// KIND_HTTP maps to PAGE, KIND_STRING to STYLE, and every other kind to RESOURCE.
		if (kind == KIND_HTTP)
			return RecordType.PAGE;
		if (kind == KIND_STRING)
			return RecordType.STYLE;
		return RecordType.RESOURCE;
	}

	public String getUrl() {
		return resolveUrl();
	}

	/** the page the task loads for */
	public BrowserPageController getPage() {
		return owner;
	}

	/** The web view gets this task's state changes. */
	public void setOwner(MttWebView webView) {
		// A null view is ignored; otherwise the view is added as a listener with the same
		// duplicate check.
		if (webView != null)
			addListener(webView);
	}

	/**
	 * Built fresh on each call from the silent flag and the fragment of the resolved URL.
	 */
	public LoadOptions getLoadOptions() {
		return new LoadOptions(isQuiet(), anchorOf(resolveUrl()));
	}

	/** A quiet load shows no progress and reports no title. */
	protected boolean isQuiet() {
		return silent;
	}

	private static String anchorOf(String url) {
		if (url == null)
			return null;
		int hash = url.indexOf('#');
		// Examples: "a.html#top" gives "top", while "a.html#" and "a.html" both give null, so an
		// empty fragment counts as no anchor.
		return hash == -1 || hash == url.length() - 1 ? null : url.substring(hash + 1);
	}

	/**
	 * How the web view shows a finished load: quietly or not, and the anchor (the URL's fragment)
	 * to scroll to.
	 */
	public static class LoadOptions {
		private final boolean quiet;
		private final String anchor;

		public LoadOptions(boolean quiet, String anchor) {
			this.quiet = quiet;
			this.anchor = anchor;
		}

		public boolean isQuiet() {
			return quiet;
		}

		/**
		 * True only when anchorOf found a non-empty fragment.
		 */
		public boolean hasAnchor() {
			return anchor != null;
		}

		public String getAnchor() {
			return anchor;
		}
	}
}
