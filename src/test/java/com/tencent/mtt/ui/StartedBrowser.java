package com.tencent.mtt.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;

/**
 * Starts the browser as a launcher tap does (MainActivity, splash, start-up) for the UI tests.
 */
public final class StartedBrowser {

    private StartedBrowser() {
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash counts its step done when it is drawn; the start-up then runs on the looper.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        root.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 5; i++) {
            idle();
        }
        return activity;
    }

    /**
     * Saves the client's server list (user.inf), which it reads at start, with the one address:
     * a run points the program at the stand-in servers through its own setting.
     */
    /**
     * Starts the browser, then points it at its servers through the session's server list; a
     * registered guid keeps a verify reply from handing out a new one.
     */
    public static MainActivity startAgainst(String serverUrl) {
        MainActivity activity = start();
        Arrays.fill(AppEngine2.getInstance().getNetManager().getUserBase().guid, (byte) 7);
        UserInfo.serverUrls.clear();
        UserInfo.serverUrls.add(serverUrl);
        UserInfo.backupUrls.clear();
        return activity;
    }

    public static void saveServerList(String baseUrl) {
        UserInfo saved = new UserInfo();
        UserInfo.serverUrls.clear();
        UserInfo.serverUrls.add(baseUrl);
        UserInfo.backupUrls.clear();
        saved.save();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
