/*
 * Container box created with its second constructor flag set to false and reporting type 14.
 * Layout and refresh pass straight through to ContainerBox with nothing added.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class PlainItem extends ContainerBox {
    public PlainItem(BrowserPageController page) {
        super(page, false);
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        super.layout(tm, line);
    }

    @Override
    public byte getType() {
        return (byte) 14;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
