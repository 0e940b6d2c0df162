package com.tencent.mtt.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.data.HistoryManager;
import com.tencent.mtt.engine.wkwebview.WebViewController;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.window.BrowserWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the home page's frequent visits row follows the visit counts in the recent table. */
@RunWith(RobolectricTestRunner.class)
public class FrequentVisitTest {

    @Test
    public void mostVisitedUrlComesFirstInTheRow() throws Exception {
        StartedBrowser.start();
        HistoryManager history = AppEngine2.getInstance().getHistoryManager();
        history.clear();
        // the row on the home page, which shows after the start
        FrequentVisit row = StartedBrowser.find((View) AppEngine.getInstance().getWindowManager().getCurrentWindow(), FrequentVisit.class);
        StartedBrowser.idle();

        for (int i = 0; i < 3; i++) {
            history.updateVisit("Often", "http://often.example/");
        }
        // the url visited last ranks behind the one visited more often
        Thread.sleep(5);
        history.updateVisit("Once", "http://once.example/");
        // the row hears of the writes to recent (its VisitListener) and reloads on the UI thread
        StartedBrowser.idle();

        FrequentVisitItem first = (FrequentVisitItem) row.getChildAt(0);
        assertEquals("http://often.example/", first.mData.getUrl());
        assertEquals(3, first.mData.getVisitCount());
        assertEquals("http://once.example/", ((FrequentVisitItem) row.getChildAt(1)).mData.getUrl());
    }

    /** A page loaded in a browser window, as the system WebView reports it. */
    private static void loadInNewWindow(String url) {
        AppEngine engine = AppEngine.getInstance();
        // an address typed on Home opens in a new window (type 4)
        engine.openUrl(url, (byte) 4);
        StartedBrowser.idle();
        BrowserWindow window = (BrowserWindow) engine.getWindowManager().getCurrentWindow();
        WebView webView = ((WebViewController) window.getActiveView()).getWebView();
        StartedBrowser.pageLoaded(webView, url);
    }

    @Test
    public void pagesVisitedInOtherWindowsShowWhenGoingHome() {
        StartedBrowser.start();
        AppEngine2.getInstance().getHistoryManager().clear();
        loadInNewWindow("http://fa.example/");
        loadInNewWindow("http://fb.example/");
        loadInNewWindow("http://fa.example/");

        // Home is detached while the browser windows show; the toolbar's home button brings it back.
        View window = (View) AppEngine.getInstance().getWindowManager().getCurrentWindow();
        window.findViewById(R.id.home).performClick();
        StartedBrowser.idle();

        FrequentVisit row = StartedBrowser.find((View) AppEngine.getInstance().getWindowManager().getCurrentWindow(), FrequentVisit.class);
        assertEquals("http://fa.example/", ((FrequentVisitItem) row.getChildAt(0)).mData.getUrl());
        assertEquals("http://fb.example/", ((FrequentVisitItem) row.getChildAt(1)).mData.getUrl());
    }
}
