/*
 * Verifies that the second entry of a speed-dial slot's long-press menu broadcasts a launcher
 * INSTALL_SHORTCUT request. The request must be named after the slot's title, carry an icon, and
 * hold an intent whose data string is the slot's URL. The browser is started against a local
 * StandInServer, and the first slot with a URL is pressed with real touch events timed on the main
 * looper's clock. awaitShortcut then polls the application's broadcasts. The server is stopped in
 * finally, so a failed assertion still releases its port.
 */
package com.tencent.mtt.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.ui.StartedBrowser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * "Add to home screen" on a speed-dial slot asks the launcher for a shortcut to the slot's link,
 * with the page snapshot the stand-in answers as its icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShortcutTest {

    @Test
    public void addToHomeScreenOnASlotInstallsAShortcut() throws Exception {
        // Port 0 lets the system choose a free port, and getBaseUrl reports the one chosen.
        StandInServer proxy = StandInServer.start(0, null);
        try {
            StartedBrowser.startAgainst(proxy.getBaseUrl());

            // a speed-dial slot with a link
            FastLinks slots = FastLinks.initScroller();
            FastLinkItem slot = null;
            // The slot == null guard keeps the first slot that has a URL rather than the last one.
            for (FastLinkItem item : slots.getItems())
                if (slot == null && item.getLink() != null && item.getLink().getUrl() != null)
                    slot = item;
            assertNotNull(slot);
            // getLeft and getTop are relative to the slot's parent, so the press is aimed at the
            // slot's centre in the coordinates of the view the events are sent to.
            longPress(slots, slot.getLeft() + slot.getWidth() / 2, slot.getTop() + slot.getHeight() / 2);
            StartedBrowser.menuItems().get(1).performClick();
            Intent shortcut = awaitShortcut(slot.getLink().getTitle());
            assertEquals(slot.getLink().getUrl(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
        } finally {
            proxy.stop();
        }
    }

    /**
     * Sends ACTION_DOWN, then advances the main looper's clock by 1000 ms so the long-press
     * callback that the view posted can run. It then sends ACTION_UP stamped 1000 ms later and
     * runs whatever the press left queued.
     */
    private static void longPress(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher request with this name, waited for while the snapshot request runs. */
    private static Intent awaitShortcut(String name) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Gives up after 20 seconds of wall-clock time. Each pass idles the main looper so posted
        // work can send the broadcast, then sleeps 50 ms so the snapshot request can progress on
        // its own thread.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            // All three conditions must hold, so a broadcast with the right name but no icon yet
            // is skipped and the wait goes on.
            for (Intent i : shadowOf(app).getBroadcastIntents())
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                        && name.equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
                        && i.hasExtra(Intent.EXTRA_SHORTCUT_ICON))
                    return i;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Reached only when the deadline passes with no matching broadcast.
        throw new AssertionError("no INSTALL_SHORTCUT for " + name);
    }
}
