/*
 * Routes clicks in the Evernote edit window. Cancel closes the window and OK saves the note.
 * Sign-out clears the stored token, logs the session out, drops expired and session cookies, then
 * starts authentication again. It loads the returned URL or shows a failure toast, and closes the
 * window either way.
 */
package com.tencent.mtt.ui.window;

import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;

class EvernoteClickListener implements View.OnClickListener {

	final EditEvernoteWindow editWindow;

	EvernoteClickListener(EditEvernoteWindow _editWindow) {
		editWindow = _editWindow;
	}

	@Override
	public void onClick(View view) {

		// Views are matched by identity against the window's button fields; a click from any other
		// view does nothing.
		if (view == editWindow.cancelButton) {
			editWindow.closeWindow();

		} else if (view == editWindow.okButton) {

			editWindow.saveNote();

		} else if (view == editWindow.signOutView) {

			AppEngine.getInstance().getEvernoteSettings().setAuthToken((String) null);
			AppEngine.getInstance().getEvernoteSession().logOut();

			CookieManager cookieManager = CookieManager.getInstance();
			// Only expired and session cookies are removed; persistent cookies stay in the
			// CookieManager.
			if (cookieManager != null && cookieManager.hasCookies()) {
				cookieManager.removeExpiredCookie();
				cookieManager.removeSessionCookie();
			}

			// authenticate again
			String url = AppEngine.getInstance().getEvernoteSession()
					.authenticate(AppEngine.getInstance().getActivity());

			// An empty or null URL from authenticate counts as failure.
			if (StringUtils.isEmpty(url)) {
				ToastManager.showText(
						StringUtils.getString(R.string.evernote_auth_fail),
						Toast.LENGTH_LONG);
			} else {
				AppEngine.getInstance().loadUrl(url);
			}

			// The window closes whether the login page loaded or the failure toast was shown.
			editWindow.closeWindow();
		}
	}
}
