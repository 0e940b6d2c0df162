package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.tencent.international.mtt.R;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Two typed pages in the built-in engine, then the toolbar's Back and Forward, the address bar's
 * Refresh, Stop on a slow page and the BACK key, each showing the right page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageHistoryTest {

    @Rule
    public final EngineRun run = new EngineRun();

    @Test
    public void twoPagesBackForwardRefreshStopAndBackKey() throws Exception {
        run.type("a");
        run.waitForText("Text of a");
        run.type("b");
        run.waitForText("Text of b");
        BrowserWindow window = EngineRun.window();
        assertEquals("Title b", window.getTitle2());

        EngineRun.click(window, R.id.backforwad);
        run.waitForText("Text of a");
        EngineRun.click(window, R.id.forward);
        run.waitForText("Text of b");
        int asks = run.asked.size();
        window.reload();
        // the reload asks for the page again and ends before the next load starts
        run.waitUntil(() -> run.asked.size() > asks && !EngineRun.showsStop(window));
        run.waitForText("Text of b");
        assertEquals(run.url("b"), window.getWebView().getUrl());

        // while a page loads the button stops it; the page shown stays
        run.type("slow");
        run.waitUntil(() -> run.asked.contains("slow") && EngineRun.showsStop(window));
        EngineRun.click(window, R.id.backforwad);
        run.idle();
        assertTrue(EngineRun.pageText().contains("Text of b"));

        run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run.waitForText("Text of a");
    }
}
