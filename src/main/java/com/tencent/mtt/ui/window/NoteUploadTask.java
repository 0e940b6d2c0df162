/*
 * Background thread that uploads one Evernote note through a new note store created with the
 * session's auth token, then shows a success toast. Every failure shows a toast and prints its
 * stack trace. An expired-auth user error also clears the saved token and user info, logs out and
 * restarts authentication, either loading the returned URL or showing a failure toast. Calling
 * start() runs this on its own thread; calling run() directly would block the caller.
 */
package com.tencent.mtt.ui.window;

import android.widget.Toast;

import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

class NoteUploadTask extends Thread {
	final EditEvernoteWindow editWindow;
	final EvernoteSession session;
	final Note note;

	NoteUploadTask(EditEvernoteWindow _editWindow1, EvernoteSession _session,
			Note _note) {
		super();
		editWindow = _editWindow1;
		session = _session;
		note = _note;
	}

	@Override
	public void run() {

		try {
			// A note store is created for each upload, using whatever token the session holds at
			// that moment.
			session.createNoteStore().createNote(session.getAuthToken(), note);

			ToastManager.showText(StringUtils.getString(R.string.evernote_save_success),
					Toast.LENGTH_LONG);

		} catch (TTransportException exception) {

			// Transport-level failures, such as a dropped connection, get the generic creation
			// error.
			ToastManager.showText(StringUtils.getString(R.string.err_creating_note),
					Toast.LENGTH_LONG);

			exception.printStackTrace();

		} catch (EDAMUserException exception) {
			// Only AUTH_EXPIRED triggers a new login; any other user error code falls to the
			// generic message.
			if (exception.getErrorCode() == EDAMErrorCode.AUTH_EXPIRED) {
				ToastManager.showText(
						StringUtils.getString(R.string.evernote_token_expired),
						Toast.LENGTH_LONG);

				// clear the stored token and log out
				AppEngine.getInstance().getEvernoteSettings().setAuthToken((String) null);
				// User info is cleared here along with the token, which the sign-out button in
				// EvernoteClickListener does not do.
				AppEngine.getInstance().getEvernoteSettings().setUserInfo(null);
				AppEngine.getInstance().getEvernoteSession().logOut();

				// authenticate again
				String url = session
						.authenticate(AppEngine.getInstance().getActivity());

				// Authentication here runs on the session passed into this task, after the
				// engine's session was logged out; an empty result counts as failure.
				if (StringUtils.isEmpty(url)) {
					ToastManager.showText(
							StringUtils.getString(R.string.evernote_auth_fail),
							Toast.LENGTH_LONG);
				} else {
					AppEngine.getInstance().loadUrl(url);
				}

			} else {

				ToastManager.showText(StringUtils.getString(R.string.err_creating_note),
						Toast.LENGTH_LONG);
			}

			// The trace prints on both the expired and the generic user-error paths.
			exception.printStackTrace();

		} catch (EDAMSystemException exception) {

			ToastManager.showText(StringUtils.getString(R.string.err_creating_note),
					Toast.LENGTH_LONG);

			exception.printStackTrace();

		} catch (EDAMNotFoundException exception) {

			ToastManager.showText(StringUtils.getString(R.string.err_creating_note),
					Toast.LENGTH_LONG);

			exception.printStackTrace();

		} catch (TException exception) {

			// TTransportException is a TException subtype, so it is caught by its own clause
			// above; any remaining Thrift error ends here.
			ToastManager.showText(StringUtils.getString(R.string.err_creating_note),
					Toast.LENGTH_LONG);

			exception.printStackTrace();

		}
	}
}
