package com.tencent.mtt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.wkwebview.WebViewController;
import com.tencent.mtt.ui.window.BrowserWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The toolbar's back and forward buttons follow the window's history: after two pages back is on
 * and forward off; a tap on back turns them the other way.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {

    /** What the system WebView does when it has loaded a page: a history entry, then the client callbacks. */
    private static void pageLoaded(WebView webView, String url) {
        ShadowWebView shadow = shadowOf(webView);
        shadow.pushEntryToHistory(url);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        StartedBrowser.idle();
    }

    private static ToolBar findToolBar(View view) {
        if (view instanceof ToolBar) {
            return (ToolBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ToolBar found = findToolBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backAndForwardFollowTheHistoryOfTwoLoads() {
        StartedBrowser.start();
        AppEngine engine = AppEngine.getInstance();
        engine.openUrl("http://example.com/1");
        StartedBrowser.idle();
        BrowserWindow window = (BrowserWindow) engine.getWindowManager().getCurrentWindow();
        WebView webView = ((WebViewController) window.getActiveView()).getWebView();
        pageLoaded(webView, "http://example.com/1");
        engine.handleUrl("http://example.com/2");
        StartedBrowser.idle();
        pageLoaded(webView, "http://example.com/2");

        ToolBar toolBar = findToolBar(window);
        assertNotNull(toolBar);
        View back = toolBar.findViewById(R.id.backforwad);
        View forward = toolBar.findViewById(R.id.forward);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        back.performClick();
        StartedBrowser.idle();
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
    }
}
