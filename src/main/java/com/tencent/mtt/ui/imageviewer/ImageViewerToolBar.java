/*
 * Inflates the image viewer's bottom bar with back, share and save buttons and forwards their
 * clicks to the dialog set through setDialog. Share and save start disabled. Each enable change
 * and each refreshAlpha call dims the buttons from the theme's night_alpha, with disabled ones at
 * a third of it.
 */
package com.tencent.mtt.ui.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

public class ImageViewerToolBar extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private ImageView shareButton;
    private ImageView saveButton;
    private ImageView backButton;
    private Dialog dialog;
    private int themeRes;

    public ImageViewerToolBar (Context context) {
        this(context, null);
    }

    public ImageViewerToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.image_viewer_controlbar, this);

        Resources res = getResources();
        int toolbarHeight = res
                .getDimensionPixelSize(R.dimen.toolbar_height);
        // Fixes the bar to the full parent width and the toolbar_height dimension.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, toolbarHeight);
        setLayoutParams(params);
        setBackgroundResource(R.drawable.image_viewer_toolbar);
        setGravity(Gravity.CENTER_VERTICAL);

        this.shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        // Share and save stay disabled until the owner enables them, so they start dimmed.
        setShareEnabled(false);

        this.saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        setSaveEnabled(false);

        this.backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        themeRes = R.style.BrowserThemeNight;

        refreshAlpha();
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setShareEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
        applyAlpha(shareButton);
    }

    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        applyAlpha(saveButton);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.back :
            close();
            break;
        case R.id.share :
            share();
            break;
        case R.id.save :
            save();
            break;
        default:
        }
    }

    private void share() {
        // Does nothing unless the dialog is an ImageViewerDialog.
        if (dialog != null && dialog instanceof ImageViewerDialog) {
            ((ImageViewerDialog)dialog).shareImage();
        }
    }
    private void save() {
        // The save button calls updateOrientation on the dialog, and only when it is an
        // ImageViewerDialog.
        if (dialog != null && dialog instanceof ImageViewerDialog) {
        	((ImageViewerDialog)dialog).updateOrientation();
        }
    }

    private void close() {
        // Back dismisses whatever dialog was set; with none set the click does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        int w = view.getWidth();
        int h = view.getHeight();
        // The bounds are strict, so a point exactly on an edge counts as outside and clears the
        // pressed state.
        if ( x > 0 && x < w && y > 0 && y < h ) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                view.setPressed(true);
            }
        } else {
            view.setPressed(false);
        }
        // Returning false leaves the event to the view's own handling, such as its click listener.
        return false;
    }

    public void refreshAlpha() {
        applyAlpha(shareButton);
        applyAlpha(saveButton);
        applyAlpha(backButton);
    }

    /**
     * Reads night_alpha on every call and divides it by 3 for a disabled button: 1.0 gives 255
     * when enabled and round(85.0) = 85 when disabled.
     */
    private void applyAlpha(ImageView button) {
        TypedValue tv = new TypedValue();
        Context context = AppEngine.getInstance().getContext();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.night_alpha, tv, true);
        float alpha = tv.getFloat();
        if (!button.isEnabled()) {
            alpha /= 3;
        }
        button.setAlpha( Math.round(alpha * 255) );
    }

}
