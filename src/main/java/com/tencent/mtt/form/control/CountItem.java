/*
 * Container box created with its second constructor flag set to true and reporting type 15. Layout
 * and refresh pass straight through to ContainerBox, and count starts at zero.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class CountItem extends ContainerBox {
    public int count = 0;

    public CountItem(BrowserPageController page) {
        super(page, true);
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        super.layout(tm, line);
    }

    @Override
    public byte getType() {
        return (byte) 15;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
