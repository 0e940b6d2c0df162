/*
 * Text-selection view that, when constructed, shows a centre pop menu with copy, search, share and
 * Evernote entries, all routed with ids 1 to 4 to one SelectionActionListener. It reaches the
 * attached WebView only through reflective calls to methods looked up by name. setWebView must
 * therefore be called before any action, finishSelection or notifyDismissed runs.
 */
package com.tencent.mtt.ui.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;

import java.lang.reflect.Method;

public class WebSelectDialog extends RelativeLayout {
	
	/**
	 * Field initialisers run before the constructor body, so the menu items added there receive a
	 * non-null listener.
	 */
	private MttCenterPopMenu.CenterPopMenuItemListener listener = new SelectionActionListener(this);
		
	// Hidden WebView methods are called via reflection; failures are ignored.
	final String getSelectedText() {
		// Stays null when the reflective getSelection call fails.
		String ret = null;
		Class cls = webView.getClass();
		try {			
			 Method m = cls.getMethod("getSelection");
			 m.setAccessible(true);
			 ret = (String)m.invoke(webView);
		} catch (Exception e) {
		}
		return ret;
	}

	
		
	private MttCenterPopMenu popMenu = null;	
	
	protected WebView webView;
	
	public WebSelectDialog(Context context) {
		super(context);
		popMenu = MttCenterPopMenu.show(AppEngine2.getInstance().getContext(),MttCenterPopMenu.modeNone);
		popMenu.addItem(R.drawable.center_pop_menu_select_copy_normal,R.string.contextmenu_copy,listener,1);
		popMenu.addItem(R.drawable.center_pop_menu_check_result,R.string.button_search,listener,2);
		popMenu.addItem(R.drawable.center_pop_menu_share_normal,R.string.center_pop_menu_share,listener,3);
		popMenu.addItem(R.drawable.center_pop_menu_evernote,R.string.center_pop_menu_save_evernote,listener,4);
		popMenu.show();
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	
	/**
	 * A failure to find or invoke selectionDone is ignored, so the caller carries on either way.
	 */
	public void finishSelection() {
		Class cls = webView.getClass();
		try {			
			 Method m = cls.getMethod("selectionDone");
			 m.setAccessible(true);
			 m.invoke(webView);
		} catch (Exception e) {
		}		
	}
	
	public void notifyDismissed() {
		Class cls = webView.getClass();
		try {			
			 Method m = cls.getMethod("notifySelectDialogDismissed");
			 m.setAccessible(true);
			 m.invoke(webView);
		} catch (Exception e) {
		}	
	}

	
}
