/*
 * Checks the file explorer tab of the download window. The test makes a Trip folder in the
 * download directory holding a 64×48 red PNG and a text file. It opens the window, switches to the
 * file tab and clicks the folder's row, then expects both files listed and a red thumbnail on the
 * picture's row. The thumbnail arrives later, so the test polls the row holder's icon, idling the
 * looper between real sleeps. Native graphics mode lets the PNG be decoded and its pixels read.
 */
package com.tencent.mtt.ui.download;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.StartedBrowser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 40: the file explorer (the download window's second tab) opens a folder and shows its pictures' thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileExplorerViewTest {

    @Test
    public void folderShowsItsFilesWithAThumbnailForThePicture() throws Exception {
        // Set before the browser starts, so storage is already mounted when start-up runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartedBrowser.start();
        File folder = new File(StoragePaths.getDownloadDir(), "Trip");
        folder.mkdirs();
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(new File(folder, "beach.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (OutputStream out = new FileOutputStream(new File(folder, "notes.txt"))) {
            out.write("notes".getBytes("UTF-8"));
        }

        // The cast to DownloadWindow holds only if openWindow(15) opens the download window;
        // fileTab is its second tab.
        DownloadWindow window = (DownloadWindow) AppEngine.getInstance().getWindowManager().openWindow(15);
        StartedBrowser.idle();
        window.fileTab.performClick();
        StartedBrowser.idle();
        ListView list = (ListView) window.findViewById(R.id.filelist);
        // Passes a null view and id 0, so only the position picks the folder.
        list.performItemClick(null, positionOf(list, "Trip"), 0);
        StartedBrowser.idle();
        assertTrue(positionOf(list, "notes.txt") >= 0);
        int picture = positionOf(list, "beach.png");
        // With no view to reuse, getView builds a fresh row whose tag is its ItemViewHolder.
        View row = list.getAdapter().getView(picture, null, list);

        ItemViewHolder holder = (ItemViewHolder) row.getTag();
        // Up to 400 rounds, each two seconds of looper time and 50 ms of real time, until the icon
        // holds a red bitmap.
        for (int i = 0; i < 400 && !(holder.icon.getDrawable() instanceof BitmapDrawable && isRed(holder.icon.getDrawable())); i++) {
            StartedBrowser.idle();
            Thread.sleep(50);
        }
        assertTrue("the picture's row shows its thumbnail", isRed(holder.icon.getDrawable()));
    }

    /**
     * Returns the position of the first File item with exactly this name, or -1 when none matches.
     * Non-File items are skipped.
     */
    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof File && ((File) item).getName().equals(name))
                return i;
        }
        return -1;
    }

    private static boolean isRed(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable))
            return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is checked, which stays red under any scaling of the solid red
        // picture. For a 64×48 bitmap that pixel is (32, 24).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.RED;
    }
}
