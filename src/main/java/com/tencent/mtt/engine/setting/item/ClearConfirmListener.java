package com.tencent.mtt.engine.setting.item;

import android.view.View;
import android.webkit.CookieManager;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.engine.settings.WebSettingsManager;
import com.tencent.mtt.ui.window.BrowserWindow;

import java.io.IOException;

/**
 * Runs when the clear confirmation is accepted. It reads checkStates at click time, not when the
 * dialog opened.
 */
class ClearConfirmListener implements View.OnClickListener {
	final ChoiceItem choiceItem;
	final StartupSettings settings;

	ClearConfirmListener(ChoiceItem choiceItem, StartupSettings settings)
	{
		this.choiceItem = choiceItem;
		this.settings = settings;
	}

	@Override
	public void onClick(View view)
	{
		// All five choices are saved to settings before any clearing starts.
		this.settings.setClearInputHistory(this.choiceItem.checkStates[0]);
		this.settings.setClearHistory(this.choiceItem.checkStates[1]);
		this.settings.setClearPassword(this.choiceItem.checkStates[2]);
		this.settings.setClearCache(this.choiceItem.checkStates[3]);
		this.settings.setClearCookies(this.choiceItem.checkStates[4]);
		
		if(this.choiceItem.checkStates[0]){
			// Clear the input history
			AppEngine.getInstance().getBrowserData().clearInputHistory();
		}
		
		if(this.choiceItem.checkStates[1]){
			// Clear the history
			AppEngine.getInstance().getBrowserData().clearHistory();
		}
		
		// Slot 2 clears the account manager, the saved passwords and the stored account name and
		// token, then logs out.
		if(this.choiceItem.checkStates[2]){
			AppEngine2 appEngine2 = AppEngine2.getInstance();
			appEngine2.getAccountManager().clear();					
			WebSettingsManager.getInstance().clearSavedPasswords(AppEngine2.getInstance().getContext());
			AppEngine.getInstance().getAccountInfo().setAccountName(null);
			AppEngine.getInstance().getAccountInfo().setAccountToken(null);
			AppEngine.getInstance().getAccount().logOut();
		}
		
		if(this.choiceItem.checkStates[3]){
			// Clear the prefs manager
			AppEngine2 engine2 = AppEngine2.getInstance();
			engine2.getPrefsManager().clear();
			engine2.getHistoryManager().clearAll();
			
			// A failure here is printed and swallowed, so slot 4 still runs.
			try {
				WebSettingsManager.getInstance().clearWebCache(AppEngine2.getInstance().getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(this.choiceItem.checkStates[4]){
			AppEngine2 engine2 = AppEngine2.getInstance();
			engine2.getCookieManager().clearAll();
			
			// Platform cookies are removed only while BrowserWindow.isWindowEnabled() returns true. The
			// CookieManager2 is cleared either way.
			if(BrowserWindow.isWindowEnabled()){
	        	CookieManager manager = CookieManager.getInstance();
	        	manager.removeAllCookie();
			}
		}
		
	}
}
