/*
 * Forwards progress, title, icon, new-window and close events to an optional BrowserListener,
 * passing the controller with each one. Full-screen video, custom views and file choosers go to
 * MainActivity or AppEngineImpl, and geolocation prompts go to the controller. It also catches the
 * local_obj:showSource prompt that PageViewClient injects and stores the page text without showing
 * a dialog. Work that needs the activity is skipped when the engine context is not a MainActivity.
 */
package com.tencent.mtt.engine.wkwebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngineImpl;
import com.tencent.mtt.engine.BrowserListener;
import com.tencent.mtt.engine.WebStorageQuotaManager;
import com.tencent.mtt.engine.settings.WebSettingsManager;
import com.tencent.mtt.ui.Html5VideoActivity;

public class WKWebChromeClient extends WebChromeClient {

	private BrowserListener listener;
	private WebViewController controller;
	
	public WKWebChromeClient(WebViewController controller){
		this.controller=controller;
	}
	
	public void setListener(BrowserListener listener){
		this.listener=listener;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (this.listener != null) {
			this.listener.onProgressChanged(this.controller, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (this.listener != null)
			this.listener.onTitleReceived(controller, title);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		if (this.listener != null) {
			this.listener.onIconReceived(controller, icon);
		}
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// Without a listener the answer is false, which tells the web view that no window was
		// created.
		boolean ret = false;
		if (this.listener != null) {
			ret = this.listener.onCreateWindow(controller, isDialog, isUserGesture,
					resultMsg);
		}
		return ret;
	}

	@Override
	public void onRequestFocus(WebView view) {
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// Only this marker message is caught; any other prompt falls through to the default
		// handling.
		if ("local_obj:showSource".equals(message)) {
			if (defaultValue != null) {
				new InJavaScriptLocalObj(this.controller).showSource(defaultValue);
			}
			// Confirming completes the page's prompt call. A null text is skipped but still
			// confirmed.
			result.confirm();
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
	
	@Override
	public void onCloseWindow(WebView window) {
		if (this.listener != null) {
			this.listener.onCloseWindow(this.controller);
		}
	}

	@Override
	public void onShowCustomView(View view,
			CustomViewCallback callback) {
		Context context = AppEngineImpl.getInstance().getContext();
		if (!(context instanceof MainActivity) || !(view instanceof FrameLayout)) {
			return;
		}
		
		FrameLayout frame = (FrameLayout)view;
		// A focused VideoView inside the frame is treated as HTML5 video. It is detached from the
		// frame, stored in the engine together with the page URL and the callback, and
		// Html5VideoActivity is started.
		if (frame.getFocusedChild() instanceof VideoView) {
			//全屏播放
			VideoView videoView = (VideoView) frame.getFocusedChild();
			frame.removeView(videoView);
			AppEngineImpl.getInstance().setVideoUrl(this.controller.getUrl());
			AppEngineImpl.getInstance().setVideoView(videoView);
			AppEngineImpl.getInstance().setCustomViewCallback(callback);
			Intent it = new Intent(context, Html5VideoActivity.class);
			context.startActivity(it);
		} else {
			// Other custom views are shown only from SDK 14, keeping the activity's current
			// orientation; below that nothing happens and the callback is not called.
			if (AppEngineImpl.getSdkVersion() >= 14)
				handleCustomView(view, ((MainActivity)context).getRequestedOrientation(),
						callback);
		}
	}
	
	public void handleCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		// For a blocked URL or when there is no MainActivity, onCustomViewHidden is called at once
		// so the page learns the view is gone.
		if (AppEngineImpl.getInstance().isCustomViewBlocked(this.controller.getUrl())) {
			callback.onCustomViewHidden();
			return;
		}

		Context context = AppEngineImpl.getInstance().getContext();
		if (!(context instanceof MainActivity)) {
			callback.onCustomViewHidden();
			return;
		}

		((MainActivity) context).showCustomView(view, requestedOrientation,
				callback);
	}
	

	@Override
	public void onHideCustomView() {
		Context context = AppEngineImpl.getInstance().getContext();
		if (!(context instanceof MainActivity)) {
			return;
		}

		((MainActivity) context).hideCustomView();
	}
	
	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long quota, long estimatedDatabaseSize, long totalQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Quota growth is decided by the settings manager's engine; when that engine is null the
		// updater is never called.
		WebStorageQuotaManager quotaMgr = WebSettingsManager
				.getInstance().getEngine();
		if (quotaMgr != null) {
			quotaMgr.updateQuota(url, databaseIdentifier,
					quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
		}
	}

	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		this.controller.onGeolocationPrompt(origin, callback);
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		this.controller.onGeolocationHide();
	}

	// file chooser callbacks, handed to MainActivity
	public void openFileChooser(ValueCallback<Uri> uploadFile) {
		// Without a MainActivity the upload callback is not answered here.
		Context context = AppEngineImpl.getInstance().getContext();
		if (!(context instanceof MainActivity)) {
			return;
		}
		((MainActivity) context).startFileChooser(uploadFile);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
		Context context = AppEngineImpl.getInstance().getContext();
		if (!(context instanceof MainActivity)) {
			return;
		}
		((MainActivity) context).openFileChooser2(uploadFile, acceptType);
	}

	public void onSelectionDone(WebView webView) {
		// The view argument is not used; only the engine is notified.
		AppEngineImpl.getInstance().onSelectionDone();
	}
}
