package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.TreeNode;
import com.tencent.mtt.ui.input.UrlInputWindow;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * End to end: an address typed into the address bar loads in the built-in engine in open mode
 * 103, through the stand-in page proxy (found through the session's server list), which fetches it
 * from a small origin on loopback; the page's text ends up in the laid-out page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyPageLoadTest {

    static final String TEXT = "Hello from the origin";

    @Test
    public void typedAddressLoadsThroughTheProxyAndShowsItsText() throws Exception {
        final byte[] page = ("<html><head><title>Origin page</title></head><body><p>" + TEXT + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        final String[] quaSeenByOrigin = { "not asked" };
        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // the client's direct loads carry Q-UA; the proxy does not pass it on
                quaSeenByOrigin[0] = ex.getRequestHeaders().getFirst("Q-UA");
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                OutputStream out = ex.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        origin.start();
        StandInServer proxy = StandInServer.start(0, null);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The splash counts its step done when it is drawn, as the screen would draw it.
            android.view.View root = activity.getWindow().getDecorView();
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(470, android.view.View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

            // A run points the client at its servers through the session's server list (saved in
            // user.inf). A registered guid keeps a verify reply from handing out a new one.
            UserInfo user = AppEngine2.getInstance().getNetManager().getUserBase();
            Arrays.fill(user.guid, (byte) 7);
            UserInfo.serverUrls.clear();
            UserInfo.serverUrls.add(proxy.getBaseUrl());
            UserInfo.backupUrls.clear();
            // the built-in engine, not the system WebView
            AppEngine.getInstance().getSettings().setLoadImage(false);

            Bundle args = new Bundle();
            args.putInt("action", 101);
            UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
            shadowOf(Looper.getMainLooper()).idle();
            String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/page.html";
            input.onInputSubmitted(url, null);

            String shown = "";
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !shown.contains(TEXT);) {
                // the screen lays out the window the page opened in
                root.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(470, android.view.View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 320, 470);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                shown = pageText();
            }
            BrowserWindow window = (BrowserWindow) AppEngine.getInstance().getWindowManager().getCurrentWindow();
            assertTrue(window.getWebView().getCurrentPage().isFormMode());
            assertTrue(shown, shown.contains(TEXT));
            assertNull(quaSeenByOrigin[0]);
        } finally {
            proxy.stop();
            origin.stop(0);
        }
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
