package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.engine.http.RequestBody;

import java.util.HashMap;

/**
 * The cancel button of the "save user name and password?" prompt of a login request: posts the
 * request without saving.
 */
public class SkipRequestPasswordListener implements View.OnClickListener {
    final BrowserPageController page;
    private final String url;
    private final RequestBody body;
    private final HashMap variables;

    public SkipRequestPasswordListener(BrowserPageController page, String url, RequestBody body, HashMap variables) {
        this.page = page;
        this.url = url;
        this.body = body;
        this.variables = variables;
    }

    @Override
    public void onClick(View v) {
        page.getWebView().postUrlWithVariables(url, body, variables);
    }
}
