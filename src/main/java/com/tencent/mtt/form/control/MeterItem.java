package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * A meter: drawn as a progress bar of the measured value within its range.
 */
public class MeterItem extends ProgressItem {
    public MeterItem(BrowserPageController page) {
        super(page);
    }
}
