package com.tencent.mtt.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the browser as a launcher tap does (MainActivity, splash, start-up) for the UI tests.
 */
public final class StartedBrowser {

    private StartedBrowser() {
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        finishStartUp(activity);
        return activity;
    }

    /** The splash counts its step done when it is drawn; the start-up then runs on the looper. */
    public static void finishStartUp(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        root.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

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

    /**
     * Saves the client's server list (user.inf), which it reads at start, with the one address:
     * a run points the program at the stand-in servers through its own setting.
     */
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

    /** What the system WebView does when it has loaded a page: a history entry, then the client callbacks. */
    public static void pageLoaded(WebView webView, String url) {
        ShadowWebView shadow = shadowOf(webView);
        shadow.pushEntryToHistory(url);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        idle();
    }

    /** The first view of the type in the tree under view, or null. */
    public static <T> T find(View view, Class<T> type) {
        List<T> found = findAll(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of the type in the tree under view, in order. */
    public static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(view, type, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The items of the menu shown last, in the order they were added. */
    public static List<MttCenterPopMenuItem> menuItems() {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        return findAll(menu.getWindow().getDecorView(), MttCenterPopMenuItem.class);
    }

    /** The item of the menu shown last with this label. */
    public static MttCenterPopMenuItem menuItem(String label) {
        for (MttCenterPopMenuItem item : menuItems())
            if (label.equals(item.getText().toString()))
                return item;
        throw new AssertionError("no menu item " + label);
    }
}
