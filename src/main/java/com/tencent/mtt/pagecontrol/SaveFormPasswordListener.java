package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.dom.element.ElementNode;
import com.tencent.mtt.form.control.FormElement;

/**
 * The OK button of the "save user name and password?" prompt of a login form: saves the
 * password, then submits the form.
 */
public class SaveFormPasswordListener implements View.OnClickListener {
    private final BrowserPageController page;
    private final FormElement form;
    private final ElementNode source;
    private final int sourceType;

    public SaveFormPasswordListener(BrowserPageController page, FormElement form, ElementNode source, int sourceType) {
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
