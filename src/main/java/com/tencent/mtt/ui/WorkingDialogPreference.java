/*
 * A dialog preference whose positive and negative buttons each carry a dismiss setting. On a
 * button click, it writes that setting into the dialog's private showing flag before the base
 * handler runs, so false suppresses the dismissal that follows. It then forwards the click to any
 * extra listener. A back-key listener sets the flag to true so back still closes the dialog, and a
 * custom view, when present, replaces the inflated content.
 */
package com.tencent.mtt.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * {@link DialogPreference} that allows you to keep the dialog from closing on a button click.
 */
public class WorkingDialogPreference extends DialogPreference {

    /**
     * Whether to dismiss the dialog when the positive button is pressed.
     */
    private boolean dismissOnPositive = true;
    /**
     * Whether to dismiss the dialog when the negative button is pressed.
     */
    private boolean dismissOnNegative = true;

    private View customView;

    private DialogInterface.OnClickListener positiveListener, negativeListener;

    private DialogInterface.OnKeyListener keyListener = new PreferenceKeyListener(this);

    public WorkingDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkingDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateDialogView() {
        View view;
        if (customView != null) {
            // A view can have only one parent, so a reused custom view is detached from its
            // previous container before being returned.
            ViewGroup parent = (ViewGroup) customView.getParent();
            if (parent != null) {
                parent.removeView(customView);
            }
            view = customView;
        } else {
            view = super.onCreateDialogView();
        }
        return view;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Attaches the back-key listener to each dialog built for this preference.
        builder.setOnKeyListener(keyListener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                setDialogShowing(dialog, dismissOnPositive);
                super.onClick(dialog, which);
                if (positiveListener != null)
                    positiveListener.onClick(dialog, which);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                setDialogShowing(dialog, dismissOnNegative);
                super.onClick(dialog, which);
                if (negativeListener != null)
                    negativeListener.onClick(dialog, which);
                break;
            default:
                // Other buttons leave the showing flag untouched and get only the base handling.
                super.onClick(dialog, which);
                break;
        }
    }

    // Dialog only dismisses while its private mShowing flag is set
    final void setDialogShowing(Object dialog, boolean value) {
        // Any reflection failure is swallowed, which leaves the dialog's normal dismiss behaviour
        // in place.
        try {
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.setBoolean(dialog, value);
        } catch (Exception e) { /* ignored */}
    }
}
