/*
 * Dialog-style window that composes an Evernote note from the text, title, image path and URL
 * passed in its arguments, then hands the finished note to a NoteUploadTask. The constructor wires
 * the sign-out, OK and cancel views to one shared click listener and sizes the two buttons;
 * setScreenSize resizes them when the screen changes. onStart fills the edit fields from the
 * arguments. saveNote reads the edited fields, builds ENML with toEnmlContent and escapeXml, and
 * then closes through closeWindow, which removes window id 21 and clears the static isShowing
 * flag.
 */
package com.tencent.mtt.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.client.conn.mobile.FileData;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.util.EDAMUtil;
import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.CustomEditText;
import com.tencent.mtt.ui.ToolBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class EditEvernoteWindow extends MttFunctionWindow {
    private Context context;
    private int     marginShort;
    private int     marginLong;
    private TextView titleView; 
    private String  userName;
    private EvernoteClickListener clickListener;
    private CustomEditText contentEdit;
    private CustomEditText titleEdit;
    TextView     signOutView; 
    Button       okButton;
    Button       cancelButton;
    private String imagePath;
    private String url;
    private String title2;
    /**
     * Static, so it reflects the last instance created: set true in the constructor and false when
     * the window is dismissed or closed.
     */
    public static boolean isShowing = false;
    
    public EditEvernoteWindow(Context context) {
        super(context);
        applyDialogAnimation();
        // Must match the id 21 that closeWindow passes to removeWindow.
        windowId = 21;
        clickListener = new EvernoteClickListener(this);
        this.context = context;
        setContentView(R.layout.edit_evernote);
        isShowing = true;
        
        // Forces the root layout to fill the dialog instead of wrapping its content.
        View parent = findViewById(R.id.editevernoteparent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)parent.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.FILL_PARENT;
        params.height = RelativeLayout.LayoutParams.FILL_PARENT;
        parent.setLayoutParams(params);
        
        marginLong = context.getResources().getDimensionPixelSize(R.dimen.button_margin_long);
        marginShort = context.getResources().getDimensionPixelSize(R.dimen.button_margin_short);
        titleView = (TextView)findViewById(R.id.titleName);
        signOutView = (TextView)findViewById(R.id.signOut);
        signOutView.setOnClickListener(clickListener);
        WindowManager manager = AppEngine.getInstance().getWindowManager();
        okButton = (Button)findViewById(R.id.ok);
        okButton.setOnClickListener(clickListener);
        cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(clickListener);
        // Each button gets half the screen width less both margins, e.g. a 480 px screen with
        // margins 20 and 10 gives 240 − 30 = 210 px per button.
        int width = manager.getScreenWidth() / 2 - (marginLong + marginShort);
        okButton.setWidth(width);
        cancelButton.setWidth(width);
        
        contentEdit = (CustomEditText)findViewById(R.id.editContent);
        titleEdit = (CustomEditText)findViewById(R.id.editTitle);
        userName = AppEngine.getInstance().getSettings().getEvernoteUserName();
        // Without a stored user name, the layout's own title text stays.
        if (!StringUtils.isEmpty(userName))
            titleView.setText(userName + "'s Evernote");
    }
   
    @Override
    protected void onStart() {
        super.onStart();
        // Arguments may be absent, and the fields then keep what the layout gave them.
        if (arguments != null) {
            String content = arguments.getString("Data");
            if (!StringUtils.isEmpty(content))
                contentEdit.setText(content);
            
            imagePath = arguments.getString("Image");
            title2 = arguments.getString("Title");
            if (!StringUtils.isEmpty(title2))
                titleEdit.setText(title2);
            else {
                // With no title supplied, the title defaults to the content with newlines removed
                // and cut to 30 characters; "Hi\nthere" becomes "Hithere", while a 50-character
                // body keeps only characters 0 to 29.
                if (!StringUtils.isEmpty(content)) {
                    String cut = content.replace("\n", "");
                    if (cut.length() < 30) 
                        titleEdit.setText(cut);
                    else
                        titleEdit.setText(cut.substring(0, 30));
                }
            }
            // Kept for saveNote, which appends it as a link when it is not empty.
            url = arguments.getString("URL");
        }
    }
    
    @Override
    public void onInit() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setTitleBar(BrowserTitleBar titleBar) {
    }

    @Override
    public void setToolBar(ToolBar toolbar) {
    }

    @Override
    public void onRefresh() {
    }
    
    @Override
    public void setScreenSize(int w, int h) {
        super.setScreenSize(w, h);
        // Recomputed from the new width w with the same half-minus-margins rule as the
        // constructor.
        int width = w / 2 - (marginLong + marginShort);
        okButton.setWidth(width);
        cancelButton.setWidth(width);
        
        okButton.invalidate();
        getWindow().getDecorView().invalidate();
    }
    
    @Override
    public void dismiss() {
        // Dismissing also removes the window from the window manager and clears isShowing, so the
        // two stay in step.
        super.dismiss();
        closeWindow();
        isShowing = false;
    }
      
    public boolean closeWindow() {
        AppEngine.getInstance().getWindowManager().removeWindow(21);
        isShowing = false;
        return true;
    }
    
    /**
     * Escapes the text, then wraps each newline-ended line in its own div, using <br /> for an
     * empty line so blank lines survive; the text after the last newline gets a final div, and the
     * result ends with <br />. For "a\n\nb" the result is <div>a</div><div><br
     * /></div><div>b</div><br />.
     */
    public String toEnmlContent(String tmp) {
        String noteBody = "";
        // & must be replaced first, or the ampersands of the entities added next would be escaped
        // a second time.
        String content = tmp.replaceAll("&", "&amp;");
        content = content.replaceAll("<", "&lt;");
        content = content.replaceAll(">", "&gt;");
        content = content.replaceAll("'", "&apos;");
      
        while (content.indexOf("\n") != -1) {
          noteBody += "<div>";
          String paragraph = content.substring(0, content.indexOf("\n"));
          if (!StringUtils.isEmpty(paragraph))
              noteBody += paragraph;
          else
              noteBody += "<br />";
          
          noteBody += "</div>";
          content = content.substring(content.indexOf("\n") + 1, content.length());
        }
        noteBody += "<div>";
        noteBody += content;
        noteBody += "</div>";
        noteBody += "<br />";
        return noteBody;
    }
    
    private static String escapeXml(String text) {
        // Same escaping as toEnmlContent without the div wrapping; it is used for the URL inside a
        // single-quoted href, which is why the apostrophe is escaped.
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;");
    }
    
    /**
     * Creates an Evernote note based on the text that the user entered
     */
    final void saveNote() {
        String content = contentEdit.getText().toString();
        String title = titleEdit.getText().toString();
        // We require a non-blank title
        if (StringUtils.isEmpty(title)) {
            // Returns without closing, so the user can add a title and press OK again.
            ToastManager.showText(StringUtils.getString(R.string.evernote_title_is_null), Toast.LENGTH_LONG);
            return;
        }
        
        EvernoteSession session = AppEngine.getInstance().getEvernoteSession();
        if (session.isLoggedIn()) {
            try {
                Resource resource = new Resource();
                Note note = new Note();
                String content2 = null;
                
                if (!StringUtils.isEmpty(imagePath)) {
                    // The file is read once to hash it, and FileData keeps that hash together with
                    // the File.
                    final InputStream in = new BufferedInputStream(new FileInputStream(imagePath));
                    final FileData data = new FileData(EDAMUtil.hash(
                            in), new File(imagePath));
                    in.close();
                    
                    String mime = StoragePaths.getMimeType(imagePath).toString();
                    resource.setData(data);
                    resource.setMime(mime);
                    
                    // Create an Evernote note
                    note.setTitle(title + "(from " + context.getString(R.string.app_name) + ")");
                    note.addToResources(resource);
                    content2 = toEnmlContent(content);
                    // The en-media element refers to the attached resource by the hex form of the
                    // same body hash held in its FileData; in this branch the link is followed by
                    // <br />, so the image starts on a new line.
                    content2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                            + "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
                            + "<en-note>" + (StringUtils.isEmpty(url) ? content2 : content2 + "<a href='" + escapeXml(url) + "'>" + escapeXml(url) + "</a><br />")
                            + "<en-media type=\"" + mime
                            + "\" hash=\"" + EDAMUtil.bytesToHex(resource.getData().getBodyHash())
                            + "\"/></en-note>";  
                } else {
                    note.setTitle(title + "(from " + context.getString(R.string.app_name) + ")");
                    content2 = toEnmlContent(content);
                    content2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                            + "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
                            + "<en-note>"
                            + (StringUtils.isEmpty(url) ? content2 : content2 + "<a href='" + escapeXml(url) + "'>" + escapeXml(url) + "</a>") + "</en-note>";   
                }
                note.setContent(content2);
                
                // Attempt to create note in Evernote account
                NoteUploadTask noteUploadTask = new NoteUploadTask(this, session, note);
                // The task gets this window along with the session and the note; any failure while
                // building the note falls to the catch below instead.
                noteUploadTask.start();
            } catch (Throwable e) {
                ToastManager.showText(StringUtils.getString(R.string.err_creating_note), Toast.LENGTH_LONG);
            }
        } else {
            // Without a logged-in session the note is not built at all.
            ToastManager.showText(StringUtils.getString(R.string.err_creating_note), Toast.LENGTH_LONG);
        }
        // Reached after success, failure or no session alike, so only the empty-title case keeps
        // the window open.
        closeWindow();
    }
}
