package com.tencent.mtt.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.mtt.ui.ToolBar;

/**
 * Base view for browser windows. Every lifecycle and navigation hook defaults to a no-op or false.
 */
public abstract class MttBrowserWindow extends RelativeLayout implements MttWindow
{
    /**
     * Shared counter. Each constructed window takes the next value, so the first gets 101 and the
     * second 102.
     */
    public static int nextWindowId = 101;
    
    public int windowId = -1;
    public String title = "";
    public int width = 0;
    public int height = 0;
    
    public MttBrowserWindow(Context con)
    {
        this(con, null);
    }

    public MttBrowserWindow(Context con, AttributeSet attrs)
    {
        super(con, attrs);
        windowId = MttBrowserWindow.nextWindowId++;
        
        // Starts with the default display's size. setScreenSize replaces it later.
        android.view.WindowManager manager = (android.view.WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight();
    }
    
    @Override
    public int getMttWindowId()
    {
        return windowId;
    }

    @Override
    public void setScreenSize(int width,int height)
    {
        this.width = width;
        this.height = height;
    }
    
    @Override
    public void onRelease()
    {
        
    }

    @Override
    public int getScreenHeight()
    {
        return height;
    }
    
    @Override
    public int getScreenWidth()
    {
        return width;
    }
    
    @Override
    public void onInit()
    {
    }
    
    public void onHide2()
    {
    }
    
    @Override
    public void setVisibilityState(boolean state, boolean anim)
    {
    }
    
    public void onResume2()
    {
    }

    public void reload()
    {
	
    }

    public boolean canGoBack()
    {
	// Subclasses that support history must override this. By default nothing can go back or
	// forward.
	return false;
    }

    public boolean canGoForward()
    {
	return false;
    }

    public void pause()
    {
    }

    public void stop()
    {
    }

    public void forward()
    {
    }

    /** Steps back through the page history: pause() in this version. */
    public void goBack()
    {
        pause();
    }

    /** Steps forward through the page history: resume() in this version. */
    public void goForward()
    {
        resume();
    }

    @Override
    public void onLoad()
    {
    }

    public void onFocusChanged2()
    {
    }

    public boolean isLightEditMode()
    {
	return false;
    }

    public void resume()
    {
    }

    @Override
    public void setTheme2(int theme)
    {
	
    }

    public boolean isLoading()
    {
	return false;
    }

    public void setFullscreen(boolean fullscreen)
    {
	
    }

    /** 100 once the window has nothing loading, else 0. */
    public int getProgress()
    {
        return isLoading() ? 0 : 100;
    }

    /** Shows this window's back and forward state on a toolbar that is not its own (the multi-window manager's). */
    public void attachToolBar(ToolBar toolBar)
    {
        toolBar.setBackEnabled(canGoBack());
        toolBar.setForwardEnabled(canGoForward());
    }

    /** Takes the focus back after an overlay (the multi-window manager) closed over this window. */
    public void activate()
    {
        requestFocus();
    }
}
