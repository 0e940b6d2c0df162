/*
 * Drives Save to Evernote end to end in a started browser while the session is signed out. A small
 * PNG is written to the download folder, window kind 15 is opened and its FileExplorerView is
 * found, and the image's long-press menu item for Evernote is clicked. The current window then
 * shows the sign-in page. Handing its WebViewClient a finished load of the callback address, with
 * that page's oauth_token, signs the session in and stores the auth setting. The note dialog is
 * laid out at 320 by 470 and its OK is clicked, then the session's private notes list is polled
 * for the upload.
 */
package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.AdapterView;

import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.type.Note;
import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.download.FileExplorerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Save to Evernote from the file explorer, not signed in: the sign-in page opens in a window, the
 * service's callback is caught, the session signs in and the note window uploads the image.
 */
@RunWith(RobolectricTestRunner.class)
public class EvernoteSignInTest {

    @Test
    public void signInFromTheFileExplorerCompletesAndTheNoteHoldsTheImage() throws Exception {
        MainActivity activity = StartedBrowser.start();
        File image = new File(StoragePaths.getDownloadDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 4 bitmap is enough, since only the length of its PNG bytes is compared with
            // the uploaded resource's data size at the end.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        MttFunctionWindow downloads = (MttFunctionWindow) wm.openWindow(15, null, null);
        StartedBrowser.idle();
        FileExplorerView explorer = StartedBrowser.find(downloads.getWindow().getDecorView(), FileExplorerView.class);
        AdapterView<?> files = StartedBrowser.find(explorer, AdapterView.class);
        // The explorer's items are compared with the written File, and the scan stops at its
        // position; if the file is not listed, the index runs past the end and getItemAtPosition
        // fails.
        int position = 0;
        while (!image.equals(files.getItemAtPosition(position)))
            position++;
        // The adapter builds the row view so the long-click handler gets a real child, and the
        // position is passed as both position and id.
        explorer.onItemLongClick(files, files.getAdapter().getView(position, null, files), position, position);
        StartedBrowser.menuItem(activity.getString(R.string.center_pop_menu_save_evernote)).performClick();
        StartedBrowser.idle();

        EvernoteSession session = AppEngine.getInstance().getEvernoteSession();
        assertFalse(session.isLoggedIn());
        BrowserWindow signIn = (BrowserWindow) wm.getCurrentWindow();
        // The token is read from the sign-in page's own address, so the callback below answers the
        // same request the session made.
        String token = Uri.parse(signIn.getUrl()).getQueryParameter("oauth_token");
        // the service's page redirects the signed-in user to the client's callback
        WebView page = StartedBrowser.find(signIn, WebView.class);
        // The client's onPageFinished is handed the callback address directly, as if the redirect
        // had loaded, with the verifier v42 and the token read above.
        shadowOf(page).getWebViewClient().onPageFinished(page,
                "en-samplebrowser://callback?oauth_token=" + token + "&oauth_verifier=v42");
        StartedBrowser.idle();

        assertTrue(session.isLoggedIn());
        // The stored setting must begin with the session's token followed by "@"; what comes after
        // it is not checked.
        assertTrue(AppEngine.getInstance().getSettings().getEvernoteAuth().startsWith(session.getAuthToken() + "@"));
        EditEvernoteWindow note = (EditEvernoteWindow) ShadowDialog.getLatestDialog();
        View root = note.getWindow().getDecorView();
        // Measuring at exactly 320 by 470 pixels gives the dialog a fixed small screen, and the
        // loop below requires OK and Cancel each to have width and to end within 320.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        for (int id : new int[] { R.id.ok, R.id.cancel }) {
            View button = root.findViewById(id);
            assertTrue(button.getWidth() > 0 && button.getRight() <= 320);
        }
        ((Button) root.findViewById(R.id.ok)).performClick();
        // The note is not in the list right after the click, so the private notes field is read by
        // reflection and polled up to 200 times, 50 ms apart, about 10 seconds in all.
        Field kept = EvernoteSession.class.getDeclaredField("notes");
        kept.setAccessible(true);
        List<Note> notes = (List<Note>) kept.get(session);
        for (int i = 0; i < 200 && notes.isEmpty(); i++)
            Thread.sleep(50);
        assertEquals(1, notes.size());
        // The first resource's data size must equal the file's length on disk, which shows the
        // whole image was attached.
        assertEquals(image.length(), notes.get(0).getResources().get(0).getData().getSize());
    }

}
