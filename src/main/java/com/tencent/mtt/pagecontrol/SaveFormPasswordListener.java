package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.FormTag;

/**
 * The OK button of the "save user name and password?" prompt of a login form: saves the
 * password, then submits the form as the cancel button does.
 */
public class SaveFormPasswordListener extends SkipFormPasswordListener {
    private final FormTag form;

    public SaveFormPasswordListener(BrowserPageController page, FormTag form, DomElement source, int sourceType) {
        super(page, source, sourceType);
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        page.savePassword(form);
        super.onClick(v);
    }
}
