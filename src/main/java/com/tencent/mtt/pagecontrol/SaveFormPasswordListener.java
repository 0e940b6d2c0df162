package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.FormTag;

/**
 * The OK button of the "save user name and password?" prompt of a login form: saves the
 * password, then submits the form.
 */
public class SaveFormPasswordListener implements View.OnClickListener {
    private final BrowserPageController page;
    private final FormTag form;
    private final DomElement source;
    private final int sourceType;

    public SaveFormPasswordListener(BrowserPageController page, FormTag form, DomElement source, int sourceType) {
        this.page = page;
        this.form = form;
        this.source = source;
        this.sourceType = sourceType;
    }

    @Override
    public void onClick(View v) {
        page.savePassword(form);
        page.doSubmitForm(source, sourceType);
    }
}
