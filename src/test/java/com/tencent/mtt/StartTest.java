package com.tencent.mtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.BrokerSession;
import com.tencent.mtt.ui.StartedBrowser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host that Android would be. The stand-in servers (stubs/standin)
 * start on loopback (data from -Dstandin.data=DIR, else none; uploads go to target/standin) and
 * the client's saved server list (user.inf) points at them. MainActivity is launched through its
 * launcher intent (or, with -Durl=ADDRESS, a VIEW intent with that address), the main looper runs
 * until the splash and start-up are done and the servers' answers are in, and a screenshot of
 * the window goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startReachesTheHomeScreen() throws Exception {
        File data = new File(System.getProperty("standin.data", "target/standin"));
        data.mkdirs();
        StandInServer servers = StandInServer.start(0, data);
        System.out.println("Stand-in servers: " + servers.getBaseUrl() + " (data and uploads: " + data.getAbsolutePath() + ")");
        StartedBrowser.saveServerList(servers.getBaseUrl());
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity activity = controller.setup().get();
        // The splash counts its step done when it is drawn, as the screen would draw it.
        drawWindow(activity);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // it settles: the servers' answers are in and lead to no new requests; the looper runs dry
        BrokerSession session = AppEngine2.getInstance().getNetManager();
        // (five checks in a row, so a thread's last late message does not count as a request)
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            quiet = session.isBusy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
        assertEquals("no server request left running, the main looper idle", 5, quiet);
        View root = drawWindow(activity);
        if (url.isEmpty()) {
            View home = root.findViewById(R.id.workspace);
            assertNotNull("the home page's workspace shows", home);
            assertTrue(home.isShown());
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot of the window: " + out.getAbsolutePath());
        System.out.println("Stand-in servers were at: " + servers.getBaseUrl());
        servers.stop();
    }

    /** Lays out and draws the activity's window into a bitmap; returns its root view. */
    static View drawWindow(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return root;
    }
}
