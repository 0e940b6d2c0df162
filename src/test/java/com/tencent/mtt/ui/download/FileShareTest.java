/*
 * Checks under Robolectric that sharing a downloaded picture from the file explorer starts a
 * chooser that wraps a send intent for that file. The test mounts storage, starts the browser,
 * writes a small file into the download folder, opens the downloads window and switches to its
 * file tab. It finds the file's row by comparing each list item with the File, then calls the
 * row's long-press listener directly and clicks the second popup entry. Finally it reads the
 * started activity from the application's shadow and checks the action and stream of the wrapped
 * intent.
 */
package com.tencent.mtt.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The file explorer's "Share" on a picture sends the file to the app the user picks. */
@RunWith(RobolectricTestRunner.class)
public class FileShareTest {

    @Test
    public void shareOnAPictureSendsTheFile() throws Exception {
        // a device with its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartedBrowser.start();
        // The row is later found by File equality, so this path must equal the File objects the
        // list adapter holds for the download folder.
        File picture = new File(StoragePaths.getDownloadDir(), "shared.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        out.close();

        // Downloads, then its file tab, which lists the download folder
        Dialog window = (Dialog) AppEngine.getInstance().getWindowManager().openWindow(15);
        StartedBrowser.idle();
        window.findViewById(R.id.fileTab).performClick();
        ListView list = (ListView) window.findViewById(R.id.filelist);
        // Measuring and laying out the list makes it create child views for its rows, which
        // getChildAt needs below; an unlaid ListView has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // Stays -1 when no item equals the file, which the assertion then rejects; if several rows
        // matched, the last one would win.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++)
            if (picture.equals(list.getItemAtPosition(i)))
                position = i;
        assertTrue(position >= 0);
        // what the list calls on a long press of the row
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()),
                position, position);
        StartedBrowser.idle();

        List<MttCenterPopMenuItem> items = StartedBrowser.menuItems();
        // open, share, rename, save to notes, delete
        items.get(1).performClick();
        // getNextStartedActivity gives null when nothing was started, so the assertNotNull is what
        // fails when the share entry starts no activity.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chooser);
        // The chooser carries the real send intent as its EXTRA_INTENT; the stream is expected to
        // be Uri.fromFile, a file: URI of the picture itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

}
