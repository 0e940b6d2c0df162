/*
 * Runs the browser against a StandInServer fed from a temporary folder that holds a start page, a
 * PNG and a server.properties file. It checks that the navigation page ends up with two visible
 * ads folders: one showing the text ad, and one showing the image ad as a PushBannerView. The
 * start page declares push positions 5 and 6. The properties give position 5 an ad of type 0 whose
 * content ends in "Text ad", and position 6 an ad of type 1 that uses a.png. The server list is
 * saved before the browser starts, then the test polls the navigation's private item list, read by
 * reflection, until both folders are found.
 */
package com.tencent.mtt.ui.home;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.home.folder.AdsFolderView;
import com.tencent.mtt.ui.home.folder.PushBannerView;
import com.tencent.mtt.ui.layout.IconText;
import com.tencent.mtt.ui.layout.UiComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * Push ads on the navigation page, from the start: the stand-in's fresh answer brings the start
 * page, whose push positions (mttpush) get their ads from the stand-in push service; a text ad
 * shows as the push folder's text, an image ad as a push banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAdsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void standInAdsShowOnTheNavigationPage() throws Exception {
        // A new temporary folder for each run, so files from an earlier run cannot leak into this
        // one.
        File data = Files.createTempDirectory("standin").toFile();
        Files.write(new File(data, "start.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><startpage>"
                + "<mttfresh ontimer=\"3600000\"/>"
                + "<mttpush appid=\"104\" position=\"5\" tick=\"600\" target=\"5\"/>"
                + "<mttpush appid=\"104\" position=\"6\" tick=\"600\" target=\"6\"/>"
                + "<mttmore showvalue=\"Search\" type=\"mttweb\" defaultopen=\"true\">"
                + "<a href=\"http://www.bing.com/\">Bing</a><br/></mttmore></startpage>").getBytes(StandardCharsets.UTF_8));
        // A 40 by 10 solid bitmap written as a.png, the file that both the imgName and img
        // properties of position 6's ad name.
        Bitmap solid = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(data, "a.png"))) {
            solid.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(data, "server.properties").toPath(), ("fresh.page=start.xml\n"
                + "ads.5.updateTime=2\nads.5.delay=600\nads.5.1.type=0\nads.5.1.content=http://ad.example/|Text ad\n"
                + "ads.6.updateTime=2\nads.6.delay=600\nads.6.1.type=1\nads.6.1.content=http://img.example/|Image ad\n"
                + "ads.6.1.imgName=a.png\nads.6.1.img=a.png\n").getBytes(StandardCharsets.UTF_8));
        StandInServer servers = StandInServer.start(0, data);
        try {
            // Called before start, so the server addresses are already stored when the browser
            // starts.
            StartedBrowser.saveServerList(servers.getBaseUrl());
            StartedBrowser.start();
            AdsFolderView textAd = null;
            AdsFolderView imageAd = null;
            // At most 200 passes, each one an idle plus a 50 ms sleep; the loop ends as soon as
            // both folders have been found.
            for (int i = 0; i < 200 && (textAd == null || imageAd == null); i++) {
                StartedBrowser.idle();
                Thread.sleep(50);
                // Both results are reset on each pass, so only folders visible in the latest look
                // at the items count.
                textAd = null;
                imageAd = null;
                for (Object child : (List) field(Navigation.class, "items", AppEngine2.getInstance().getPageNavigation().navigation)) {
                    if (!(child instanceof AdsFolderView) || !((AdsFolderView) child).isVisible())
                        continue;
                    // shown ends as the last visible child of the folder, and the folder is judged
                    // by that child alone.
                    UiComponent shown = null;
                    for (Object item : ((AdsFolderView) child).getChildren())
                        if (((UiComponent) item).isVisible())
                            shown = (UiComponent) item;
                    if (shown instanceof PushBannerView)
                        imageAd = (AdsFolderView) child;
                    else if (shown instanceof IconText && "Text ad".equals(field(IconText.class, "text", shown)))
                        textAd = (AdsFolderView) child;
                }
            }
            assertTrue("the text ad shows", textAd != null);
            assertTrue("the image ad shows as a push banner", imageAd != null);
        } finally {
            servers.stop();
        }
    }

    /** a private field of the program's view (the views offer no reader) */
    private static Object field(Class<?> c, String name, Object of) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
