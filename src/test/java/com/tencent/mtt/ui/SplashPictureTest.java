/*
 * Checks the splash picture round trip. The test writes a 30×50 red PNG and a server.properties
 * that names it into a temporary folder, then serves that folder with StandInServer. It saves the
 * server's address as the client's server list, starts the browser and waits until the client has
 * kept the whole picture in its splash file. It then builds MainActivity again and checks that the
 * splash ImageView holds a bitmap. The server is stopped in finally, so a failed assertion does
 * not leave it running.
 */
package com.tencent.mtt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.file.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * The splash picture: a start against a healthy server asks for it and keeps it (splash.inf),
 * and the next start shows it on the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashPictureTest {

    @Test
    public void theServersSplashIsFetchedAndShownAtTheNextStart() throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        Bitmap solid = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(data, "splash.png"))) {
            solid.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(data, "server.properties").toPath(),
                "splash.image=splash.png\nsplash.seconds=2\n".getBytes(StandardCharsets.UTF_8));
        StandInServer servers = StandInServer.start(0, data);
        try {
            // The server list must be saved before the browser starts, since the client reads it
            // at start.
            StartedBrowser.saveServerList(servers.getBaseUrl());
            StartedBrowser.start();
            File kept = StoragePaths.getSplashFile(RuntimeEnvironment.getApplication());
            // kept whole: the type and the length (8 bytes), then the picture
            long whole = 8 + new File(data, "splash.png").length();
            // Polls up to 200 rounds, each two seconds of looper time plus 50 ms of real sleep,
            // until the kept file reaches full length. For example, if the PNG were 1000 bytes,
            // whole would be 1008.
            for (int i = 0; i < 200 && kept.length() < whole; i++) {
                StartedBrowser.idle();
                Thread.sleep(50);
            }
            assertEquals("the splash picture was fetched and kept", whole, kept.length());

            // Building a fresh MainActivity is the next launch. Its splash_img must now hold a
            // BitmapDrawable rather than any other drawable.
            MainActivity next = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            ImageView shown = (ImageView) next.findViewById(R.id.splash_img);
            assertTrue("the next start shows it", shown.getDrawable() instanceof BitmapDrawable);
        } finally {
            servers.stop();
        }
    }
}
