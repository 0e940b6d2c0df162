package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.StartedBrowser;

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
        assertEquals(second, wm.getCurrentWindow().getMttWindowId());

        wm.openWindow(first);
        assertEquals(first, wm.getCurrentWindow().getMttWindowId());

        wm.closeWindow(first);
        assertNull(wm.getWindow2(first));
    }
}
