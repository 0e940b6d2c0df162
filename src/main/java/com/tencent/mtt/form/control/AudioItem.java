package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * An audio element: a player bar, as wide as a video box but one control high.
 */
public class AudioItem extends VideoItem {
    static final int HEIGHT = 32;

    public AudioItem(BrowserPageController page) {
        super(page);
    }

    @Override
    protected int getDefaultHeight() {
        return HEIGHT;
    }
}
