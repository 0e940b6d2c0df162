package com.tencent.mtt.ui.download;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.ui.MttCustomProgressBar;

/**
 * The views and the task of one row of the download list (layout download_explore_item). The
 * adapter fills the short fields; the list screen and the row menus read the named ones, which
 * bind() points at the same views and values after every bind.
 */
class DownloadItemHolder {
    /** the row body (data_item), hidden on group headers */
    View a;
    /** file type icon */
    ImageView b;
    /** safety icon */
    ImageView c;
    /** file name */
    TextView d;
    MttCustomProgressBar e;
    /** downloaded size, the separator, the total size */
    TextView f, g, h;
    /** speed, percentage or date */
    TextView i;
    /** group header title */
    TextView j;
    /** the header's link to the download settings */
    TextView k;
    /** the row type: 0 running header, 1 task, 2 finished header, 3 finished file */
    byte l;
    /** bar drawables: failed, paused, normal */
    Drawable m, n, o;
    DownloadTask p;
    /** the task's address */
    String q;
    /** pause / resume / open button */
    ImageView r;

    DownloadTask task;
    String url;
    byte kind;
    int position;
    TextView nameText;
    TextView nameView;
    MttCustomProgressBar progressBar;
    TextView downloadedText;
    TextView totalText;
    TextView speedText;
    ImageView actionButton;
    Drawable pausedDrawable;
    Drawable runningDrawable;
    Drawable completeDrawable;

    void bind(int position) {
        this.position = position;
        this.task = p;
        this.url = q;
        this.kind = l;
        this.nameText = d;
        this.nameView = d;
        this.progressBar = e;
        this.downloadedText = f;
        this.totalText = h;
        this.speedText = i;
        this.actionButton = r;
        this.pausedDrawable = n;
        this.runningDrawable = o;
        this.completeDrawable = m;
    }
}
