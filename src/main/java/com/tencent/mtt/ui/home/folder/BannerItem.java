package com.tencent.mtt.ui.home.folder;

import android.graphics.Bitmap;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.layout.ImageItem;

/**
 * The banner picture of an image folder; a tap opens its link, as a folder link does.
 */
public class BannerItem extends ImageItem {

    private final String url;

    public BannerItem(int width, int height, Bitmap bitmap, String url) {
        this.url = url;
        setSize(width, height);
        setBitmap(bitmap);
    }

    @Override
    protected void performClick() {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Clicks are ignored when there is no current window.
        if (AppEngine.getInstance().getWindowManager().getCurrentWindow() != null) {
            AppEngine.getInstance().openUrl(url, (byte) 5);
        }
    }
}
