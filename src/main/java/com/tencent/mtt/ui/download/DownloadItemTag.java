/*
 * Holds the views and data of one download list row so they can be fetched again without new
 * lookups. The fields are public and have no logic; callers fill and read them directly.
 */
package com.tencent.mtt.ui.download;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.ui.MttCustomProgressBar;

class DownloadItemTag 
{
    public View itemView;
    public TextView titleView;
    public String path;
    public DownloadTask task;
    public ImageView iconView;
    public ImageView thumbnail;
    /**
     * Three drawables are kept for the icon so a caller can pick one by the row's state.
     */
    public Drawable iconNormal, iconSelected, iconDisabled;
    public TextView dateView;
    public TextView sizeView;
    public TextView statusView;
    public TextView actionView;
    public TextView cancelView;
    public TextView retryView;
    public MttCustomProgressBar progressBar;
    public ImageView arrowView;
    public byte state;
}
