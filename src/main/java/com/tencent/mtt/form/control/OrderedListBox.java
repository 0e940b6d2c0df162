package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * An ordered list: a block indented by two ems whose entries' markers count up from 1.
 */
public class OrderedListBox extends ContainerBox {
    /** The indent of the entries at density 1 when the style gives none. */
    static final int INDENT = 28;

    public OrderedListBox(BrowserPageController page) {
        super(page, false);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (margins[3] == 0) {
            margins[3] = (short) (INDENT * density);
        }
    }
}
