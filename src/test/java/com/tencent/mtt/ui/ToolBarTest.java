/*
 * Checks that the toolbar's back and forward buttons follow the WebView history. The test opens
 * one URL, then handles a second in the same window. Each time it tells the WebView shadow that
 * the page loaded, so a history entry exists. It then reads the buttons' enabled state before and
 * after tapping back.
 */
package com.tencent.mtt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.wkwebview.WebViewController;
import com.tencent.mtt.ui.window.BrowserWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The toolbar's back and forward buttons follow the window's history: after two pages back is on
 * and forward off; a tap on back turns them the other way.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {

    @Test
    public void backAndForwardFollowTheHistoryOfTwoLoads() {
        StartedBrowser.start();
        AppEngine engine = AppEngine.getInstance();
        engine.openUrl("http://example.com/1");
        StartedBrowser.idle();
        BrowserWindow window = (BrowserWindow) engine.getWindowManager().getCurrentWindow();
        // Both loads go through this one WebView, so its shadow history holds two entries and back
        // has somewhere to go.
        WebView webView = ((WebViewController) window.getActiveView()).getWebView();
        StartedBrowser.pageLoaded(webView, "http://example.com/1");
        engine.handleUrl("http://example.com/2");
        StartedBrowser.idle();
        StartedBrowser.pageLoaded(webView, "http://example.com/2");

        ToolBar toolBar = StartedBrowser.find(window, ToolBar.class);
        assertNotNull(toolBar);
        View back = toolBar.findViewById(R.id.backforwad);
        View forward = toolBar.findViewById(R.id.forward);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        // After one step back the current entry is the first of two, so back turns off and forward
        // turns on.
        back.performClick();
        StartedBrowser.idle();
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
    }
}
