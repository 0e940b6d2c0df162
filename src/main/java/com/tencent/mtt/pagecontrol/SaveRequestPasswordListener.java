package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.engine.http.RequestBody;

import java.util.HashMap;

/**
 * The OK button of the "save user name and password?" prompt of a login request: saves the
 * password, then posts the request as the cancel button does.
 */
public class SaveRequestPasswordListener extends SkipRequestPasswordListener {

    public SaveRequestPasswordListener(BrowserPageController page, String url, RequestBody body, HashMap variables) {
        super(page, url, body, variables);
    }

    @Override
    public void onClick(View v) {
        page.saveRequestPassword();
        super.onClick(v);
    }
}
