package com.tencent.mtt.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.ContextMenuItem;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;

import java.util.LinkedList;

public class VideoOptionsDialog implements
		MttAlertDialog.MttDlgItemClickListener {
	/**
	 * Read only by onItemClick to start the player. The dialog uses the current activity instead.
	 */
	private Context context = null;
	private String url = null;
	private String fileName = null;
	private String mimeType = null;
	private long contentLength = 0;
	private boolean showProgress;

	public VideoOptionsDialog(Context context, String url, String fileName,
			long contentLength, String mimeType, boolean showProgress) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.contentLength = contentLength;
		this.showProgress = showProgress;
	}

	/**
	 * Null or empty url returns false. The suffix and rtsp:// scheme tests ignore case. mime is
	 * not read.
	 */
	public static boolean isVideoUrl(String url, String mime) {
		if (TextUtils.isEmpty(url))
			return false;
		return (url.toLowerCase().endsWith(".mp4")) || (url.toLowerCase().endsWith(".3gp")) || (url.toLowerCase().startsWith("rtsp://"));
	}

	public void showOptionsDialog() {
		LinkedList<Object> dataList = new LinkedList<Object>();
		dataList.add(new ContextMenuItem(R.string.video_play, 0));
		dataList.add(new ContextMenuItem(R.string.video_download,1));

		// This local shadows the field, so the dialog and its adapter are built on the engine's
		// activity.
		Context context = AppEngine.getInstance().getActivity();
		MttAlertDlgBuilder dlg = new MttAlertDlgBuilder(context);
		dlg.setTitle(R.string.select_video_type,
				R.drawable.dialog_select_icon);
		dlg.setButton(R.string.cancel, null);
		dlg.setAdapter(new ContextMenuAdapter(context, dataList), this);
		Dialog aDialog = dlg.create();
		// The dialog can be closed by an outside touch as well as by the cancel button.
		aDialog.setCanceledOnTouchOutside(true);
		aDialog.setOnKeyListener(new MenuKeyDismissListener(this));
		aDialog.show();
	}

	@Override
	public void onItemClick(View v, int positon, long id) {
		 // The branch tests the click id, not the position. An id other than 0 or 1 has no effect.
		 if (id == 0) {
             Uri uri = Uri.parse(url);
             Intent intent = new Intent(Intent.ACTION_VIEW);
             intent.setDataAndType(uri, "video/*");
             try {
                 context.startActivity(intent);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         } else if (id == 1){
        	 // Download uses the stored name, length, MIME type and progress flag, and passes no
        	 // callback.
        	 AppEngine.getInstance().getDownloadManager().startDownload(url, fileName,
     				contentLength, mimeType, showProgress, null);
         }
	}

}
