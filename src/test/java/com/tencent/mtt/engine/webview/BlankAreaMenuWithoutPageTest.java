package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuItem;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A long press while the engine keeps no page for the view (the kept pages were dropped for
 * changed page settings and the view was shown again) lists the menu with every item disabled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlankAreaMenuWithoutPageTest {

    @Rule
    public final LoadedPage page = new LoadedPage();

    @Test
    public void longPressWithoutAPageShowsTheItemsDisabled() {
        AppEngine2.getInstance().flushHistory();
        LoadedPage.webView().onActivated();
        assertNull(LoadedPage.webView().getPageController());
        LoadedPage.longPressBlank();
        List<MttCenterPopMenuItem> items = StartedBrowser.menuItems();
        assertEquals(5, items.size());
        for (MttCenterPopMenuItem item : items)
            assertFalse(item.isEnabled());
    }
}
