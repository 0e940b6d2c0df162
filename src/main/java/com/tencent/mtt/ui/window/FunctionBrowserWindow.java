/*
 * Hosts a full BrowserWindow inside a function-window dialog with id 17. The dialog builds the
 * browser's own title bar and toolbar and wires them to it. Back closes the dialog through the
 * window manager by its id. Stop and release both call onResume2 on the browser first, and release
 * then hands off to super.
 */
package com.tencent.mtt.ui.window;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.LightToolBar;
import com.tencent.mtt.ui.ToolBar;

public class FunctionBrowserWindow extends MttFunctionWindow implements DialogInterface.OnKeyListener
{
    
    private BrowserWindow browserWindow;
    
    public FunctionBrowserWindow(Context con)
    {
        super(con);
        this.setupBrowser(con);
    }
    
    private void setupBrowser(Context con)
    {
        windowId = 17;
        this.applyDialogAnimation();
        this.setOnKeyListener(this);
        // The browser view fills the dialog and is built with no extra argument beyond mode 1.
        BrowserWindow mainView = new BrowserWindow(con, null, (byte) 1);
        mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        BrowserTitleBar mTitleBar = new BrowserTitleBar(con);
        // The two fixed ids are Integer.MAX_VALUE minus 3 and minus 2, distinct from each other.
        mTitleBar.setId(2147483644);
        mainView.setTitleBar(mTitleBar);
        mTitleBar.setWindow(mainView);
        ToolBar mToolBar = new ToolBar(con);
        mToolBar.setId(2147483645);
        mainView.setToolBar(mToolBar);
        // The toolbar points at this dialog, while the title bar points at the browser view.
        mToolBar.setCurrentWindow((MttWindow) this);
        setContentView(mainView);
        LightToolBar mLightToolBar = mainView.getLightToolBar();
        // The browser may have no light toolbar, so it is wired only when one exists.
        if (mLightToolBar != null)
        {
            mLightToolBar.setWindow(this);
        }
        // Kept for onStop and onRelease, which call into it.
        browserWindow = mainView;
    }

    @Override
    public void onInit()
    {
        
    }
    
    @Override
    public void setTitleBar(BrowserTitleBar titleBar)
    {
        
    }
    
    @Override
    public void setToolBar(ToolBar toolBar)
    {
        
    }
    
    @Override
    public void onRefresh()
    {
        
    }
    
    
    @Override
    public void onDestroy()
    {
        
    }
    
    @Override
    public void onLoad()
    {
        
    }
    
    @Override
    public void onStop()
    {
        this.browserWindow.onResume2();
    }
    
    @Override
    public void onRelease()
    {
        // The browser is resumed and released before the base class releases the dialog.
        this.browserWindow.onResume2();
        this.browserWindow.onRelease();
        super.onRelease();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean ret = false;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        { 
            // Every Back event closes the window by this dialog's own id; other keys return false
            // for default handling.
            AppEngine.getInstance().getWindowManager().closeWindow(getMttWindowId());
            ret = true;
        } break;
        
        default: break;
        }
        return ret;
    }

}
