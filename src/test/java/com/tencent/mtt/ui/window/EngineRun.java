package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.TreeNode;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.input.UrlInputWindow;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.server.StandInServer;

/**
 * The browser started from MainActivity with images off (so pages open in the built-in engine, in
 * open mode 103), pointed through the session's server list at the stand-in page proxy, and a
 * small origin on loopback. Every page "/name" of the origin has the title "Title name" and the
 * text "Text of name"; "/slow" is held until the test ends, "/hop1" to "/hop7" redirect one to the
 * next, "/hop8" sends its title once titleGate opens, "/sms" also has an sms: link "Send". Any
 * exception on another thread fails the test.
 */
public class EngineRun extends ExternalResource {

    MainActivity activity;
    /** the paths the origin was asked for */
    final List<String> asked = new CopyOnWriteArrayList<String>();
    /** the paths asked with Q-UA: the client's own loads carry it, the proxy passes it not on */
    final List<String> askedDirectly = new CopyOnWriteArrayList<String>();
    final CountDownLatch titleGate = new CountDownLatch(1);
    private final CountDownLatch slowGate = new CountDownLatch(1);
    private final List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
    private HttpServer origin;
    private StandInServer proxy;
    private Thread.UncaughtExceptionHandler oldHandler;

    @Override
    protected void before() throws IOException {
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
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

        activity = StartedBrowser.startAgainst(proxy.getBaseUrl());
        // the built-in engine, not the system WebView
        AppEngine.getInstance().getSettings().setLoadImage(false);
    }

    @Override
    protected void after() {
        slowGate.countDown();
        titleGate.countDown();
        proxy.stop();
        origin.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        assertEquals("exceptions on other threads", "[]", thrown.toString());
    }

    private void serve(HttpExchange ex) throws IOException {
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
        if (name.equals("slow"))
            await(slowGate);
        String link = name.equals("sms") ? "<a href=\"sms:12345?body=hi\">Send</a>" : "";
        byte[] page = ("<html><head><title>Title " + name + "</title></head><body><p>Text of " + name
                + "</p>" + link + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        if (name.equals("hop8")) {
            // the title comes once the test opens the gate
            out.write(page, 0, 12);
            out.flush();
            await(titleGate);
            out.write(page, 12, page.length - 12);
        } else {
            out.write(page);
        }
        out.close();
    }

    private static void await(CountDownLatch gate) {
        try {
            gate.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    String url(String name) {
        return "http://127.0.0.1:" + origin.getAddress().getPort() + "/" + name;
    }

    /** Types the origin's page "/name" (or an address) into the address bar and submits it. */
    void type(String name) {
        Bundle args = new Bundle();
        args.putInt("action", 101);
        UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
        shadowOf(Looper.getMainLooper()).idle();
        input.onInputSubmitted(name.startsWith("http") ? name : url(name), null);
    }

    /** Runs the screen (see idle) until the current page shows the text. */
    void waitForText(String text) throws InterruptedException {
        waitUntil(() -> pageText().contains(text));
        // a few more frames, so a slide to the page (120 ms of the looper's clock) has ended
        for (int i = 0; i < 3; i++)
            idle();
    }

    /** Runs the screen until the condition holds, for a minute at most. */
    void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !condition.getAsBoolean();)
            idle();
        assertTrue(pageText(), condition.getAsBoolean());
    }

    /** Lays out and draws the screen and runs the main looper for 100 ms of its clock. */
    void idle() throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        root.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    /** A tap on a toolbar button of the window. */
    static void click(BrowserWindow window, int id) {
        View button = window.currentToolBar.findViewById(id);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** Whether the window's toolbar shows its Stop button (back state 0). */
    static boolean showsStop(BrowserWindow window) {
        try {
            Field backState = ToolBar.class.getDeclaredField("backState");
            backState.setAccessible(true);
            return backState.getByte(window.currentToolBar) == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static BrowserWindow window() {
        return (BrowserWindow) AppEngine.getInstance().getWindowManager().getCurrentWindow();
    }

    /** The text of the text items of the current page's layout, in order. */
    static String pageText() {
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
