/*
 * Carries out the action picked from the text-selection popup: ids 1 to 4 copy, search, share, or
 * save the web view's selected text to Evernote, and any other id does nothing. Ids 1 to 4 each
 * end the selection on the WebSelectDialog. The first three also record a numbered action with the
 * download manager.
 */
package com.tencent.mtt.ui.dialog;

import android.os.Bundle;

import com.evernote.client.oauth.android.EvernoteSession;
import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;

import java.lang.reflect.Method;

class SelectionActionListener implements MttCenterPopMenu.CenterPopMenuItemListener {
    
	final WebSelectDialog dialog;

    SelectionActionListener(WebSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
	public void onItemClick(int id) {
        switch (id) {
            case 1:
                // copySelection is looked up by reflection on the web view's runtime class. Any
                // failure is swallowed, and the selection is finished regardless.
                Class cls = dialog.webView.getClass();
                try {      
                	 Method m = cls.getMethod("copySelection");
                	 m.setAccessible(true);
                	 m.invoke(dialog.webView);
				} catch (Exception e) {
				}               
                dialog.finishSelection();	                
                AppEngine2.getInstance().getDownloadManager().recordAction(134);
                return;
            case 2:
                AppEngine.getInstance().searchText(dialog.getSelectedText());
                dialog.finishSelection();
                AppEngine2.getInstance().getDownloadManager().recordAction(135);
                return;
            case 3:
                AppEngine.getInstance().shareText(dialog.getSelectedText());
                dialog.finishSelection();
                AppEngine2.getInstance().getDownloadManager().recordAction(136);
                return;
            case 4:
                EvernoteSession session = AppEngine.getInstance().getEvernoteSession();
                // The text is captured and handed to the engine, with Evernote mode 1, before
                // finishSelection runs.
                String text = dialog.getSelectedText();
                AppEngine.getInstance().setEvernoteMode(1);
                AppEngine.getInstance().setEvernoteContent(text);
                dialog.finishSelection();
                // When not logged in, an authentication URL is requested: an empty result shows a
                // network toast, and otherwise the URL is loaded. When logged in, window 21 is
                // opened with the text under the "Data" key.
                if (!session.isLoggedIn()) {
                    String urlAuthentication = session.authenticate(AppEngine.getInstance().getActivity());
                    if (StringUtils.isEmpty(urlAuthentication)) {
                        ToastManager.showText(StringUtils.getString(R.string.network_infor_down), 1);
                        return;
                    } else {
                        AppEngine.getInstance().loadUrl(urlAuthentication);
                        return;
                    }
                } else {
                	Bundle bundle = new Bundle();
    	    		bundle.putString("Data", text);
    	    		AppEngine.getInstance().getWindowManager().openWindow(21, null, bundle);                    
                    return;
                }
            default:
                return;
        }
    }
}
