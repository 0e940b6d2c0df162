/*
 * Checks which UI-handler messages AppEngine queues. openUrl with a type posts message 2, carrying
 * the URL, plus message 45. handleUrl posts message 33 with the URL and no message 2. Each test
 * clears the shared handler afterwards.
 */
package com.tencent.mtt.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppEngineOpenUrlTest {

    @Test
    public void openUrlWithATypeQueuesTheNewWindowMessage() {
        Handler handler = AppEngine.getInstance().getUiHandler();
        String url = "http://example.com/a";
        // Nothing runs the looper here, so the posted messages are still queued when checked.
        AppEngine.getInstance().openUrl(url, (byte) 4);
        assertTrue(handler.hasMessages(2, url));
        assertTrue(handler.hasMessages(45));
        handler.removeCallbacksAndMessages(null);
    }

    @Test
    public void aTypedAddressLoadsInTheCurrentPage() {
        Handler handler = AppEngine.getInstance().getUiHandler();
        String url = "http://example.com/b";
        AppEngine.getInstance().handleUrl(url);
        assertTrue(handler.hasMessages(33, url));
        assertFalse(handler.hasMessages(2, url));
        handler.removeCallbacksAndMessages(null);
    }
}
