package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * End to end, from the start: an address typed into the address bar loads in the built-in engine
 * in open mode 103, through the stand-in page proxy, which fetches it from a small origin on
 * loopback; the page's text ends up in the laid-out page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyPageLoadTest {

    @Rule
    public final EngineRun run = new EngineRun();

    @Test
    public void typedAddressLoadsThroughTheProxyAndShowsItsText() throws Exception {
        run.type("a");
        run.waitForText("Text of a");
        assertTrue(EngineRun.window().getWebView().getCurrentPage().isFormMode());
        assertEquals("[]", run.askedDirectly.toString());
    }
}
