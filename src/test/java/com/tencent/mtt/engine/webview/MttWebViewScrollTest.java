package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-house view's scroll rule: a page scrolls between its top and the point where its bottom
 * meets the view's bottom, and a page shorter than the view does not scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class MttWebViewScrollTest {

    private final MttWebView view = new MttWebView(RuntimeEnvironment.getApplication());

    @Test
    public void flingPositionsAreKeptInsideThePage() {
        // view 800 px on a 3000 px page: the largest scroll is 2200
        assertEquals(2200, view.clampScrollOffset(2500, 800, 2200));
        assertEquals(1000, view.clampScrollOffset(1000, 800, 2200));
        assertEquals(0, view.clampScrollOffset(-40, 800, 2200));
        // a page shorter than the view never scrolls
        assertEquals(0, view.clampScrollOffset(300, 800, 0));
    }

    @Test
    public void withoutAPageNothingScrolls() {
        view.scrollBy(0, 500);
        assertEquals(0, view.getContentOffsetY());
        assertEquals(0, view.getMaxScrollY());
    }
}
