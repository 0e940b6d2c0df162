/*
 * Offers a play-or-download choice for an audio URL. isAudioUrl decides from the URL suffix alone.
 * showOptionsDialog builds a two-item list dialog that reports clicks back to onItemClick.
 * onItemClick then either hands the URL to an external player or passes the stored file name,
 * length, MIME type and progress flag to the download manager. The dialog is built on the engine's
 * current activity, but the player is started from the context given to the constructor.
 */
package com.tencent.mtt.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.ContextMenuItem;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.util.LinkedList;

public class AudioOptionsDialog implements
		MttAlertDialog.MttDlgItemClickListener {
	/**
	 * Used only to start the player activity in onItemClick.
	 */
	private Context context = null;
	private String url = null;
	private String fileName = null;
	private String mimeType = null;
	private long contentLength = 0;
	private boolean showProgress;

	public AudioOptionsDialog(Context context, String url, String fileName,
			long contentLength, String mimeType, boolean showProgress) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.contentLength = contentLength;
		this.showProgress = showProgress;
	}

	public static boolean isAudioUrl(String url, String mime) {
		// An empty URL or an empty mime returns false. Past that, mime is not read.
		if (TextUtils.isEmpty(url) || StringUtils.isEmpty(mime))
			return false;
		// Lowercasing makes the suffix test ignore case: "a/Song.MP3" gives true. "a/song.mp3?x=1"
		// gives false because the query string follows the suffix.
		url = url.toLowerCase();
		return (url.endsWith(".mp3")) || (url.endsWith(".wma")) || (url.endsWith(".ogg")) || (url.endsWith(".aac"))
			|| (url.endsWith(".wav")) || (url.endsWith(".mid")) || (url.endsWith(".amr"));
	}

	public void showOptionsDialog() {
		LinkedList<Object> dataList = new LinkedList<Object>();
		dataList.add(new ContextMenuItem(R.string.audio_play, 0));
		dataList.add(new ContextMenuItem(R.string.video_download,1));

		// This local shadows the field, so the dialog and its adapter use the current activity,
		// not the constructor's context.
		Context context = AppEngine.getInstance().getActivity();
		MttAlertDialog.MttAlertDlgBuilder dlg = new MttAlertDialog.MttAlertDlgBuilder(context);
		dlg.setTitle(R.string.select_audio_type,
				R.drawable.dialog_select_icon);
		dlg.setButton(R.string.cancel, null);
		dlg.setAdapter(new ContextMenuAdapter2(context, dataList), this);
		Dialog aDialog = dlg.create();
		// Besides the cancel button, an outside touch also closes the dialog.
		aDialog.setCanceledOnTouchOutside(true);
		aDialog.setOnKeyListener(new PopupKeyDismissListener(this));
		aDialog.show();
	}

	@Override
	public void onItemClick(View v, int positon, long id) {
		 // The branch tests the click id, not its position. Any id other than 0 or 1 does nothing.
		 if (id == 0) {
             Uri uri = Uri.parse(url);
             Intent intent = new Intent(Intent.ACTION_VIEW);
             intent.setDataAndType(uri, "audio/*");
             try {
                 context.startActivity(intent);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         } else if (id == 1) {
        	 AppEngine.getInstance().getDownloadManager().startDownload(url, fileName,
     				contentLength, mimeType, showProgress, null);	 
         }
	}

}
