/*
 * Launches SplashActivity with the intent a home-screen shortcut sends and checks the hand-off. It
 * expects the splash to start MainActivity with the same MAIN/LAUNCHER shape and no data, then
 * finish itself.
 */
package com.tencent.mtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void shortcutLaunchGoesOnToMainActivityAsALauncherStart() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK plus RESET_TASK_IF_NEEDED is the flag pair a launcher start carries; create()
        // alone runs onCreate, where the hand-off is expected to happen.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();

        // getNextStartedActivity pops the first intent the splash passed to startActivity; if none
        // was started it is null and the next line fails with a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        // No data: MainActivity's handleIntent takes it as a plain start (init mode 0).
        assertEquals(null, next.getData());
        // isFinishing turns true only once finish() has been called, so the splash is expected to
        // call it during onCreate.
        assertTrue(splash.isFinishing());
    }
}
