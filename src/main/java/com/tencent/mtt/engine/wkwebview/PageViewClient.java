/*
 * Relays page lifecycle events to an optional BrowserListener, passing the owning controller with
 * each one. onPageStarted compares the new URL with the previous one to detect leaving an mtt host
 * and then asks the listener whether to stop. onPageFinished records the URL and injects script
 * that sends the body text back through WKWebChromeClient's prompt hook. HTTP authentication is
 * answered only from stored credentials, and every SSL error cancels the request.
 */
package com.tencent.mtt.engine.wkwebview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mtt.engine.BrowserListener;
import com.tencent.mtt.engine.http.DeviceInfo;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.ui.window.BrowserWindow;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageViewClient extends WebViewClient {
	private static Lock lock = new ReentrantLock();

	private BrowserListener listener;
	private WebViewController controller;
	/**
	 * The controller's URL as read at the end of the previous onPageStarted; it stays empty until
	 * then, which skips the host check on the first page.
	 */
	private String lastUrl;
	
	public PageViewClient(WebViewController controller){
		
		this.controller=controller;
		
	}
	
	public void setListener(BrowserListener listener){
		this.listener=listener;
	}
	
	/**
	 * 判断是否停止当前页面加载。 在访问新的URL时，如果有前一个URL,同时此前一个URL为mtt域名, 检查此次URL的域名是不是mtt域名。
	 * 如果不是mtt域名，则再调用第一个分支的方法，询问上层，是否停止当前页面的加载。
	 * 
	 * @param view
	 * @param url
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// This stays true unless the last URL had an mtt host and the new URL is either not a web
		// URL or has a non-empty host that is not an mtt host. For example, going from an mtt page
		// to any other site gives false. A malformed URL leaves it true.
		boolean loadEngin = true;
		if (this.listener != null) {
			this.listener.onPageCreated(controller, url, favicon,
					true);
		}
		
		if (!TextUtils.isEmpty(lastUrl) && UrlUtils.isWebUrl(lastUrl)) {
			try {
				URL tmpUrl = new URL(lastUrl);
				String lastHost = tmpUrl.getHost();
				if (!TextUtils.isEmpty(lastHost) && UrlUtils.isMttHost(lastHost)) {

					if (!UrlUtils.isWebUrl(url)) {
						loadEngin = false;
					} else {
						tmpUrl = new URL(url);
						String currentHost = tmpUrl.getHost();
						if (!TextUtils.isEmpty(currentHost) && !(UrlUtils.isMttHost(currentHost))) {
							loadEngin = false;
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		if (!loadEngin) {
			if (this.listener != null
					&& this.listener.onLongClick(controller, url)) {
				view.stopLoading();
			}
		} else if(this.listener != null&& this.listener instanceof BrowserWindow){
			((BrowserWindow) this.listener).getWebView().onNewPageStarted();
		}
		
		// This is read after the check so that the next call compares against this page; getUrl
		// falls back to the controller's stored URL when the view reports none.
		lastUrl = controller.getUrl();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPageFinished(WebView view, String url) {
		this.controller.setCurrentUrl(url);
		// The script calls prompt with the marker local_obj:showSource and the body text wrapped
		// in head tags. WKWebChromeClient.onJsPrompt catches that message and fills pageSource.
		view.loadUrl("javascript:void prompt('local_obj:showSource','<head>'+"
				+ "document.body.innerText+'</head>');");

		if (this.listener != null) {
			this.listener.onUrlLoading(controller, url,false);
		}	
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
			String host, String realm) {

		String[] up = null;
		String username = null;
		String password = null;
		if (handler.useHttpAuthUsernamePassword() && view != null) {
			up = view.getHttpAuthUsernamePassword(host, realm);
			if (up != null && up.length == 2) {
				username = up[0];
				password = up[1];
			}
		}

		// Without a stored username and password the request is cancelled; no credential prompt is
		// shown here.
		if (username == null || password == null) {
			handler.cancel();
		} else {
			handler.proceed(username, password);
		}

		DeviceInfo.refresh();
		// This runs after the handler has been answered. When remembering is on, the credentials
		// are saved under DeviceInfo.authHost; otherwise null values are written.
		if (DeviceInfo.rememberHttpAuth) {
			this.controller.getWebView().setHttpAuthUsernamePassword(
					DeviceInfo.authHost, realm, username, password);
		}else{
			this.controller.getWebView().setHttpAuthUsernamePassword(
					null, null, null,
					null);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (this.listener != null) {
			this.listener.onError(controller, errorCode, description,
					failingUrl, false);
		}
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view,
			KeyEvent event) {
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean isHandled;
		if (StringUtils.isEmpty(url))
			return false;

		if (this.listener == null)
			return false;

		isHandled = this.listener.shouldOverrideUrl(controller,
				url);
		return isHandled;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Every SSL error cancels the request, whatever its type.
		handler.cancel();
	}
}
