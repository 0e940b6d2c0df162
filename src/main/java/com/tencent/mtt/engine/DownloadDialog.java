/*
 * Holds the details of one pending download and shows a dialog with a single choice, download to
 * local storage. Picking that choice passes the stored URL, name, size and referer to the app's
 * download manager. The object is its own item click listener, so the values given to the
 * constructor are exactly what reach startDownload.
 */
package com.tencent.mtt.engine;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.ContextMenuItem;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttDlgItemClickListener;

import java.util.LinkedList;
import java.util.List;

public class DownloadDialog implements MttDlgItemClickListener {

    private String downloadUrl;
    private String fileName;
    private long fileSize;
    private String referer;

    public DownloadDialog(String downloadUrl, String fileName, long fileSize, String referer) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.referer = referer;
    }

    public void showDownloadDialog() {
        List items = new LinkedList();
        // This is the only entry, with id 0. onItemClick ignores which row was picked, so any
        // click on the list starts the download.
        items.add(new ContextMenuItem(R.string.download_to_local, 0L));
        Context context = AppEngine.getInstance().getContext();
        MttAlertDlgBuilder builder = new MttAlertDlgBuilder(context);
        builder.setTitleAndIcon(R.string.select_download_type, R.drawable.dialog_select_icon);
        builder.setNegativeButton(R.string.cancel, null);
        // Because this object is the listener, a click downloads with its own fields.
        // SecondaryMenuAdapter renders the one item.
        builder.setAdapter(new SecondaryMenuAdapter(context, items), (MttDlgItemClickListener) this);
        Dialog dialog = builder.create();
        // Tapping outside or pressing cancel closes the dialog without calling onItemClick, so no
        // download starts.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new MenuKeyDismissListener2(this));
        dialog.show();
    }

    @Override
    public void onItemClick(View view, int id, long rowId) {
        // The view, id and row arguments are never read. The last two arguments are false and null
        // for every download started here.
        AppEngine.getInstance().getDownloads().startDownload(this.downloadUrl, this.fileName, this.fileSize, this.referer, false, null);
    }
}
