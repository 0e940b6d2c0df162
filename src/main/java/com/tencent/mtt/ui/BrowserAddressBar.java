/*
 * Address bar view with a URL button and a search button, both inflated from a layout into this
 * vertical LinearLayout. A click first goes to the outside click listener, then hides the browser
 * window through onHide2, then sends event 6 for the URL button or event 5 for the search button
 * to the window manager. When a window stops with action 103 and a URL, onWindowStopped opens that
 * URL.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.home.Home;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindowEventListener;

public class BrowserAddressBar extends CustomAnimationLinearLayout implements
		View.OnClickListener, BrowserWindow.IFullScreenListener, MttWindowEventListener {
	Button urlButton;
	private Button searchButton;
	private String url;
	private int mode;
	private BrowserWindow browserWindow;
	private OnClickAddressBarListener clickListener;

	public BrowserAddressBar(Context context) {
		this(context, null);
	}

	private void sendAddressEvent(boolean edit) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		// Because && binds tighter than ||, action 101 is chosen when the browser window exists
		// and has id 100, or when the click listener is a Home. Every other case uses 102.
		if (browserWindow != null
				&& browserWindow.getMttWindowId() == 100 || clickListener != null && clickListener instanceof Home) {
			bundle.putInt("action", 101);
		} else {
			bundle.putInt("action", 102);
		}
		AppEngine.getInstance().getWindowManager().dispatchEvent(6, this, bundle);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes every key event, so none reach the buttons inside the bar.
		return true;
	}

	@Override
	public void onClick(View view) {
		if(clickListener != null) {
			clickListener.onAddressBarClick(view);
		}
		int id = view.getId();
		if (browserWindow != null)
			browserWindow.onHide2();
		// onHide2 has already run here for any clicked view, not only for the two buttons handled
		// below.
		switch (id) {
		case R.id.urlinput:
			sendAddressEvent(false);
			break;
		case R.id.searchinput:
			AppEngine.getInstance().getWindowManager().dispatchEvent(
					5, this);
			break;
		}
	}

	private void setupViews() {
	}
	
	public BrowserAddressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mode = -1;
		url = "";
		LayoutInflater.from(context).inflate(R.layout.browser_addressbar, this);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		// The value 16 is Gravity.CENTER_VERTICAL and orientation 1 is LinearLayout.VERTICAL.
		setGravity(16);
		setOrientation(1);
		// The button lookups only work after the inflate above has attached the layout's children
		// to this view.
		urlButton = (Button) findViewById(R.id.urlinput);
		urlButton.setOnClickListener(this);
		urlButton.setClickable(true);
		urlButton.setLongClickable(true);
		urlButton.setOnLongClickListener(new AddressBarLongClickListener(this));
		searchButton = (Button) findViewById(R.id.searchinput);
		searchButton.setOnClickListener(this);
		searchButton.setFocusable(false);
		setupViews();
	}

	@Override
	public void onFullScreenAnimation(int newState) {
	}

	@Override
	public void onWindowStopped(int evt, Bundle bundle) {
		if (bundle != null) {
			String szUrl = bundle.getString("url");
			int action = bundle.getInt("action");
			if (action == 103) {
				if (szUrl != null) {
					// Text that UrlUtils accepts as a URL is opened through AppEngine. Anything
					// else goes to the browser window with load type 4 and is dropped when there
					// is no browser window.
					if(UrlUtils.isUrl(szUrl))
						AppEngine.getInstance().openUrl(szUrl);
					else if (browserWindow != null) {
						browserWindow.loadUrlWithType(szUrl, (byte) 4);
					}
				}
			} 
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);		
	}
	
	public static interface OnClickAddressBarListener {
		public void onAddressBarClick(View v);
	}
}
