package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.dom.element.DomElement;

/**
 * The cancel button of the "save user name and password?" prompt of a login form: submits the
 * form without saving.
 */
public class SkipFormPasswordListener implements View.OnClickListener {
    final BrowserPageController page;
    private final DomElement source;
    private final int sourceType;

    public SkipFormPasswordListener(BrowserPageController page, DomElement source, int sourceType) {
        this.page = page;
        this.source = source;
        this.sourceType = sourceType;
    }

    @Override
    public void onClick(View v) {
        page.doSubmitForm(source, sourceType);
    }
}
