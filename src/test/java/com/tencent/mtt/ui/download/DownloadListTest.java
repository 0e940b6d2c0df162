/*
 * Checks renaming a finished download from the download list. A local HttpServer serves a fixed
 * body for /report.pdf, the browser starts with external storage mounted, and the download store
 * fetches the file. The test polls the store's finished tasks until the file is listed. It then
 * opens the download window, long-presses the download's row, picks the second menu entry, types a
 * new name and confirms. The file on disk, the store's record and the row's label must all carry
 * the new name. Finally the first menu entry opens the file, and the started intent must point at
 * the renamed path.
 */
package com.tencent.mtt.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.downloadmanager.DownloadStore;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.StartedBrowser;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 39: the download list's long-press menu renames a finished download, which stays listed and opens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

    @Test
    public void renamedDownloadStaysListedUnderItsNewNameAndOpens() throws Exception {
        // The body's length is sent as the response length, so the client sees a complete download
        // of known size.
        final byte[] body = "a report".getBytes("UTF-8");
        // Port 0 on the loopback address lets the system choose a free port, which is read back
        // through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler, so any other path gets the server's default 404.
        server.createContext("/report.pdf", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Set before the browser starts, so storage is already mounted when start-up runs.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            MainActivity activity = StartedBrowser.start();
            DownloadStore store = AppEngine.getInstance().getDownloadStore();
            store.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/report.pdf", "report.pdf", -1, null, false, null);
            // Up to 400 rounds of 50 ms, about 20 s, until any finished name appears. The loop
            // never idles the looper, so completion must come from another thread.
            for (int i = 0; i < 400 && doneNames(store).length() == 0; i++) {
                Thread.sleep(50);
            }
            // doneNames ends each name with a space, so exactly one finished download reads as
            // "report.pdf ".
            assertEquals("report.pdf ", doneNames(store));

            DownloadWindow window = (DownloadWindow) AppEngine.getInstance().getWindowManager().openWindow(15);
            StartedBrowser.idle();
            ListView list = (ListView) window.findViewById(R.id.download_list);
            // row 0 is the finished group's header, row 1 the download; long press, then Rename
            View row = list.getAdapter().getView(1, null, list);
            // the row's button shows the image the adapter sets for the state (its background) alone
            assertNull(((ImageView) row.findViewById(R.id.control_button)).getDrawable());
            // The long press is fired through the listener directly, with position and id 1, which
            // is the download's row.
            list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
            // Menu rows are children of list_item, and each row's first child takes the click; row
            // 1 is Rename.
            ViewGroup menuRows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
            ((ViewGroup) menuRows.getChildAt(1)).getChildAt(0).performClick();
            StartedBrowser.idle();
            // Once the menu click has run and the looper has idled, the rename dialog is the
            // latest dialog.
            android.app.Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.file_name_edittext)).setText("guide.pdf");
            rename.findViewById(R.id.okbut).performClick();
            StartedBrowser.idle();

            // The folder is looked up by the original name, and the renamed file must sit in that
            // same folder.
            File dir = StoragePaths.getDownloadDirFor("report.pdf");
            assertTrue(new File(dir, "guide.pdf").exists());
            assertEquals("guide.pdf ", doneNames(store));
            // The row view fetched before the rename must now show the new name without calling
            // getView again.
            assertEquals("guide.pdf", ((TextView) row.findViewById(R.id.file_name)).getText().toString());

            // Open (menu item 0) opens the file under its new name
            list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
            menuRows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
            ((ViewGroup) menuRows.getChildAt(0)).getChildAt(0).performClick();
            // Open starts an activity whose intent data path must be the renamed file.
            Intent opened = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
            assertEquals(new File(dir, "guide.pdf").getPath(), opened.getData().getPath());
        } finally {
            server.stop(0);
        }
    }

    /** The file names of the store's finished downloads, each followed by a space. */
    private static String doneNames(DownloadStore store) {
        // Collects each finished task's filename column in cursor order, and closes the cursor
        // even if reading fails.
        StringBuilder names = new StringBuilder();
        Cursor c = store.queryDoneTasks();
        try {
            while (c.moveToNext()) {
                names.append(c.getString(c.getColumnIndexOrThrow("filename"))).append(' ');
            }
        } finally {
            c.close();
        }
        return names.toString();
    }
}
