/*
 * Shows a confirmation window for one pending download: the file name, its size, and a tip that
 * follows the browser's safe setting. Callers fill it through the setters for name, size, download
 * info, auto-download flag and callback. Those values sit in package-private fields next to the
 * views. Clicks from OK, Cancel, the safe-setting link and the safe-info title all go to one
 * ActionClickListener built with this dialog. While the window is started, a broadcast receiver
 * for "action_update_security_info" is registered on the application context, and on stop it is
 * removed again.
 */
package com.tencent.mtt.ui.download;

import MTT.SoftAnalyseInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.window.MttFunctionWindow;
import com.tencent.mtt.ui.window.MttWindowEventListener;

public class DownloadConfirmDialog extends MttFunctionWindow
implements MttWindowEventListener {

    private Context context;

    /**
     * Both start as empty strings, so they hold "" rather than null until a setter runs.
     */
    private String fileName = "";
    private String fileSize = "";

    EditText fileNameView;
    private TextView fileSizeView;

    private Button okButton;
    private Button cancelButton;

    private TextView safeTipsView;
    private TextView safeSettingView;
    private ImageView dotLineView;
    private ImageView safeIconView;
    private RelativeLayout safeAdviceLayout;
    private TextView safeAdviceView;

    private RelativeLayout safeNoteLayout;
    TextView safeNoteView;
    private TextView safeInfoTitleView;

    ImageView safeDispIconView;
    private ScrollView scrollView;

    private ActionClickListener clickListener;

    /**
     * These fields are package-private, so other classes in this package can read and set them
     * directly; the setters below only store them and change no view.
     */
    com.tencent.mtt.engine.downloadmanager.DownloadInfo downloadInfo;
    boolean autoDownload;

    com.tencent.mtt.engine.downloadmanager.DownloadAction downloadCallback;

    byte mode;

    boolean hasSafeTip = false;

    private boolean shown = false;


    @Override
    public void onInit() {
    }

    @Override
    public void onWindowStopped(int type, Bundle param) {
    }

    @Override
    public void onWindowClosed(int snapShotId) {

    }

    public DownloadConfirmDialog(Context context) {
        super(context);
        applyDialogAnimation();
        this.context = context;

        // Keeps the soft keyboard hidden when the window opens.
        this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.windowId = 16;

        clickListener = new ActionClickListener(this);

        // The layout must be set before any findViewById below, or those lookups return null.
        this.setContentView(R.layout.downloadconfirmdialog);

        fileNameView = (EditText)this.findViewById(R.id.etFilename);
        // The name field starts with no focus at all, so the keyboard cannot open on it; its touch
        // and focus handling are passed to helper objects that get this dialog.
        fileNameView.setFocusable(false);
        fileNameView.setFocusableInTouchMode(false);

        fileNameView.setOnTouchListener(new FocusTouchListener(this));
        fileNameView.setOnFocusChangeListener(new FileNameFocusListener(this));

        fileSizeView = (TextView)this.findViewById(R.id.tvFileSize);

        okButton = (Button)this.findViewById(R.id.btnOk);
        cancelButton = (Button)this.findViewById(R.id.btnCancel);

        // OK, Cancel, the safe-setting link and the safe-info title share the one
        // ActionClickListener made above.
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        safeTipsView = (TextView)this.findViewById(R.id.tvSafeTips);
        safeSettingView = (TextView)this.findViewById(R.id.tvSafeSetting);

        safeSettingView.setOnClickListener(clickListener);

        dotLineView = (ImageView)this.findViewById(R.id.ivDotline);

        safeTipsView = (TextView)this.findViewById(R.id.tvSafeTips);
        // Picks the on or off tip from the setting as read at construction; updateSecurityInfo
        // makes the same choice again later.
        if (AppEngine.getInstance().getSettings().isSafeSettingOn() == true)
            safeTipsView.setText(this.context.getString(R.string.download_confirm_safesetting_on_tips));
        else
            safeTipsView.setText(this.context.getString(R.string.download_confirm_safesetting_off_tips));

        safeIconView = (ImageView)this.findViewById(R.id.ivSafeIcon);


        safeAdviceLayout = (RelativeLayout)this.findViewById(R.id.rlSafeAdvice);
        safeAdviceView = (TextView)this.findViewById(R.id.tvSafeAdvice);

        safeNoteLayout = (RelativeLayout)this.findViewById(R.id.rlSafeNote);
        safeNoteView = (TextView)this.findViewById(R.id.tvSafeNote);

        safeInfoTitleView = (TextView)this.findViewById(R.id.tvSafeInfoTitle);
        safeInfoTitleView.setOnClickListener(clickListener);

        this.safeDispIconView = (ImageView)this.findViewById(R.id.ivSafeDispIcon);

        scrollView = (ScrollView)this.findViewById(R.id.scrollView);
        scrollView.setVerticalFadingEdgeEnabled(false);

        // The dotted line, the advice block and the note start hidden.
        hideSafeViews();
    }

    /**
     * The safe setting may have changed while the dialog was open (its link opens the settings):
     * the tip follows the setting as it stands now.
     */
    void updateSecurityInfo() {
        if (AppEngine.getInstance().getSettings().isSafeSettingOn())
            safeTipsView.setText(this.context.getString(R.string.download_confirm_safesetting_on_tips));
        else
            safeTipsView.setText(this.context.getString(R.string.download_confirm_safesetting_off_tips));
    }

    /**
     * Replaces the tip text outright; a later updateSecurityInfo call writes the setting-based
     * text over it.
     */
    public void setSafeTips(String safeTips) {
        safeTipsView.setText(safeTips);
    }

    /**
     * The text is set even when it is empty; null or "" hides the field and sets fileNameHidden,
     * any other name shows it and clears the flag.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        fileNameView.setText(this.fileName);

        if (TextUtils.isEmpty(fileName)) {
            fileNameView.setVisibility(View.GONE);
            fileNameHidden = true;
        } else {
            fileNameView.setVisibility(View.VISIBLE);
            fileNameHidden = false;
        }
    }

    /**
     * Hides the size when it reads "0B" or the localized unknown string, in any letter case, so
     * "0b" is hidden too while "1.2MB" is shown. A null size matches neither check and leaves the
     * view visible and empty.
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
        fileSizeView.setText(this.fileSize);

        String unknownStr = AppEngine.getInstance().getContext().getString(R.string.unknown);

        if (!"0B".equalsIgnoreCase(fileSize) && !unknownStr.equalsIgnoreCase(fileSize))
            fileSizeView.setVisibility(View.VISIBLE);
        else {
            fileSizeView.setVisibility(View.GONE);
        }
    }

    public void setDownloadInfo(com.tencent.mtt.engine.downloadmanager.DownloadInfo info) {
        this.downloadInfo = info;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setDownloadCallback(com.tencent.mtt.engine.downloadmanager.DownloadAction callback) {
        this.downloadCallback = callback;
    }

    @Override
    public void onRefresh() {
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
    public void setToolBar(ToolBar toolBar) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setScreenSize(int w, int h) {
        super.setScreenSize(w, h);
    }

    public void readScreenSize() {

    }

    /**
     * Hides the note view as well as its layout, so showing rlSafeNote again alone would still
     * leave the note text gone. The tips text and the safe icon are not touched.
     */
    public void hideSafeViews() {
        dotLineView.setVisibility(View.GONE);
        safeAdviceLayout.setVisibility(View.GONE);
        safeNoteLayout.setVisibility(View.GONE);
        safeNoteView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Built once with the dialog; onStart registers it and onStop unregisters it, so each start
     * must be paired with a stop, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private BroadcastReceiver securityReceiver = new SecurityInfoReceiver(this);

    @Override
    protected void onStart()
    {
        super.onStart();

        IntentFilter securityFilter = new IntentFilter();
        // Only this one action reaches the receiver.
        securityFilter.addAction("action_update_security_info");

        // Registered on the application context rather than the dialog's own, so the unregister in
        // onStop must use that same context.
        if (securityReceiver != null)
            AppEngine.getInstance().getContext().registerReceiver(securityReceiver, securityFilter);
    }

    @Override
    protected void onStop()
    {
        if (securityReceiver != null)
            AppEngine.getInstance().getContext().unregisterReceiver(securityReceiver);
        // The receiver is removed before the inherited stop work runs.
        super.onStop();
    }

    private SoftAnalyseInfo safeInfo = null;

    /**
     * Set when the file name is empty and its field is hidden.
     */
    boolean fileNameHidden = false;

}
