/*
 * Drives a real upload through the browser twice: once with a file handed back by the gallery
 * picker, and once with a photo that the camera intent writes. Each time it taps the form's submit
 * and checks the multipart body the loopback origin recorded. The FormPages helpers do the page
 * loading, the taps and the wait for the request. The recorded string is split into method and
 * query, Content-Type, and body.
 */
package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.international.mtt.R;
import com.tencent.mtt.form.control.ButtonItem;
import com.tencent.mtt.form.control.FileInputItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A file input sends the picked file, and the photo the camera took, as multipart/form-data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUploadTest extends FormPages {

    @Test
    public void pickedFileAndCameraSnapAreUploadedAsMultipart() throws Exception {
        // External storage is marked mounted for the whole test, before the camera step asks for
        // an output location.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(activity.getFilesDir(), "note.txt");
        // The file has known ASCII content, so the body check can look for it verbatim.
        Files.write(file.toPath(), "bytes of the picked file".getBytes(StandardCharsets.UTF_8));
        pages.put("/pick.html", UPLOAD_FORM);
        open("/pick.html");
        tap(item(FileInputItem.class, 0));
        chooseSource(0); // a picture from the gallery
        ShadowActivity.IntentForResult gallery = shadowOf(host()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The picker's result carries a file URI pointing at the note, as a gallery app would
        // return it.
        shadowOf(host()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        tap(item(ButtonItem.class, 0));
        // The limit of 3 keeps any '|' inside the body in the third part instead of splitting it
        // further.
        String[] got = await("/upload").split("\\|", 3);
        // The origin records a missing query as "null" after the method.
        assertEquals("POST null", got[0]);
        assertEquals("multipart/form-data; boundary=7d92bf36e1196", got[1]);
        assertTrue(got[2], got[2].contains("name=\"title\"\r\n\r\nmine\r\n"));
        assertTrue(got[2], got[2].contains("name=\"file\";filename=\"note.txt\"\r\nContent-Type: text/plain\r\n\r\n"
                + "bytes of the picked file\r\n--7d92bf36e1196\r\n"));

        // Both submits go to /upload, so clearing the recorded requests makes the second await
        // wait for the new request instead of returning the first.
        seen.clear();
        pages.put("/snap.html", UPLOAD_FORM);
        open("/snap.html");
        tap(item(FileInputItem.class, 0));
        chooseSource(1); // the camera
        ShadowActivity.IntentForResult camera = shadowOf(host()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo where the browser asked
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 8 by 6 blue bitmap compressed to JPEG puts real image bytes at the output path, where
        // the camera app would have written them.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        OutputStream os = new FileOutputStream(out.getPath());
        photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        os.close();
        // The result intent is empty, so the browser has to read the photo from the output
        // location it chose itself.
        shadowOf(host()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        frame();
        ShadowDialog.getLatestDialog().findViewById(R.id.use).performClick(); // the preview's "use"
        frame();
        tap(item(ButtonItem.class, 0));
        got = await("/upload").split("\\|", 3);
        assertEquals("multipart/form-data; boundary=7d92bf36e1196", got[1]);
        // the photo the "use" step saved goes up whole
        String sent = new String(Files.readAllBytes(new File(out.getPath()).toPath()), StandardCharsets.ISO_8859_1);
        // The file is read as ISO-8859-1 after the use step, the same charset the origin used for
        // the body. Each byte therefore maps to one char and the comparison is byte for byte.
        assertTrue(got[2], got[2].contains("name=\"file\";filename=\"" + out.getLastPathSegment()
                + "\"\r\nContent-Type: image/jpeg\r\n\r\n" + sent + "\r\n--7d92bf36e1196\r\n"));
    }
}
