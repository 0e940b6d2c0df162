package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * An unordered list: a block indented by two ems whose entries' markers are bullets.
 */
public class UnorderedListBox extends ContainerBox {
    public UnorderedListBox(BrowserPageController page) {
        super(page, false);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (margins[3] == 0) {
            margins[3] = (short) (OrderedListBox.INDENT * density);
        }
    }
}
