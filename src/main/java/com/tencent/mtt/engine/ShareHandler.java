/*
 * Handles messages for AppEngine2, showing them on its context. Message 38 shows obj as an
 * information alert. Message 40 turns obj into an SMS compose intent, and if no app can take it,
 * shows a failure alert instead.
 */
package com.tencent.mtt.engine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;

class ShareHandler extends Handler
{
	final AppEngine2 host;
	
	ShareHandler(AppEngine2 appEngine2)
	{
		host = appEngine2;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 38:
			String msgToast = (String) msg.obj;
			MttAlertDlgBuilder builder = new MttAlertDlgBuilder(host
					.getContext());
			builder.setMessage(msgToast);
			builder.setTitle(R.string.info, R.drawable.dialog_select_icon);
			builder.setButton(R.string.ok, null);
			builder.create().show();
			break;
		case 40:
			String msg2 = (String) msg.obj;
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			Uri uri = UrlUtils.toSmsUri(msg2);
			
			// A null obj sends nothing. The URI and body are both derived from the same string.
			if (msg2 != null)
			{
				intent.setData(uri);
				String body = UrlUtils.getSmsBody(msg2);
				if (body != null)
				{
					// The body is added as the "sms_body" extra only when UrlUtils finds one, so
					// the SMS opens with an empty text otherwise.
					intent.putExtra("sms_body", body);
				}
				try {
					host.getContext().startActivity(intent);
				} catch (final ActivityNotFoundException e) {
					String text = StringUtils.getString(R.string.share_by_sms_failed);
					// This alert is built on the host's context field, while the send and case 38
					// use getContext().
					MttAlertDlgBuilder dlg = new MttAlertDlgBuilder(host.context);
					dlg.setMessage(text).setTitle(R.string.info, R.drawable.dialog_select_icon)
							.setButton(R.string.ok, null).create().show();
				}
			}

			break;
		default:
			break;
		}
	}
 
	
}
