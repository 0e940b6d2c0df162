/*
 * Serves a menu page, a second page and a PNG from a JDK HttpServer on loopback, then starts a
 * StandInServer and the browser against it. It submits the page's URL through the URL input window
 * and pumps the UI until the text is laid out and the picture is decoded and placed. The static
 * helpers all go through AppEngine's current window, so they act on whichever window is showing.
 * pump forces a 320 × 470 layout and runs the main looper, the look-ups walk the page's node tree,
 * and the touch helpers dispatch to the current web view. open must run before any helper is used,
 * and close stops both servers.
 */
package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.form.control.PictureItem2;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.TreeNode;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.input.UrlInputWindow;
import com.tencent.mtt.ui.window.BrowserWindow;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * For the page menu tests: starts the browser and loads a page with text and a linked picture in
 * the built-in engine, through the stand-in page proxy from an origin on loopback; the touches and
 * the look-ups those tests share. A test's rule (or open/close). One test a class: the engine's
 * singletons outlive a test.
 */
final class LoadedPage extends ExternalResource {

    /**
     * The page's paragraph text; textItem finds its node by the word Alpha.
     */
    static final String TEXT = "Alpha beta gamma delta";

    private HttpServer origin;
    private StandInServer proxy;
    /**
     * Both are set by open: the started activity, and the origin's base URL built from the
     * loopback address and its bound port.
     */
    MainActivity activity;
    String base;

    void open() throws Exception {
        // A single-colour 60 × 40 PNG, encoded once and served for every path ending in .png.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff22aa44);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] pictureBytes = png.toByteArray();
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler serves every path. Paths ending in .png get the picture and next.html gets
        // the second page. Anything else, /page.html included, gets the menu page with the text
        // and a picture linked to /next.html.
        origin.createContext("/", (HttpExchange ex) -> {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            if (path.endsWith(".png")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                body = pictureBytes;
            } else if (path.endsWith("next.html")) {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                body = "<html><head><title>Next</title></head><body><p>Next page</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                body = ("<html><head><title>Menu page</title></head><body><p>" + TEXT
                        + "</p><a href=\"/next.html\"><img src=\"/pic.png\" alt=\"pic\"></a></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            }
            // Every response is a 200 with its exact length.
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        origin.start();
        base = "http://127.0.0.1:" + origin.getAddress().getPort();
        // Started on a free port, with null passed for its data folder.
        proxy = StandInServer.start(0, null);

        // The browser is started against the StandInServer's base URL.
        activity = StartedBrowser.startAgainst(proxy.getBaseUrl());
        // the built-in engine, not the system WebView
        AppEngine.getInstance().getSettings().setLoadImage(false);

        Bundle args = new Bundle();
        args.putInt("action", 101);
        UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
        // Runs the posted work of opening the input window before a URL is submitted to it.
        shadowOf(Looper.getMainLooper()).idle();
        input.onInputSubmitted(base + "/page.html", null);
        // until the page's text is laid out and its picture has come (a finished load clears the
        // focus and a selection)
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !loaded();)
            pump();
        assertTrue("the page did not load", loaded());
    }

    /**
     * Stops the StandInServer and then the origin at once; the browser and the engine's singletons
     * keep running.
     */
    void close() {
        proxy.stop();
        origin.stop(0);
    }

    @Override
    protected void before() throws Exception {
        open();
    }

    @Override
    protected void after() {
        close();
    }

    // ----------------------------------------------------------------------------------------

    static void pump() {
        // Lays the activity's decor view out at a fixed 320 × 470 before running the main looper,
        // so views and page bounds have a size. The 50 ms sleep gives other threads time between
        // pumps.
        View root = AppEngine.getInstance().getActivity().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    static MttWebView webView() {
        // Throws ClassCastException when the current window is not a BrowserWindow, whereas page()
        // returns null in that case.
        return ((BrowserWindow) AppEngine.getInstance().getWindowManager().getCurrentWindow()).getWebView();
    }

    /**
     * Returns null while the current window is not a BrowserWindow, has no web view, or its page
     * has no node tree yet. The polling in open can therefore call it before anything has loaded.
     */
    static BrowserPageController page() {
        Object current = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        if (!(current instanceof BrowserWindow) || ((BrowserWindow) current).getWebView() == null)
            return null;
        BrowserPageController page = ((BrowserWindow) current).getWebView().getCurrentPage();
        return page == null || page.getNodeTree() == null ? null : page;
    }

    static boolean loaded() {
        PictureItem2 image = pictureItem();
        // The picture must have an image that is not missing and must be laid out, so it has both
        // arrived and been placed.
        return textItem() != null && !textItem().getRects().isEmpty() && image != null && image.image != null
                && !image.image.isMissing() && image.laidOut;
    }

    static TextNode textItem() {
        BrowserPageController page = page();
        if (page == null)
            return null;
        // Walks the tree from the root box in getNext order and returns the first text node
        // containing Alpha, or null when none does.
        for (TreeNode item = page.getNodeTree().getRootBox(); item != null; item = item.getNext())
            if (item instanceof TextNode && ((TextNode) item).text != null && ((TextNode) item).text.contains("Alpha"))
                return (TextNode) item;
        return null;
    }

    static PictureItem2 pictureItem() {
        BrowserPageController page = page();
        if (page == null)
            return null;
        // The first PictureItem2 in the same order; the served page has one picture.
        for (TreeNode item = page.getNodeTree().getRootBox(); item != null; item = item.getNext())
            if (item instanceof PictureItem2)
                return (PictureItem2) item;
        return null;
    }

    static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now and the meta state is 0. The event is recycled
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        webView().dispatchTouchEvent(event);
        event.recycle();
    }

    static void longPress(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Advances the main looper's clock by 600 ms between the down and the up, so work the down
        // posted with a delay of up to 600 ms runs while the press is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press below the page's content. */
    static void longPressBlank() {
        // x = 160 is the middle of the 320-wide layout that pump sets, and y is 20 px above the
        // web view's bottom edge.
        longPress(160, webView().getHeight() - 20);
    }

    static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty string when the clipboard holds nothing; otherwise the text of its first item.
        return clip.getPrimaryClip() == null ? "" : clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The launcher request the program broadcast, waited for while the snapshot request runs. */
    static Intent awaitShortcut() {
        Application app = RuntimeEnvironment.getApplication();
        // Scans every broadcast sent so far and then pumps, for at most 20 seconds. Only an
        // INSTALL_SHORTCUT that already carries an icon counts.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            for (Intent i : shadowOf(app).getBroadcastIntents())
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                        && i.hasExtra(Intent.EXTRA_SHORTCUT_ICON))
                    return i;
            pump();
        }
        // Reached only after the 20 seconds pass with no matching broadcast.
        throw new AssertionError("no INSTALL_SHORTCUT was sent");
    }
}
