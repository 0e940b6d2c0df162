/*
 * Hands CaptureActivity a picture file through an ACTION_VIEW intent and reads the result it
 * finishes with. The pictures are QR codes drawn pixel by pixel into a bitmap from ZXing's writer,
 * or a plain white frame. A code holding an address gives RESULT_OK with action "load", and plain
 * text gives action "search", each with the text in the "url" extra. A picture without a code
 * gives RESULT_CANCELED.
 */
package com.tencent.mtt.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Scans the picture handed to the activity and returns its result. */
    private ShadowActivity scan(Bitmap picture) throws Exception {
        // The TemporaryFolder rule gives each test its own folder, so the fixed name frame.png
        // never clashes.
        File png = tmp.newFile("frame.png");
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(png));
        // Only create() is run, so the activity must decode the picture and call finish within it,
        // which isFinishing confirms.
        Activity activity = Robolectric.buildActivity(CaptureActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    private static Bitmap qr(String text) throws Exception {
        // The size asked for is 200 by 200, but the bitmap takes the matrix's own width and height
        // in case the code needs a larger grid.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    @Test
    public void addressInCodeIsLoaded() throws Exception {
        ShadowActivity result = scan(qr("http://www.example.com/page?id=7"));
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The "action" extra picks what the caller does with the text: "load" for an address here
        // and "search" for plain text below.
        assertEquals("load", result.getResultIntent().getStringExtra("action"));
        assertEquals("http://www.example.com/page?id=7", result.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void plainTextInCodeIsSearched() throws Exception {
        ShadowActivity result = scan(qr("cheap flights"));
        assertEquals("search", result.getResultIntent().getStringExtra("action"));
        assertEquals("cheap flights", result.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void pictureWithoutCodeCancels() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent, so it is filled white to be a blank page with
        // no code.
        blank.eraseColor(Color.WHITE);
        assertEquals(Activity.RESULT_CANCELED, scan(blank).getResultCode());
    }
}
