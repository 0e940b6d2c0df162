/*
 * Contract for a displayable, snapshotable web page. It covers navigation and history checks,
 * paging up and down, loading, reloading and stopping, pause and resume, per-page options, a
 * script interface, and the view that renders the content.
 */
package com.tencent.mtt.engine;

import android.view.View;

import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.ui.window.Snapshotable;

public interface WebPage extends Snapshotable {

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    void addJavascriptInterface(String name, RequestBody requestBody);

    boolean canGoBack();

    boolean canGoForward();

    View getContentView();

    String getTitle();

    String getUrl();

    void loadUrl(String url);

    void resume();

    void pause();

    void reload();

    void setPageOption(String name, byte option);

    void stopLoading();
}
