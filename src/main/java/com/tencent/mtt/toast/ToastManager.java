/*
 * Shows toasts through one shared Toast. The constructor creates that toast with bottom gravity,
 * offset by the toolbar height, and keeps it and its default view in static fields. The static
 * show methods get the manager from AppEngine, adjust the shared toast's gravity and view, and
 * post a message to the manager's ToastHandler. The handler later calls the matching Now method on
 * its own thread. Because the toast is shared and reused, a new request changes any toast still
 * showing, and building a second manager replaces the shared toast.
 */
package com.tencent.mtt.toast;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

/**
 * Toast信息显示.
 */
public class ToastManager {
    private Context context;

    public ToastHandler handler;
    private static Toast toast;
    private static View toastView;

    public ToastManager(Context ctx) {
        this.context = ctx;
        this.handler = new ToastHandler(this);
        // Callers reach the statics only through a constructed manager, so toast is set before any
        // static method uses it.
        toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0,
                ctx.getResources().getDimensionPixelSize(R.dimen.toolbar_height));
        toastView = toast.getView();
    }

    public static void showResource(int resid, int duration) {
        ToastManager tm = AppEngine.getInstance().getToastManager();
        if (tm != null) {
            // Puts back the bottom position and the default view, undoing an earlier showCentered
            // or showViewNow.
            resetPosition();
            Message msg = tm.handler.obtainMessage(1);
            msg.arg1 = resid;
            msg.arg2 = duration;
            msg.sendToTarget();
        }
    }

    public static void showCentered(int resid, int duration) {
        ToastManager tm = AppEngine.getInstance().getToastManager();
        if (tm != null) {
            // Centered gravity stays until the next showResource or showText resets it.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            Message msg = tm.handler.obtainMessage(1);
            msg.arg1 = resid;
            msg.arg2 = duration;
            msg.sendToTarget();
        }
    }

    private static void resetPosition() {
        ToastManager tm = AppEngine.getInstance().getToastManager();
        if (tm != null) {
            toast.setGravity(Gravity.BOTTOM, 0,
                    tm.context.getResources().getDimensionPixelSize(R.dimen.toolbar_height));
            toast.setView(toastView);
        }
    }

    public static void showText(String text, int duration) {
        ToastManager tm = AppEngine.getInstance().getToastManager();
        if (tm != null) {
            resetPosition();
            Message msg = tm.handler.obtainMessage(2);
            msg.obj = text;
            msg.arg2 = duration;
            msg.sendToTarget();
        }
    }

    final void showResourceNow(int resid, int duration) {
        try {
            // Exceptions are caught here, so a bad resource id is only logged; showTextNow and
            // showViewNow catch nothing.
            toast.setText(resid);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void showTextNow(String text, int duration) {
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }


    /**
     * Replaces the shared view, and the next resetPosition restores the default one; no static
     * method here posts code 3.
     */
    void showViewNow(View view, int duration) {
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }


}
