package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * A marquee: a block of its own whose content is laid out and shown in place, without scrolling.
 */
public class MarqueeItem extends ContainerBox {
    public MarqueeItem(BrowserPageController page) {
        super(page, false);
    }
}
