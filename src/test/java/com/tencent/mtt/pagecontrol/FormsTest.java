package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.input.UrlInputWindow;
import com.tencent.mtt.ui.window.BrowserWindow;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Forms in the built-in engine, run from the start: pages come from an origin on loopback through
 * the stand-in page proxy, and the user taps the page's controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormsTest {

    /** Page path → markup the origin serves. */
    private final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    /** Last request the origin got for a path: "METHOD query|Content-Type|body". */
    private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
    private HttpServer origin;
    private StandInServer proxy;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                byte[] body = ex.getRequestBody().readAllBytes();
                seen.put(path, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
                        + ex.getRequestHeaders().getFirst("Content-Type") + "|" + new String(body, StandardCharsets.ISO_8859_1));
                String page = pages.get(path);
                byte[] out = (page == null ? "<html><body><p>done</p></body></html>" : page).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        origin.start();
        proxy = StandInServer.start(0, null);
        activity = StartedBrowser.start();
        UserInfo user = AppEngine2.getInstance().getNetManager().getUserBase();
        Arrays.fill(user.guid, (byte) 7);
        UserInfo.serverUrls.clear();
        UserInfo.serverUrls.add(proxy.getBaseUrl());
        UserInfo.backupUrls.clear();
        AppEngine.getInstance().getSettings().setLoadImage(false);
    }

    @After
    public void stop() {
        proxy.stop();
        origin.stop(0);
    }

    @Test
    public void getFormSendsTheChosenValues() throws Exception {
        pages.put("/form.html", "<html><body><form action=\"/get\" method=\"get\">"
                + "<p><input type=\"text\" name=\"q\" value=\"hello\"/></p>"
                + "<p><input type=\"checkbox\" name=\"ok\" value=\"yes\"/></p>"
                + "<p><select name=\"color\"><option value=\"r\">Red</option><option value=\"g\">Green</option>"
                + "<option value=\"b\" selected=\"selected\">Blue</option></select></p>"
                + "<p><select name=\"size\"><option value=\"s\">Small</option><option value=\"m\">Medium</option></select></p>"
                + "<p><input type=\"submit\" value=\"Go\"/></p></form><p>end</p></body></html>");
        open("/form.html");
        BaseItem size = item(com.tencent.mtt.form.control.SelectItem.class, 1);
        assertEquals("Small", ((com.tencent.mtt.form.control.SelectItem) size).getSelectedText());
        tap(size);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(list).clickOnItem(1);
        tap(item(com.tencent.mtt.form.control.CheckBoxItem.class, 0));
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        String got = await("/get");
        assertEquals("GET q=hello&ok=yes&color=b&size=m", got.substring(0, got.indexOf('|')));
    }

    @Test
    public void postFormSendsTheChosenValues() throws Exception {
        pages.put("/form.html", "<html><body><form action=\"/post\" method=\"post\">"
                + "<p><input type=\"text\" name=\"q\" value=\"hi there\"/></p>"
                + "<p><input type=\"checkbox\" name=\"ok\" value=\"yes\" checked=\"checked\"/></p>"
                + "<p><select name=\"color\"><option value=\"r\">Red</option><option value=\"g\">Green</option></select></p>"
                + "<p><input type=\"submit\" value=\"Go\"/></p></form><p>end</p></body></html>");
        open("/form.html");
        tap(item(com.tencent.mtt.form.control.SelectItem.class, 0));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        tap(item(com.tencent.mtt.form.control.CheckBoxItem.class, 0));
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        assertEquals("POST null|application/x-www-form-urlencoded|q=hi+there&color=g", await("/post"));
    }

    /** Types the address and waits until the page from the origin is laid out. */
    private void open(String path) throws Exception {
        Bundle args = new Bundle();
        args.putInt("action", 101);
        UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
        StartedBrowser.idle();
        input.onInputSubmitted(url(path), null);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !loaded(path);) {
            frame();
            Thread.sleep(50);
        }
        assertTrue(path, loaded(path));
        frame();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + origin.getAddress().getPort() + path;
    }

    private boolean loaded(String path) {
        BrowserPageController page = page();
        if (page == null || !url(path).equals(page.getUrl()) || page.getNodeTree() == null)
            return false;
        // every test page ends with the text "end"
        for (com.tencent.mtt.pagecontrol.TreeNode i = page.getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (i instanceof com.tencent.mtt.form.control.TextNode && "end".equals(((com.tencent.mtt.form.control.TextNode) i).text))
                return true;
        return false;
    }

    /** Waits for the origin to get a request for path. */
    private String await(String path) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && seen.get(path) == null;) {
            frame();
            Thread.sleep(50);
        }
        assertNotNull(path, seen.get(path));
        return seen.get(path);
    }

    /** The screen lays out and idles once. */
    private void frame() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static MttWebView view() {
        Object current = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        return current instanceof BrowserWindow ? ((BrowserWindow) current).getWebView() : null;
    }

    private static BrowserPageController page() {
        MttWebView view = view();
        return view == null ? null : view.getCurrentPage();
    }

    /** The n-th item of a kind in the current page's layout. */
    private static BaseItem item(Class<?> kind, int n) {
        for (com.tencent.mtt.pagecontrol.TreeNode i = page().getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (kind.isInstance(i) && n-- == 0)
                return (BaseItem) i;
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** A finger goes down on the item and up again. */
    private void tap(BaseItem item) {
        MttWebView view = view();
        Frame f = item.getBoundsCopy();
        float x = f.getLeft() + f.getWidth() / 2f;
        float y = f.getTop() + f.getHeight() / 2f + page().getScrollOffset();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }
}
