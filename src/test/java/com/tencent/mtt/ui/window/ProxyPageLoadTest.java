package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.TreeNode;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.input.UrlInputWindow;
import com.tencent.mtt.ui.optionmenu.OptionMenu;
import com.tencent.mtt.ui.optionmenu.OptionMenuItem;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * End to end, from the start: addresses typed into the address bar load in the built-in engine in
 * open mode 103, through the stand-in page proxy (found through the session's server list), which
 * fetches them from a small origin on loopback; the pages' text ends up in the laid-out page.
 * Every page "/name" of the origin has the title "Title name" and the text "Text of name".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyPageLoadTest {

    private HttpServer origin;
    private StandInServer proxy;
    private MainActivity activity;
    /** holds "/slow" until the test is done with it */
    private final CountDownLatch slowGate = new CountDownLatch(1);
    /** holds the title of "/hop8" */
    private final CountDownLatch titleGate = new CountDownLatch(1);
    /** the paths the origin was asked for */
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    /** the paths asked with Q-UA: the client's own loads carry it, the proxy passes it not on */
    private final List<String> askedDirectly = new CopyOnWriteArrayList<String>();
    private final List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
    private Thread.UncaughtExceptionHandler oldHandler;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    @Before
    public void startBrowserAndServers() throws IOException {
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring(1);
                asked.add(name);
                if (ex.getRequestHeaders().getFirst("Q-UA") != null)
                    askedDirectly.add(name);
                if (name.startsWith("hop") && Integer.parseInt(name.substring(3)) < 8) {
                    // more redirects than the proxy follows: it leaves the last target to the client
                    ex.getResponseHeaders().set("Location", "/hop" + (Integer.parseInt(name.substring(3)) + 1));
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                    return;
                }
                if (name.equals("slow")) {
                    try {
                        slowGate.await(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                String link = name.equals("sms") ? "<a href=\"sms:12345?body=hi\">Send</a>" : "";
                byte[] page = ("<html><head><title>Title " + name + "</title></head><body><p>Text of " + name
                        + "</p>" + link + "</body></html>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, 0);
                OutputStream out = ex.getResponseBody();
                if (name.equals("hop8")) {
                    // the title comes once the page is the current one
                    out.write(page, 0, 12);
                    out.flush();
                    try {
                        titleGate.await(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    out.write(page, 12, page.length - 12);
                } else {
                    out.write(page);
                }
                out.close();
            }
        });
        origin.setExecutor(Executors.newCachedThreadPool());
        origin.start();
        proxy = StandInServer.start(0, null);
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                thrown.add(e);
            }
        });

        activity = StartedBrowser.start();
        // A run points the client at its servers through the session's server list (saved in
        // user.inf). A registered guid keeps a verify reply from handing out a new one.
        UserInfo user = AppEngine2.getInstance().getNetManager().getUserBase();
        Arrays.fill(user.guid, (byte) 7);
        UserInfo.serverUrls.clear();
        UserInfo.serverUrls.add(proxy.getBaseUrl());
        UserInfo.backupUrls.clear();
        // the built-in engine, not the system WebView
        AppEngine.getInstance().getSettings().setLoadImage(false);
    }

    @After
    public void stopServers() {
        slowGate.countDown();
        titleGate.countDown();
        proxy.stop();
        origin.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        assertEquals("exceptions on other threads", "[]", thrown.toString());
    }

    @Test
    public void typedAddressLoadsThroughTheProxyAndShowsItsText() throws Exception {
        type("a");
        waitForText("Text of a");
        assertTrue(window().getWebView().getCurrentPage().isFormMode());
        assertEquals("[]", askedDirectly.toString());
    }

    @Test
    public void twoPagesBackForwardRefreshStopAndBackKey() throws Exception {
        type("a");
        waitForText("Text of a");
        type("b");
        waitForText("Text of b");
        BrowserWindow window = window();
        assertEquals("Title b", window.getTitle2());

        click(window, R.id.backforwad);
        waitForText("Text of a");
        click(window, R.id.forward);
        waitForText("Text of b");
        // the address bar's refresh
        window.reload();
        waitForText("Text of b");
        assertEquals(url("b"), window.getWebView().getUrl());

        // Stop on a slow page keeps the page that is shown
        type("slow");
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !asked.contains("slow");) {
            idle();
        }
        click(window, R.id.backforwad);
        idle();
        assertTrue(pageText().contains("Text of b"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForText("Text of a");
    }

    @Test
    public void directModeLoadsThePageItself() throws Exception {
        type("a");
        waitForText("Text of a");
        // the proxy follows /hop1 to /hop7 and leaves /hop8 to the client (status 1)
        type("hop1");
        BrowserWindow window = window();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !url("hop8").equals(window.getWebView().getUrl());) {
            idle();
        }
        System.out.println("DBG at " + window.getWebView().getUrl() + " " + asked);
        titleGate.countDown();
        waitForText("Text of hop8");
        assertEquals("Title hop8", window.getTitle2());
        assertTrue(askedDirectly.contains("hop8"));
    }

    @Test
    public void refusedOriginShowsTheErrorPage() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        type("http://127.0.0.1:" + port + "/");
        waitForText(activity.getString(R.string.error_page_not_found));
    }

    @Test
    public void smsLinkOpensTheSmsComposer() throws Exception {
        type("sms");
        waitForText("Send");
        BaseItem link = null;
        for (TreeNode item = window().getWebView().getCurrentPage().getNodeTree().getRootBox(); item != null; item = item.getNext())
            if (item instanceof TextNode && "Send".equals(((TextNode) item).text))
                link = (BaseItem) item;
        // a tap on the link
        Frame at = link.getBoundsCopy();
        int x = at.getLeft() + at.getWidth() / 2, y = at.getTop() + at.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        window().getWebView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window().getWebView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:12345", sent.getDataString());
        assertEquals("hi", sent.getStringExtra("sms_body"));
    }

    @Test
    public void noImagesReloadsTheOpenWindowsAndTilesShowTheirTitles() throws Exception {
        type("a");
        waitForText("Text of a");
        BrowserWindow first = window();
        click(first, R.id.home);
        idle();
        type("b");
        waitForText("Text of b");
        assertTrue(window() != first);
        assertNull(first.currentToolBar);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        OptionMenu menu = OptionMenu.showGrid();
        assertTrue(menu.isShowing());
        Field item = OptionMenu.class.getDeclaredField("imageItem");
        item.setAccessible(true);
        int asks = asked.size();
        menu.onPanel((OptionMenuItem) item.get(menu));
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !(asked.subList(asks, asked.size()).containsAll(Arrays.asList("a", "b")));) {
            idle();
        }
        assertTrue(asked.toString(), asked.subList(asks, asked.size()).containsAll(Arrays.asList("a", "b")));
        waitForText("Text of b");

        // the multi-window tiles take their titles from the windows' snapshots
        List<String> titles = new java.util.ArrayList<String>();
        for (Object snapshot : AppEngine.getInstance().getWindowManager().getSnapshots(10, 10))
            titles.add(((WindowSnapshot) snapshot).getTitle());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Title a", "Title b")));
    }

    private static void click(BrowserWindow window, int id) {
        View button = window.currentToolBar.findViewById(id);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + origin.getAddress().getPort() + "/" + name;
    }

    /** Types the origin's page "/name" into the home address bar and submits it. */
    private void type(String name) {
        Bundle args = new Bundle();
        args.putInt("action", 101);
        UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
        shadowOf(Looper.getMainLooper()).idle();
        input.onInputSubmitted(name.startsWith("http") ? name : url(name), null);
    }

    /** Lays out and draws the screen and runs the main looper until the current page shows text (20 s at most). */
    private void waitForText(String text) throws InterruptedException {
        String shown = "";
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !shown.contains(text);) {
            idle();
            shown = pageText();
        }
        assertTrue(shown, shown.contains(text));
        // a few more frames, so a slide to the page (120 ms of the looper's clock) has ended
        for (int i = 0; i < 3; i++)
            idle();
    }

    private void idle() throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        root.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    private static BrowserWindow window() {
        return (BrowserWindow) AppEngine.getInstance().getWindowManager().getCurrentWindow();
    }

    /** The text of the text items of the current page's layout, in order. */
    private static String pageText() {
        Object current = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        if (!(current instanceof BrowserWindow) || ((BrowserWindow) current).getWebView() == null)
            return "";
        BrowserPageController page = ((BrowserWindow) current).getWebView().getCurrentPage();
        if (page == null || page.getNodeTree() == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (TreeNode item = page.getNodeTree().getRootBox(); item != null; item = item.getNext())
            if (item instanceof TextNode && ((TextNode) item).text != null)
                sb.append(((TextNode) item).text).append(' ');
        return sb.toString();
    }
}
