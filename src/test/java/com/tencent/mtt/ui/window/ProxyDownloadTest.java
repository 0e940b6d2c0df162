/*
 * Checks that an address ending in .bin, submitted through the URL input window while the browser
 * runs against a StandInServer proxy, ends up as a saved download with the origin's exact bytes.
 * An HttpServer on a free loopback port serves a 9000-byte pattern for every path, and the browser
 * is started against the proxy's base URL with image loading off. After the submit, the test idles
 * the main looper and polls the expected file until it is as long as the pattern or 20 seconds
 * pass, then compares the bytes. Both servers are stopped in finally.
 */
package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.input.UrlInputWindow;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandInServer;

/**
 * Job 37 in the built-in engine: an address with a download extension, loaded through the stand-in
 * page proxy, is downloaded; the file saved is the origin's, under its own name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyDownloadTest {

    @Test
    public void binAddressThroughTheProxySavesTheOriginsFile() throws Exception {
        final byte[] file = new byte[9000];
        // Each byte is i*7 cut to a byte. For example, i=40 gives 280, stored as 24, so a copy
        // shifted by one byte would not match.
        for (int i = 0; i < file.length; i++)
            file[i] = (byte) (i * 7);
        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                // Passing the array's length sends the response with a fixed length of 9000.
                ex.sendResponseHeaders(200, file.length);
                OutputStream out = ex.getResponseBody();
                out.write(file);
                out.close();
            }
        });
        origin.start();
        StandInServer proxy = StandInServer.start(0, null);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            StartedBrowser.startAgainst(proxy.getBaseUrl());
            // images off: the built-in engine
            AppEngine.getInstance().getSettings().setLoadImage(false);

            // The bundle's action 101 and window kind 6 open the UrlInputWindow, whose
            // onInputSubmitted takes the address as a typed entry.
            Bundle args = new Bundle();
            args.putInt("action", 101);
            UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
            shadowOf(Looper.getMainLooper()).idle();
            // The origin's port is read after start so the address reaches the port it bound, and
            // second.bin is the name the saved file must carry.
            input.onInputSubmitted("http://127.0.0.1:" + origin.getAddress().getPort() + "/second.bin", null);

            // The expected path is the download folder chosen for that name plus the name itself,
            // so a save under any other name leaves this file empty and the loop times out.
            File saved = new File(StoragePaths.getDownloadDirFor("second.bin"), "second.bin");
            // Each pass runs pending main-looper tasks and then sleeps 50 ms, and the loop ends
            // early once the file holds at least 9000 bytes.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && saved.length() < file.length;) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // readAllBytes throws if the file was never created, so a missing download fails here
            // rather than as unequal arrays.
            assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        } finally {
            proxy.stop();
            origin.stop(0);
        }
    }
}
