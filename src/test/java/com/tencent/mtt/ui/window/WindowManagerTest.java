/*
 * Exercises the WindowManager of a started browser. In the first test, two windows opened on
 * about:blank get distinct ids and the newer one is current. openWindow then switches back to the
 * first, and closeWindow removes it so that getWindow2 returns null. The second test opens two
 * pages through openUrl, clicks the toolbar's home button and reads the multi-window button's
 * private count by reflection.
 */
package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.MulWindowButton;
import com.tencent.mtt.ui.StartedBrowser;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The window job: two browser windows are opened, the first is switched back to, then closed.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowManagerTest {

    @Test
    public void opensSwitchesAndClosesBrowserWindows() {
        StartedBrowser.start();
        WindowManager wm = AppEngine.getInstance().getWindowManager();

        int first = wm.newWindow("about:blank", (byte) 0);
        int second = wm.newWindow("about:blank", (byte) 0);
        assertNotEquals(first, second);
        // newWindow leaves the window it opened current, so the second id is expected here.
        assertEquals(second, wm.getCurrentWindow().getMttWindowId());

        wm.openWindow(first);
        assertEquals(first, wm.getCurrentWindow().getMttWindowId());

        wm.closeWindow(first);
        assertNull(wm.getWindow2(first));
    }

    @Test
    public void homeWindowButtonShowsTheNumberOfWindows() throws Exception {
        StartedBrowser.start();
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        // Each openUrl is followed by an idle so that its window exists before the next one opens.
        AppEngine.getInstance().openUrl("about:blank");
        StartedBrowser.idle();
        AppEngine.getInstance().openUrl("about:blank");
        StartedBrowser.idle();

        // The toolbar's home button, as the user goes back to Home.
        View current = (View) wm.getCurrentWindow();
        current.findViewById(R.id.home).performClick();
        StartedBrowser.idle();
        View home = (View) wm.getCurrentWindow();
        // The window that Home opens is expected to carry the id 100.
        assertEquals(100, wm.getCurrentWindow().getMttWindowId());

        // The count is expected to be 3: the home window plus the two pages opened above.
        Field count = MulWindowButton.class.getDeclaredField("count");
        count.setAccessible(true);
        // Home and the two pages.
        assertEquals(3, count.getInt(home.findViewById(R.id.mulwindow)));
    }
}
