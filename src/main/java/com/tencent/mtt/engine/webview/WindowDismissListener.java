/*
 * Clears the window manager's current dialog when a LongTextEditDialog is dismissed, provided its
 * owner has a web view and a window manager exists. Dismissals of other dialogs are ignored.
 */
package com.tencent.mtt.engine.webview;

import android.content.DialogInterface;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.WindowManager;

class WindowDismissListener implements DialogInterface.OnDismissListener {
	
	final LongTextEditDialog owner;
	
	WindowDismissListener(LongTextEditDialog owner) {
		this.owner = owner;
	}
	
    public void onDismiss(DialogInterface dialog) {
        
        if (dialog instanceof LongTextEditDialog) {
            if (owner.webView != null) {
                WindowManager wndMgr = AppEngine.getInstance().getWindowManager();
                if (wndMgr != null) {
                    wndMgr.setDialog((LongTextEditDialog)null);
                }
            }
        }
        
    }
    
}
