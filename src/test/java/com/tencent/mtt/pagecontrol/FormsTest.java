package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.international.mtt.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.engine.webview.WebEditText;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.InputField;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.input.UrlInputWindow;
import com.tencent.mtt.ui.window.BrowserWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandInServer;

/**
 * Forms in the built-in engine, run from the start: pages come from an origin on loopback through
 * the stand-in page proxy, and the user taps the page's controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormsTest {

    /** Page path → markup the origin serves. */
    private final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    /** Last request the origin got for a path: "METHOD query|Content-Type|body". */
    private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
    private HttpServer origin;
    private StandInServer proxy;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                byte[] body = ex.getRequestBody().readAllBytes();
                seen.put(path, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
                        + ex.getRequestHeaders().getFirst("Content-Type") + "|" + new String(body, StandardCharsets.ISO_8859_1));
                String page = pages.get(path);
                byte[] out = (page == null ? "<html><body><p>done</p></body></html>" : page).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        origin.start();
        // the session server hands out this machine as the quick-login domain
        File data = Files.createTempDirectory("standin").toFile();
        Files.write(new File(data, "server.properties").toPath(), "conf.loginDomains=127.0.0.1\n".getBytes(StandardCharsets.UTF_8));
        proxy = StandInServer.start(0, data);
        activity = StartedBrowser.start();
        UserInfo user = AppEngine2.getInstance().getNetManager().getUserBase();
        Arrays.fill(user.guid, (byte) 7);
        UserInfo.serverUrls.clear();
        UserInfo.serverUrls.add(proxy.getBaseUrl());
        UserInfo.backupUrls.clear();
        AppEngine.getInstance().getSettings().setLoadImage(false);
    }

    @After
    public void stop() {
        proxy.stop();
        origin.stop(0);
    }

    @Test
    public void getFormSendsTheChosenValues() throws Exception {
        pages.put("/form.html", "<html><body><form action=\"/get\" method=\"get\">"
                + "<p><input type=\"text\" name=\"q\" value=\"hello\"/></p>"
                + "<p><input type=\"checkbox\" name=\"ok\" value=\"yes\"/></p>"
                + "<p><select name=\"color\"><option value=\"r\">Red</option><option value=\"g\">Green</option>"
                + "<option value=\"b\" selected=\"selected\">Blue</option></select></p>"
                + "<p><select name=\"size\"><option value=\"s\">Small</option><option value=\"m\">Medium</option></select></p>"
                + "<p><input type=\"submit\" value=\"Go\"/></p></form><p>end</p></body></html>");
        open("/form.html");
        BaseItem size = item(com.tencent.mtt.form.control.SelectItem.class, 1);
        assertEquals("Small", ((com.tencent.mtt.form.control.SelectItem) size).getSelectedText());
        tap(size);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(list).clickOnItem(1);
        tap(item(com.tencent.mtt.form.control.CheckBoxItem.class, 0));
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        String got = await("/get");
        assertEquals("GET q=hello&ok=yes&color=b&size=m", got.substring(0, got.indexOf('|')));
    }

    @Test
    public void postFormSendsTheChosenValues() throws Exception {
        pages.put("/form.html", "<html><body><form action=\"/post\" method=\"post\">"
                + "<p><input type=\"text\" name=\"q\" value=\"hi there\"/></p>"
                + "<p><input type=\"checkbox\" name=\"ok\" value=\"yes\" checked=\"checked\"/></p>"
                + "<p><select name=\"color\"><option value=\"r\">Red</option><option value=\"g\">Green</option></select></p>"
                + "<p><input type=\"submit\" value=\"Go\"/></p></form><p>end</p></body></html>");
        open("/form.html");
        tap(item(com.tencent.mtt.form.control.SelectItem.class, 0));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        tap(item(com.tencent.mtt.form.control.CheckBoxItem.class, 0));
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        assertEquals("POST null|application/x-www-form-urlencoded|q=hi+there&color=g", await("/post"));
    }

    @Test
    public void pickedFileIsUploadedAsMultipart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(activity.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "bytes of the picked file".getBytes(StandardCharsets.UTF_8));
        pages.put("/form.html", UPLOAD_FORM);
        open("/form.html");
        tap(item(com.tencent.mtt.form.control.FileInputItem.class, 0));
        chooseSource(0); // a picture from the gallery
        ShadowActivity.IntentForResult gallery = shadowOf(host()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(host()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        String[] got = await("/upload").split("\\|", 3);
        assertEquals("POST null", got[0]);
        assertEquals("multipart/form-data; boundary=7d92bf36e1196", got[1]);
        assertTrue(got[2], got[2].contains("name=\"title\"\r\n\r\nmine\r\n"));
        assertTrue(got[2], got[2].contains("name=\"file\";filename=\"note.txt\"\r\nContent-Type: text/plain\r\n\r\n"
                + "bytes of the picked file\r\n--7d92bf36e1196\r\n"));
    }

    @Test
    public void cameraSnapIsUploadedAsMultipart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pages.put("/form.html", UPLOAD_FORM);
        open("/form.html");
        tap(item(com.tencent.mtt.form.control.FileInputItem.class, 0));
        chooseSource(1); // the camera
        ShadowActivity.IntentForResult camera = shadowOf(host()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo where the browser asked
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        OutputStream os = new FileOutputStream(out.getPath());
        photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        os.close();
        shadowOf(host()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        frame();
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.use).performClick();
        frame();
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        String[] got = await("/upload").split("\\|", 3);
        assertEquals("multipart/form-data; boundary=7d92bf36e1196", got[1]);
        // the file the "use" step saved goes up whole
        String sent = new String(Files.readAllBytes(new File(out.getPath()).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(got[2], got[2].contains("name=\"file\";filename=\"" + out.getLastPathSegment()
                + "\"\r\nContent-Type: image/jpeg\r\n\r\n" + sent + "\r\n--7d92bf36e1196\r\n"));
    }

    @Test
    public void savedLoginIsFilledOnTheNextVisit() throws Exception {
        pages.put("/login.html", "<html><body><form action=\"/signin\" method=\"post\">"
                + "<p>User name: <input type=\"text\" name=\"username\"/></p>"
                + "<p>Password: <input type=\"password\" name=\"password\"/></p>"
                + "<p><input type=\"submit\" value=\"Login\"/></p></form><p>end</p></body></html>");
        open("/login.html");
        type(item(InputField.class, 0), "alice");
        type(item(InputField.class, 1), "secret");
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick(); // save it
        assertTrue(await("/signin").endsWith("|username=alice&password=secret"));

        open("/login.html");
        assertEquals("alice", ((InputField) item(InputField.class, 0)).getValue());
        assertEquals("secret", ((InputField) item(InputField.class, 1)).getValue());

        AppEngine.getInstance().getSettings().setSavePasswordMode(3); // never
        open("/login.html");
        assertEquals(null, ((InputField) item(InputField.class, 0)).getValue());
        assertEquals(null, ((InputField) item(InputField.class, 1)).getValue());
    }

    /** Taps a text field and types into the editor it opens. */
    private void type(BaseItem field, String text) {
        tap(field);
        WebEditText editor = null; // the one it opened is the last one
        for (int i = 0; i < view().getChildCount(); i++)
            if (view().getChildAt(i) instanceof WebEditText)
                editor = (WebEditText) view().getChildAt(i);
        editor.setText(text);
        frame();
    }

    @Test
    public void trustedPageShowsTheQuickLoginAndItsSubmitReachesTheOrigin() throws Exception {
        pages.put("/portal.html", "<html><body><p>Portal</p><mttlogin id=\"mttlogin\" loginurl=\"" + url("/login")
                + "\" loginkey=\"k1\"></mttlogin><p>end</p></body></html>");
        // the session check (as at start) against the stand-in hands out the trusted domains
        AppEngine2.getInstance().getNetManager().startVerify();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !AppEngine2.getInstance().getNetManager().getConfig().loginDomains.contains("127.0.0.1");)
            Thread.sleep(50);
        open("/portal.html");
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && count(InputField.class) < 2;) {
            frame();
            Thread.sleep(50);
        }
        type(item(InputField.class, 0), "bob");
        tap(item(com.tencent.mtt.form.control.ButtonItem.class, 0));
        assertEquals("POST null|application/x-www-form-urlencoded|username=bob&password=", await("/login"));
    }

    private static int count(Class<?> kind) {
        int n = 0;
        for (com.tencent.mtt.pagecontrol.TreeNode i = page().getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (kind.isInstance(i))
                n++;
        return n;
    }

    static final String UPLOAD_FORM = "<html><body><form action=\"/upload\" method=\"post\" enctype=\"multipart/form-data\">"
            + "<p><input type=\"text\" name=\"title\" value=\"mine\"/></p>"
            + "<p><input type=\"file\" name=\"file\"/></p>"
            + "<p><input type=\"submit\" value=\"Send\"/></p></form><p>end</p></body></html>";

    /** The activity the engine works in (the engine outlives a test's activity in this JVM). */
    private static Activity host() {
        return (Activity) AppEngine.getInstance().getCurrentContext();
    }

    /** Picks a row of the file source list (picture, camera, file) the file input opened. */
    private void chooseSource(int row) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        frame();
    }

    private static <T extends View> T find(View v, Class<T> kind) {
        if (kind.isInstance(v))
            return kind.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), kind);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Types the address and waits until the page from the origin is laid out. */
    private void open(String path) throws Exception {
        Bundle args = new Bundle();
        args.putInt("action", 101);
        UrlInputWindow input = (UrlInputWindow) AppEngine.getInstance().getWindowManager().openWindow(6, null, args);
        StartedBrowser.idle();
        BrowserPageController before = page();
        input.onInputSubmitted(url(path), null);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !(page() != before && loaded(path));) {
            frame();
            Thread.sleep(50);
        }
        assertTrue(path, page() != before && loaded(path));
        frame();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + origin.getAddress().getPort() + path;
    }

    private boolean loaded(String path) {
        BrowserPageController page = page();
        if (page == null || !url(path).equals(page.getUrl()) || page.getNodeTree() == null)
            return false;
        // every test page ends with the text "end"
        for (com.tencent.mtt.pagecontrol.TreeNode i = page.getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (i instanceof com.tencent.mtt.form.control.TextNode && "end".equals(((com.tencent.mtt.form.control.TextNode) i).text))
                return true;
        return false;
    }

    /** Waits for the origin to get a request for path. */
    private String await(String path) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && seen.get(path) == null;) {
            frame();
            Thread.sleep(50);
        }
        assertNotNull(path, seen.get(path));
        return seen.get(path);
    }

    /** The screen lays out and idles once. */
    private void frame() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static MttWebView view() {
        Object current = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        return current instanceof BrowserWindow ? ((BrowserWindow) current).getWebView() : null;
    }

    private static BrowserPageController page() {
        MttWebView view = view();
        return view == null ? null : view.getCurrentPage();
    }

    /** The n-th item of a kind in the current page's layout. */
    private static BaseItem item(Class<?> kind, int n) {
        for (com.tencent.mtt.pagecontrol.TreeNode i = page().getNodeTree().getRootBox(); i != null; i = i.getNext())
            if (kind.isInstance(i) && n-- == 0)
                return (BaseItem) i;
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** A finger goes down on the item and up again. */
    private void tap(BaseItem item) {
        MttWebView view = view();
        Frame f = item.getBoundsCopy();
        float x = f.getLeft() + f.getWidth() / 2f;
        float y = f.getTop() + f.getHeight() / 2f + page().getScrollOffset();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }
}
