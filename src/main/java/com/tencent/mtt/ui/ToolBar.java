/*
 * Bottom browser toolbar with back/stop, forward, home, multi-window and menu buttons that act
 * through AppEngine on the window bound to it. Each click first closes any popup dialog the
 * toolbar holds, then runs its action and passes a numeric action code to the download manager.
 * The back button has two states kept in backState. In state 0 it shows a stop icon and stops
 * loading. In state 1 it shows a back arrow whose icon and enabled state follow backArrowMode and
 * the window's history. Button alphas follow the theme's night_alpha and are reapplied after each
 * state or icon change, and every long press is consumed.
 */
package com.tencent.mtt.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.home.Home;
import com.tencent.mtt.ui.multiwindow.MultiWindowDialog;
import com.tencent.mtt.ui.optionmenu.OptionMenuDialog;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.BrowserWindow.IFullScreenListener;
import com.tencent.mtt.ui.window.MttWindow;
import com.tencent.mtt.ui.window.WindowManager.WindowEventListener;

/**
 *  控制工具条
 */
public class ToolBar extends ToolBarLinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, IFullScreenListener, WindowEventListener
{
    /**
     * 前进后退的按钮状态
     */
    private boolean backArrowMode = false;
 
    /**
     * 是否忽略下一次事件
     */
    public boolean skipNextClick = false;
 
    /**
     * 后退按钮状态：0 为停止，1 为后退
     */
    private byte backState = -1;

    /**
     * Found in the constructor from the inflated layout; every other method assumes they are
     * non-null.
     */
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView homeButton;
    private MulWindowButton mulWindowButton;
    private ImageView menuButton;

    // 弹出窗口
    private Dialog popupDialog;
    
