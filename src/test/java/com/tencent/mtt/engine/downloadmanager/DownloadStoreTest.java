/*
 * Drives one download end to end against a JDK HttpServer on loopback. The Range-less first
 * request gets half of a 16384-byte body, and the server holds that connection until the test
 * releases the latch paused. Meanwhile the test reads the task's speed and pauses it. Resuming
 * must then send a Range request, which the server answers with the remaining bytes as a 206. The
 * status in the task's database row is checked after start, pause and finish, and the saved file's
 * folder and bytes are checked at the end.
 */
package com.tencent.mtt.engine.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.StartedBrowser;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 38/39: a download runs to its type's folder, shows its speed, and pausing and resuming it shows in its row. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {
    /**
     * Size of each of the two halves the server writes. The body is twice this, 16384 bytes, so a
     * resumed request asking from byte 8192 gets exactly the second half.
     */
    private static final int HALF = 8192;

    /**
     * Filled in setUp; the finished file must equal it byte for byte.
     */
    private final byte[] body = new byte[2 * HALF];
    /**
     * Released by the test after it pauses the task, and again in tearDown. Until then the
     * Range-less handler blocks after its first half, for at most 20 seconds.
     */
    private final CountDownLatch paused = new CountDownLatch(1);
    private HttpServer server;
    /**
     * The Range header of the last request that carried one. It is written on the server's handler
     * thread and read by the test thread, hence volatile, and stays null if no request sent a
     * Range.
     */
    private volatile String rangeAsked;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        // The first request gets half of the file, then waits until the test paused the task;
        // a request with a Range gets the rest of the file from there.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.jpg", exchange -> serve(exchange));
        server.start();
        // Set before StartedBrowser.start() so the started browser sees mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartedBrowser.start();
    }

    @After
    public void tearDown() {
        // Releases a handler still blocked on the latch, so stopping the server does not leave it
        // waiting out its 20-second timeout.
        paused.countDown();
        server.stop(0);
    }

    /**
     * Without a Range header it announces the full length with a 200, writes only the first HALF
     * bytes and blocks on paused. With a Range header it answers 206 from the requested offset to
     * the end.
     */
    private void serve(HttpExchange exchange) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        try (OutputStream out = exchange.getResponseBody()) {
            if (range == null) {
                exchange.sendResponseHeaders(200, body.length);
                out.write(body, 0, HALF);
                out.flush();
                try {
                    // If the latch is never released, the await times out after 20 seconds and the
                    // second half is written anyway.
                    paused.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                out.write(body, HALF, HALF);
            } else {
                rangeAsked = range;
                // Keeps the first run of digits before the dash, so "bytes=8192-" gives 8192. A
                // header with no digits followed by a dash is left unchanged by replaceAll, and
                // parseInt then throws.
                int from = Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
                // For from = 8192 this sends "bytes 8192-16383/16384" and a body length of 8192.
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                exchange.sendResponseHeaders(206, body.length - from);
                out.write(body, from, body.length - from);
            }
        }
    }

    @Test
    public void downloadPausesResumesAndLandsInItsTypeFolder() throws Exception {
        // receiving is released by the listener's onPause callback and finished by onFinish.
        final CountDownLatch receiving = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        DownloadStore store = AppEngine.getInstance().getDownloadStore();
        store.addListener(new TaskListener() {
            public void onCreate(DownloadTask2 task) {
            }

            public void onStart(DownloadTask2 task) {
            }

            public void onPause(DownloadTask2 task) {
                receiving.countDown();
            }

            public void onError(DownloadTask2 task) {
            }

            public void onFinish(DownloadTask2 task) {
                finished.countDown();
            }
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.jpg";
        store.startDownload(url, "photo.jpg", -1, null, false, null);
        // The task is looked up by the same URL passed to startDownload.
        DownloadTask task = store.findTask(url);
        assertNotNull(task);
        // Right after the start, the stored status is expected to be 0.
        assertEquals(0, rowStatus(task.getPriority()));

        assertTrue("bytes arrive", receiving.await(20, TimeUnit.SECONDS));
        // the row shows the speed of the running download (the server holds the second half)
        for (int i = 0; i < 200 && task.getSpeed() <= 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("speed " + task.getSpeed(), task.getSpeed() > 0);
        store.pauseTask(task);
        int pausedStatus = rowStatus(task.getPriority());
        // Pausing must change the stored status to something other than the 0 seen after starting
        // and the 3 expected after finishing.
        assertTrue("paused row: " + pausedStatus, pausedStatus != 0 && pausedStatus != 3);
        // Lets the first request's handler write its rest and end that connection. The task is
        // then polled for up to about 10 seconds until it reports TSTATE_CANCEL.
        paused.countDown();
        for (int i = 0; i < 200 && task.getState() != DownloadTask2.TSTATE_CANCEL; i++) {
            Thread.sleep(50);
        }
        assertEquals(DownloadTask2.TSTATE_CANCEL, task.getState());

        // Resuming must go through the server's Range branch, the only place that sets rangeAsked.
        store.resumeTask(task);
        assertTrue("the download finishes", finished.await(20, TimeUnit.SECONDS));
        assertEquals(3, rowStatus(task.getPriority()));
        // the resumed request continued from the bytes on disk
        assertNotNull(rangeAsked);
        // The path comes from StoragePaths for the same file name, and its folder must be named
        // Picture.
        File file = new File(StoragePaths.getDownloadDirFor("photo.jpg"), "photo.jpg");
        assertEquals("Picture", file.getParentFile().getName());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    /** The status the store keeps in the task's row of download.db. */
    private int rowStatus(int id) {
        // Opens download.db read-only on each call. The cursor and then the database are closed in
        // finally blocks, so a failed assertion leaves neither open.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppEngine.getInstance().getContext().getDatabasePath("download.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // The row is found by the id passed in, which the test takes from task.getPriority().
            Cursor c = db.query(DownloadStore.TABLE, new String[] { "status" }, "id=?",
                    new String[] { String.valueOf(id) }, null, null, null);
            try {
                // Fails the test when no row has that id.
                assertTrue(c.moveToFirst());
                return c.getInt(0);
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }
}
