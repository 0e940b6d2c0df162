package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.input.BrowserWindowAddressBar;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An origin that refuses the proxy: the proxy answers a failure and the built-in engine shows its
 * error page (assets/error.html). The load then ends as a loaded page's does: the address bar
 * shows the failing address with Refresh, the toolbar no Stop and no progress line is left; once
 * the origin is up, Refresh shows its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorPageTest {

    @Rule
    public final EngineRun run = new EngineRun();

    @Test
    public void refusedOriginShowsTheErrorPage() throws Exception {
        // a page first: the address is typed over a shown window, as a person goes on
        run.type("a");
        run.waitForText("Text of a");
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        String url = "http://127.0.0.1:" + port + "/x.html";
        run.type(url);
        run.waitForText(run.activity.getString(R.string.error_page_not_found));

        BrowserWindow window = EngineRun.window();
        BrowserWindowAddressBar bar = window.getAddressBar();
        run.waitUntil(() -> url.equals(((TextView) bar.findViewById(R.id.urlinput)).getText().toString()));
        assertEquals(BrowserWindowAddressBar.MODE_REFRESH, field(BrowserWindowAddressBar.class, bar, "operateMode"));
        assertFalse("Stop", EngineRun.showsStop(window));
        assertFalse("progress line", window.findViewById(R.id.browser_progress).isShown());

        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        origin.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write("<html><body><p>Up again</p></body></html>".getBytes(StandardCharsets.UTF_8));
            }
        });
        origin.start();
        try {
            bar.findViewById(R.id.addOperateButton).performClick();
            run.waitForText("Up again");
        } finally {
            origin.stop(0);
        }
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
