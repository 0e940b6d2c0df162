package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.engine.webview.WebEditText;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.input.UrlInputWindow;
import com.tencent.mtt.ui.window.BrowserWindow;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * What the form job tests share: the browser started from MainActivity, pages served by an origin
 * on loopback through the stand-in page proxy (built-in engine, images off), and a user tapping
 * the page's controls. Each job test class starts the program once (in a JVM of its own).
 */
public abstract class FormPages {

    /** Page path → markup the origin serves. */
    protected final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    /** Last request the origin got for a path: "METHOD query|Content-Type|body". */
    protected final Map<String, String> seen = new ConcurrentHashMap<String, String>();
    protected HttpServer origin;
    protected StandInServer proxy;
    protected MainActivity activity;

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
        // the session server hands out this machine as the quick-login domain
        File data = Files.createTempDirectory("standin").toFile();
        Files.write(new File(data, "server.properties").toPath(), "conf.loginDomains=127.0.0.1\n".getBytes(StandardCharsets.UTF_8));
        proxy = StandInServer.start(0, data);
        activity = StartedBrowser.startAgainst(proxy.getBaseUrl());
        // images off: the built-in engine
        AppEngine.getInstance().getSettings().setLoadImage(false);
    }

    @After
    public void stop() {
        proxy.stop();
        origin.stop(0);
    }

    /** Taps a text field and types into the editor it opens. */
    protected void type(BaseItem field, String text) {
        tap(field);
        WebEditText editor = null; // the one it opened is the last one
        for (int i = 0; i < view().getChildCount(); i++)
            if (view().getChildAt(i) instanceof WebEditText)
                editor = (WebEditText) view().getChildAt(i);
        editor.setText(text);
        frame();
    }

    protected static int count(Class<?> kind) {
        int n = 0;
        for (TreeNode i = page().getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (kind.isInstance(i))
                n++;
        return n;
    }

    protected static final String UPLOAD_FORM = "<html><body><form action=\"/upload\" method=\"post\" enctype=\"multipart/form-data\">"
            + "<p><input type=\"text\" name=\"title\" value=\"mine\"/></p>"
            + "<p><input type=\"file\" name=\"file\"/></p>"
            + "<p><input type=\"submit\" value=\"Send\"/></p></form><p>end</p></body></html>";

    /** The activity the engine works in (the engine outlives a test's activity in this JVM). */
    protected static Activity host() {
        return (Activity) AppEngine.getInstance().getCurrentContext();
    }

    /** Picks a row of the file source list (picture, camera, file) the file input opened. */
    protected void chooseSource(int row) {
        ListView list = StartedBrowser.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        frame();
    }

    /** Types the address and waits until the page from the origin is laid out. */
    protected void open(String path) throws Exception {
        Bundle args = new Bundle();
        args.putInt("action", 101);
        UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
        StartedBrowser.idle();
        BrowserPageController before = page();
        input.onInputSubmitted(url(path), null);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !(page() != before && loaded(path));) {
            frame();
            Thread.sleep(50);
        }
        assertTrue(path, page() != before && loaded(path));
        frame();
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + origin.getAddress().getPort() + path;
    }

    private boolean loaded(String path) {
        BrowserPageController page = page();
        if (page == null || !url(path).equals(page.getUrl()) || page.getNodeTree() == null)
            return false;
        // every test page ends with the text "end"
        for (TreeNode i = page.getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (i instanceof TextNode && "end".equals(((TextNode) i).text))
                return true;
        return false;
    }

    /** Waits for the origin to get a request for path. */
    protected String await(String path) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && seen.get(path) == null;) {
            frame();
            Thread.sleep(50);
        }
        assertNotNull(path, seen.get(path));
        return seen.get(path);
    }

    /** The screen lays out and idles once. */
    protected void frame() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static MttWebView view() {
        Object current = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        return current instanceof BrowserWindow ? ((BrowserWindow) current).getWebView() : null;
    }

    protected static BrowserPageController page() {
        MttWebView view = view();
        return view == null ? null : view.getCurrentPage();
    }

    /** The n-th item of a kind in the current page's layout. */
    protected static BaseItem item(Class<?> kind, int n) {
        for (TreeNode i = page().getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (kind.isInstance(i) && n-- == 0)
                return (BaseItem) i;
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** A finger goes down on the item and up again. */
    protected void tap(BaseItem item) {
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
