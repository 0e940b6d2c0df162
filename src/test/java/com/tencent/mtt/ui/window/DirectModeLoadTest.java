package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Direct mode: the proxy leaves a target it does not fetch to the client (status 1), which loads
 * it from the origin itself; the page's title reaches the window on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectModeLoadTest {

    @Rule
    public final EngineRun run = new EngineRun();

    @Test
    public void proxyRedirectStatusLoadsThePageDirectly() throws Exception {
        run.type("a");
        run.waitForText("Text of a");
        // the proxy follows /hop1 to /hop7 and leaves /hop8 to the client
        run.type("hop1");
        BrowserWindow window = EngineRun.window();
        run.waitUntil(() -> run.url("hop8").equals(window.getWebView().getUrl()));
        // the title is parsed while the page is the current one
        run.titleGate.countDown();
        run.waitForText("Text of hop8");
        assertEquals("Title hop8", window.getTitle2());
        assertTrue(run.askedDirectly.contains("hop8"));
    }
}
