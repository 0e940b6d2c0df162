/*
 * Base for browser windows that reacts to two inputs before normal dispatch. A touch-down outside
 * the bars, while the engine reports them as showing, clears that engine flag and hides the title
 * and tool bars. It then slides the image view and float bar up into place. The back key is always
 * consumed, and its first press goes to handleBack, which steps back in history when it can and
 * otherwise removes this window if it is the current one. Other keys and every touch still reach
 * the superclass.
 */
package com.tencent.mtt.ui.window;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.WebPage;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.FloatBar;
import com.tencent.mtt.ui.ToolBar;

public abstract class BrowserWindowBase extends MttBrowserWindow implements WebPage {

    private ToolBar toolBar;
    
    private BrowserTitleBar titleBar;
    
    private FloatBar floatBar;
    
    private ImageView imageView;
    
    protected BrowserWindowBase() {
        super(null);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a fresh touch-down counts, so a drag or lift never toggles the bars, and clearing
        // the engine's shared flag below stops this from running again once the bars are hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN && AppEngine.getInstance().isBarsShowing()) {
            if (toolBar != null && imageView != null && c((int) event.getX(), (int) event.getY())) {
                AppEngine.getInstance().setBarsShowing(false);
                imageView.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                toolBar.setVisibility(View.GONE);
                // Both animations start one view height below the final spot (Y delta 1.0 relative
                // to self) and move to 0 over 150 ms, so each view slides up into place.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(150);
                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                animation.setInterpolator(interpolator);
                imageView.startAnimation(animation);
                floatBar.setShowing(true);
                animation = new TranslateAnimation(
                                                   Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(150);
                interpolator = new AccelerateDecelerateInterpolator();
                animation.setInterpolator(interpolator);
                floatBar.setVisibility(View.VISIBLE);
                floatBar.startAnimation(animation);
            }
        } 
        // Reached for every touch, including the one that hid the bars, so the page still receives
        // it.
        return super.dispatchTouchEvent(event);
    }
    
    // Returns true when the point lies outside the tool bar, the image and the title bar.
    private boolean c(int x, int y) {
        boolean result = false;
        Rect r = null;
        
        if (toolBar != null) {
            r = new Rect();
            toolBar.getHitRect(r);
            result = r.contains(x, y);
        }
        
        if (!result && imageView != null) {
            r = new Rect();
            imageView.getHitRect(r);
            result = r.contains(x, y);
        }
        
        if (!result && titleBar != null) {
            r = new Rect();
            titleBar.getHitRect(r);
            result = r.contains(x, y);
        }
            
        return !result;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up of the back key return true, so neither reaches the superclass;
        // only the first down (repeat count 0) acts, so holding the key does not step back
        // repeatedly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                handleBack();
            }
            return true;
        } else {
            return  false || super.dispatchKeyEvent(event);
        }
    }
    
    /**
     * Returns true when it went back or closed the window, and false when there is no history and
     * this window is not the current one, which leaves it open.
     */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
        } else {
            MttWindow currentWindow = AppEngine.getInstance().getWindowManager().getCurrentWindow();
            // Comparing window ids means only this window is ever removed here, not whichever
            // window happens to be in front.
            if (currentWindow != null && currentWindow.getMttWindowId() == windowId) {
                closeCurrentWindow();
            } else {
                return false;
            }
        }
        return true;
    }
    
    private void closeCurrentWindow() {
        AppEngine.getInstance().getWindowManager().removeWindow(windowId);
    }
}
