package com.tencent.mtt.engine.webview;

/**
 * Receives the progress values FakeProgress reports while a page is loading (33 to 60).
 */
public interface WebViewCallback {
    void notifyProgress(int progress);
}