    /**
     * 当前显示的窗口，前进后退均在此窗口上的进行
     */
    private MttWindow currentWindow;
    
    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attr)
    {
        super(context, attr);
        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.browser_controlbar, this);  
        // The toolbar fixes its own height from a dimension and fills its parent's width.
        int controlBarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, controlBarHeight);
        setLayoutParams(layoutparams);
        setBackgroundResource(R.drawable.toolbar_bg_blue);
        setGravity(Gravity.CENTER_VERTICAL);
        
        // Each button must be found before its setter runs, since the setter uses it; backState is
        // still -1 here, so setBackEnabled is not skipped.
        backButton = (ImageView)findViewById(R.id.backforwad);
        setBackEnabled(false);
        forwardButton = (ImageView)findViewById(R.id.forward);
        setForwardEnabled(false);
        homeButton = (ImageView)findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        mulWindowButton = (MulWindowButton)findViewById(R.id.mulwindow);
        menuButton = (ImageView)findViewById(R.id.menu);
             
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        mulWindowButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
 
        // This is the same id as mulWindowButton, so the press-feedback touch listener lands on
        // that button and its click listener is set again.
        View  m_windowTabBtn = findViewById(R.id.mulwindow);
        m_windowTabBtn.setOnClickListener(this);    
        m_windowTabBtn.setOnTouchListener(this);       
                       
        // From here the back button is in back mode until a stop is shown.
        backState = 1;
        refreshButtonAlpha();

        backButton.setOnLongClickListener(this);
        forwardButton.setOnLongClickListener(this);
        homeButton.setOnLongClickListener(this);
        mulWindowButton.setOnLongClickListener(this);
        menuButton.setOnLongClickListener(this);
        // Long clicks on the buttons and on the bar itself all end in onLongClick, which consumes
        // them.
        setOnLongClickListener(this);
    }

    public void setCurrentWindow(MttWindow window) {
        this.currentWindow = window;
    }
    
    public void setPopupDialog(Dialog dialog) {
        // With a dialog set, skipNextClick decides which button looks active: the multi-window
        // button is pressed, otherwise the menu button is selected; clearing the dialog only
        // deselects the menu button.
        this.popupDialog = dialog;   
        if (dialog != null) {
            if (skipNextClick) {
                mulWindowButton.setPressed(true);
            } else {
                menuButton.setSelected(true);
            }
        } else {
            menuButton.setSelected(false);           
        }
    }    

    public void setMenuPressed(boolean isPressed) {
        menuButton.setPressed(isPressed);
    }
    
    public void setBackEnabled(boolean enable) {
    	// While the stop icon is shown (backState 0) the button stays enabled, so loading can
    	// still be stopped.
    	if (backState != 0) {
    		backButton.setEnabled(enable);
    		applyNightAlpha(backButton);
    	}
    }
    
    public void setStatusHook(boolean hasUnread) {
    }
    
    public void setForwardEnabled(boolean enable) {
    	forwardButton.setEnabled(enable);
    	applyNightAlpha(forwardButton);
    }

    public void setBackIcon(boolean enable, Drawable icon)
    {
    	// Only back mode picks the icon from enable; stop mode keeps the stop icon, and any other
    	// state changes no icon.
    	if (backState == 1) {
    		if (enable) {
    			backButton.setImageResource(R.drawable.back);
    		} else {
    			backButton.setImageResource(R.drawable.controlbar_backword);
    		} 
    	} else if (backState == 0) {
    		backButton.setImageResource(R.drawable.browser_action_stop);
    	}    	  
        // Stored in every state so that a later switch back to back mode uses it.
        backArrowMode = enable;
        applyNightAlpha(backButton);
    }

    @Override
    public void onClick(View view)
    {
        int ViewId = view.getId();
        // Clicks are dropped while the window manager is switching windows, unless skipNextClick
        // lets one through.
        if (!AppEngine.getInstance().getWindowManager().isSwitching() || skipNextClick == true) {
            
	        switch(ViewId)
	        {   	        
	        case R.id.backforwad:
	            goBack();	                    
	            // Each button passes its own code to recordAction: back 4, forward 3, menu 7, home
	            // 1, multi-window 6.
	            AppEngine2.getInstance().getDownloadManager().recordAction(4);
	            break;
	        case R.id.forward:
	            goForward();
	            AppEngine2.getInstance().getDownloadManager().recordAction(3);
	            break;
	        case R.id.menu:
	            openMenu();
	            AppEngine2.getInstance().getDownloadManager().recordAction(7);
	            break;
	            
	        case R.id.home:
	            openHome();
	            AppEngine2.getInstance().getDownloadManager().recordAction(1);
	            break;
	            
	        case R.id.mulwindow:           
	            toggleMulWindow();
	            AppEngine2.getInstance().getDownloadManager().recordAction(6);
	            break;
	        default:
	            break;
	        }
        }
    }
    
    public void setBackState(byte type)
    {
        // Only 0 (stop) and 1 (back) are handled; other values leave the button as it is.
        switch(type)
        {
        case 0:
            showStopButton();
            break;
        case 1:
            showBackButton();
            break;
        default:
            break;        
        }
    }
    
    private void showStopButton()
    {
    	// Does nothing when the stop icon is already shown, whereas showLoadingState applies it
    	// unconditionally.
    	if (backState != 0) {
    		backState = 0;
    		backButton.setImageResource(R.drawable.browser_action_stop);
    		applyNightAlpha(backButton);
    		backButton.setEnabled(true);
        }
    }

    private void showBackButton()
    {
        backState = 1;
        if (backArrowMode){
           backButton.setImageResource(R.drawable.back);
        } else {
           backButton.setImageResource(R.drawable.controlbar_backword);
        }
        
        boolean enable = false;
        // Windows other than BrowserWindow and Home, and a null window, count as having no
        // history.
        if (currentWindow instanceof BrowserWindow)
            enable = ((BrowserWindow)currentWindow).canGoBack();
        else if ((currentWindow instanceof Home))
            enable = ((Home)currentWindow).canGoBack();
        
        // Enabled when the window can go back or backArrowMode is set; e.g. a Home that cannot go
        // back still enables the button when backArrowMode is true.
        backButton.setEnabled(enable || backArrowMode);
        applyNightAlpha(backButton);
    }

    /**
     * 强制将按钮设置为停止状态
     */
    public void showLoadingState(){
        backState = 0;
        backButton.setImageResource(R.drawable.browser_action_stop);
        applyNightAlpha(backButton);
        backButton.setEnabled(true);
    }

    /**
     * 强制将按钮设置为后退状态
     */
    public void refreshBackButton() {
        // Same steps as showBackButton, but callable from outside.
        backState = 1;
        if (backArrowMode){
           backButton.setImageResource(R.drawable.back);
           applyNightAlpha(backButton);
        } else {
           backButton.setImageResource(R.drawable.controlbar_backword);
           applyNightAlpha(backButton);
        }
        
        boolean enable = false;
        if (currentWindow instanceof BrowserWindow)
            enable = ((BrowserWindow)currentWindow).canGoBack();
        else if ((currentWindow instanceof Home))
            enable = ((Home)currentWindow).canGoBack();
        
        backButton.setEnabled(enable || backArrowMode);
        applyNightAlpha(backButton);
    }
    
    private void goBack()
    {
        // reset something
        if (popupDialog != null) {
        	popupDialog.dismiss();
            popupDialog = null;
        }
        
        // In stop mode the back button stops the page instead of navigating.
        if (backState == 0) {
            resetWindow();
        } else if (currentWindow != null) {
             AppEngine.getInstance().goBack(currentWindow.getMttWindowId());
        }
    }
    
    private void goForward()
    {       
        // reset something
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        
        if (currentWindow != null) {
            AppEngine.getInstance().goForward(currentWindow.getMttWindowId());
        }
    }
    
    private void resetWindow() {
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        // Acts on the window manager's current window, not on the bound currentWindow.
        MttWindow currWindow = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        if (currWindow != null)
        {
            int windowId = currWindow.getMttWindowId();

            // Id 100 is handled as Home; ids above 100 are stopped only for a BrowserWindow with a
            // non-empty URL; lower ids are left alone.
            if (windowId > 100 && currWindow instanceof BrowserWindow) {
               
                BrowserWindow methodWindow = (BrowserWindow) currWindow;
                String url = methodWindow.getUrl();
                if (null != url && !url.equals("")) {
                    methodWindow.stopLoading();
                    methodWindow.resetLoadingState();
                }
            } else if (windowId == 100) {
                Home methodWindow = (Home)currWindow;
                methodWindow.stopLoading();
                methodWindow.resetLoadingState();
            }
        }
    }
  
    private void openHome()
    {
        // reset something
        if (popupDialog != null) {
        	// An option menu is closed through dismissMenu rather than a plain dismiss.
        	if (popupDialog instanceof OptionMenuDialog) {
                ((OptionMenuDialog)popupDialog).dismissMenu();
            } else {
                popupDialog.dismiss();
            }
            popupDialog = null;
        }
        
        // On Home the button advances Home to its next page instead of going home again.
        if(currentWindow instanceof Home)
            ((Home) currentWindow).showNextPage();
        else
            AppEngine.getInstance().goHome();
    }

    private void toggleMulWindow()
    {
        // reset something
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        
        AppEngine.getInstance().showMultiWindow();
		
		// With skipNextClick set, the current window is not told of the click and the flag is
		// cleared, so it covers one click only.
		if(!skipNextClick){
            MttWindow currwindow = AppEngine.getInstance().getWindowManager().getCurrentWindow();
            if(currwindow != null)
		        currwindow.onMultiWindowClick();
        }
        else
            skipNextClick = false;
    }

    private void openMenu()
    {
    	// 选项菜单已弹出时，再次点击只关闭菜单
        boolean needReopen = true;
        // Tapping menu while the option menu is open only closes it; any other dialog is replaced
        // by a freshly opened menu.
        if (popupDialog != null) {
        	if (popupDialog instanceof OptionMenuDialog) {
                needReopen = false;    	    
            }	
        }	
        
        // reset something
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        
        // The multi-window dialog is closed too, so the menu never opens over it.
        MultiWindowDialog mulWindow = MultiWindowDialog.getInstance();
        if ( mulWindow.isShowing() ) {
            mulWindow.dismiss();
        }
        
        if (needReopen) {
        	MttWindow currwindow = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        	if(currwindow != null)
        	    currwindow.showMenu();
        }
    }

    public void setWindowCount(int count)
    {
        mulWindowButton.setCount(count);
        // Alphas are reapplied and the window button redrawn so that the new count shows.
        refreshButtonAlpha();       
    }

    public void onWindowSwitched(int old, int n)
    {

    }

    @Override
    public void onWindowsChanged(int count)
    {
        setWindowCount(count);
    }
        
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        float x      = event.getX();
        float y      = event.getY();
        int width    =  v.getWidth();
        int height   = v.getHeight();
                
        // Bounds are strict, so a touch on the first row or column counts as outside. The press
        // shows only on down or move inside, and leaving the view clears it. Returning false lets
        // the view's own click handling run.
        if(x > 0 && x < width && y > 0 &&  y < height)
        {
            if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            {
                v.setPressed(true);  
            }
        }
        else
        {
            v.setPressed(false);
        }
                
        return false;
    }

    /**
     * 更新工具条的可见性
     */
    public void updateVisibility() {
        // Hidden in full screen, or when the bound BrowserWindow is in window mode 2.
        boolean invisible = AppEngine.getInstance().getWindowManager().isFullScreen();
        
        if (currentWindow != null && currentWindow instanceof BrowserWindow) {
            if (((BrowserWindow)currentWindow).getWindowMode() == 2)
                invisible = true;
        }
        
        super.setVisibility(invisible ? View.GONE : View.VISIBLE);
        return;
    }
    
    public void onFullScreenChanged() {
        
    }
    
    public void setFullScreenMode(boolean fullScreen) {
        super.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        // On leaving full screen the back button is redrawn from backState: stop stays stop, while
        // back mode recomputes its enabled state from the bound window.
        if (!fullScreen) {
            if (backState == 0)
                showLoadingState();
            else
                refreshBackButton();
        }        
    }

    public void applyThemeBackground(int currNightMode) {
        TypedValue out_value = new TypedValue();
        // The background comes from the theme attribute, then the button alphas are reapplied over
        // it.
        AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.home_ControlBar_BG, out_value, true);  
        setBackgroundResource(out_value.resourceId);
        refreshButtonAlpha();
    }
    
    /**
     * 恢复夜间模式
     */
    public void reloadTheme() {
        applyThemeBackground(AppEngine.getInstance().getConfig().getNightMode());
    }
    
    /**
     * 刷新各个按钮的透明度
     */
    public void refreshButtonAlpha() {
        applyNightAlpha(forwardButton);
        applyNightAlpha(homeButton);
        applyNightAlpha(menuButton);
        applyNightAlpha(mulWindowButton);
        applyNightAlpha(backButton);
        mulWindowButton.invalidate();
    }
    
    private void applyNightAlpha(ImageView button) {
        
        // 按主题的night_alpha设置透明度
        TypedValue alphaValue = new TypedValue();
        AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.night_alpha, alphaValue, true);
        float alpha = alphaValue.getFloat();
        
        // ImageView.setAlpha(int) takes 0 to 255, so night_alpha 1.0 gives 255; unlike the menu
        // dialog, disabled buttons are not dimmed further.
        button.setAlpha(Math.round(alpha *255));
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true marks every long press on the buttons as handled, so no default
        // long-press action follows.
        return true;
    }

    @Override
    public boolean performLongClick() {       
        // The bar's own long press is reported as handled without calling listeners.
        return true;
    }

    /** Set for the toolbar at the bottom of the multi-window manager. */
    public boolean inMultiWindow = false;

    /**
     * The dialog the toolbar sits in: its buttons close it before they act. In the multi-window
     * manager the window button shows pressed instead of the menu button.
     */
    public void setDialog(Dialog dialog) {
        setPopupDialog(dialog);
        // In the multi-window manager the window button is pressed and the menu button deselected,
        // overriding what setPopupDialog chose.
        if (inMultiWindow && dialog != null) {
            menuButton.setSelected(false);
            mulWindowButton.setPressed(true);
        }
    }

    /** The buttons act on window from now on; the back button and the window count show its state. */
    public void bindWindow(MttWindow window) {
        // The window must be set first, since refreshBackButton reads currentWindow for canGoBack.
        setCurrentWindow(window);
        refreshBackButton();
        setWindowCount(AppEngine.getInstance().getWindowManager().getWindowCount());
    }

    /** Lets go of the window and the dialog. */
    public void release() {
        // Only drops the references; no dialog is dismissed here.
        currentWindow = null;
        popupDialog = null;
    }
}
