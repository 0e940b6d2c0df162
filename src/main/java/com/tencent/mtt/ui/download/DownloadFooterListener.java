/*
 * Routes taps on a download window's two tab views to tab 0 (downloadTab) or tab 1 (fileTab); item
 * clicks do nothing and long presses return false, leaving them unconsumed.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.widget.AdapterView;

class DownloadFooterListener implements View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

    final DownloadWindow owner;

    DownloadFooterListener(DownloadWindow downloadWindow) {
        owner = downloadWindow;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
        long arg3) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onClick(View v) {
        // Any other view is ignored.
        if (v == owner.downloadTab) {
            owner.selectTab(0);
        } else if (v == owner.fileTab) {
            owner.selectTab(1);
        }
    }
}
