package com.tencent.mtt.ui.window;

import com.tencent.international.mtt.R;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An origin that refuses the proxy: the proxy answers a failure and the built-in engine shows its
 * error page (assets/error.html).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorPageTest {

    @Rule
    public final EngineRun run = new EngineRun();

    @Test
    public void refusedOriginShowsTheErrorPage() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        run.type("http://127.0.0.1:" + port + "/");
        run.waitForText(run.activity.getString(R.string.error_page_not_found));
    }
}
