/*
 * Sends MainActivity a VIEW intent whose data is not a web address. It checks that the current
 * window becomes a BrowserWindow loading the search engine's query URL with the text appended.
 * StartTest.drawWindow lays out and draws the window first, then the main looper runs ten
 * simulated seconds before the result is read.
 */
package com.tencent.mtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.BrowserWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A calling app's VIEW intent whose data is no address ("x://text") is searched for "text".
 */
@RunWith(RobolectricTestRunner.class)
public class ViewIntentSearchTest {

    @Test
    public void anIntentOfXSchemeTextIsSearched() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("x://findme"))).setup().get();
        StartTest.drawWindow(activity);
        // Fifty idle steps of 200 ms move the looper's clock ten seconds ahead, running the
        // start-up and intent messages that fall due in that span.
        for (int i = 0; i < 50; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Object window = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        assertTrue(window instanceof BrowserWindow);
        assertEquals(AppEngine.getInstance().getSearchEngineManager().getSearchUrl() + "findme",
                ((BrowserWindow) window).getUrl());
    }
}
