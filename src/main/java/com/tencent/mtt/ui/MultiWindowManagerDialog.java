package com.tencent.mtt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.MultiWindowManagerView;

/**
 * The dialog of the older multi-window manager (MultiWindowManagerView): the display's width, and
 * its height less the status bar unless the browser is full screen with the bar hidden. It slides
 * the manager in when shown; dismissing it (Back, or a button of the manager's toolbar) slides the
 * manager out first.
 */
public class MultiWindowManagerDialog extends Dialog
{
    private final MultiWindowManagerView view;

    public MultiWindowManagerDialog(Context context)
    {
        super(context, R.style.MttFuncWindowTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        view = new MultiWindowManagerView(context, this, display.getWidth(), display.getHeight() - statusBarHeight());
        setContentView(view);
    }

    private static int statusBarHeight()
    {
        return AppEngine.getInstance().getSettings().isFullScreen()
                && !AppEngine.getInstance().getSettings().isStatusBarShown() ? 0 : com.tencent.mtt.ui.window.WindowManager.statusBarHeight;
    }

    @Override
    public void show()
    {
        super.show();
        view.showWithAnimation(true);
    }

    /** The display is now width x height (the status bar included). */
    public void resize(int width, int height)
    {
        getWindow().setLayout(width, height - statusBarHeight());
        view.onResize(width, height);
    }

    @Override
    public void dismiss()
    {
        view.hideAnimated();
    }

    /** Closes the dialog at once (the manager calls it when its slide-out ends). */
    public void closeDialog()
    {
        super.dismiss();
    }
}
