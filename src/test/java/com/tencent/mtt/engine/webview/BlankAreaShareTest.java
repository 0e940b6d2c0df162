/*
 * Long-presses below the loaded page, clicks the blank-area menu's fourth item, and waits for the
 * INSTALL_SHORTCUT broadcast. The shortcut's name must be the page title, its launch intent must
 * point at /page.html on the origin, and it must carry an icon.
 */
package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The blank-area menu's "Share" asks the launcher for a shortcut to the page, with the page snapshot the stand-in answers as its icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlankAreaShareTest {

    @Rule
    public final LoadedPage page = new LoadedPage();

    @Test
    public void shareOnABlankAreaInstallsAShortcutWithTheSnapshotIcon() throws Exception {
        LoadedPage.longPressBlank();
        StartedBrowser.menuItems().get(3).performClick();
        // awaitShortcut pumps the UI for up to 20 seconds and fails if no such broadcast arrives.
        Intent shortcut = LoadedPage.awaitShortcut();
        assertEquals("Menu page", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // page.base is the origin's address, so the shortcut opens the same page that was loaded.
        assertEquals(page.base + "/page.html", launch.getDataString());
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }
}
