/*
 * Runs the browser's home window: the constructor inflates a layout holding an address bar, a
 * two-page workspace (fast links at index 0, navigation at index 1), a page-state bar and an
 * expand button, while the bottom toolbar arrives later through setToolBar. The window manager
 * drives the lifecycle: setToolBar attaches the toolbar, onResume posts handler messages and any
 * deferred refresh, and onRelease detaches the toolbar and saves the current page for the next
 * constructor to restore. Network data reaches onData, which refreshes at once or defers to
 * onResume when another window is current. The expanded-toolbar flag in AppEngine is shared by
 * setVisibilityState, dispatchTouchEvent and onDragModeChanged to keep the expand button and
 * toolbar in step. The static sanitizeStream rewrites an XML stream before parsing.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.HotWordCallback;
import com.tencent.mtt.file.storage.StreamUtil;
import com.tencent.mtt.ui.BrowserAddressBar;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.LightToolBar;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.input.HomeWindowAddressBar;
import com.tencent.mtt.ui.multiwindow.MultiWindowDialog;
import com.tencent.mtt.ui.optionmenu.OptionMenu;
import com.tencent.mtt.ui.window.MttBrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;
import com.tencent.mtt.ui.window.Snapshotable;
import com.tencent.mtt.ui.window.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 首页窗口 包含地址栏、工作空间(快速链接页与导航页)以及toolbar等
 */
public class Home extends MttBrowserWindow implements HotWordCallback, BrowserAddressBar.OnClickAddressBarListener, 
        FastLinksBase.DragModeChangeListener, HomeWorkspace.PageChangeListener, 
        HomeWindowAddressBar.OnClickEditTextListener, Snapshotable {
    /**
     * Sizes pageViews and bounds the saved home-page index, so valid pages are 0 and 1.
     */
    private final static int HOME_PAGE_NUM = 2;
    private String[] titles;
    private HomeWindowAddressBar addressBar;//  地址栏
    private View topShadow;//  地址栏阴影
    private HotWordView hotWordView;

    private PageNavigation pageNavigation;//  导航页
    /**
     * Filled in the constructor: index 0 holds the fast-link page and index 1 holds the navigation
     * page.
     */
    private View[] pageViews = new View[HOME_PAGE_NUM];
    RelativeLayout rootLayout;//  根布局
    /**
     * postRefresh, postUpdate and postSync send it messages 1, 2 and 3, so this work runs on the
     * handler's thread and not inside the caller.
     */
    private Handler handler = new HomeHandler(this);
    private View.OnClickListener expandClickListener = new ExpandClickListener(this);
    /**
     * Set by onData while another window is current; onResume then posts the refresh and clears
     * the flag.
     */
    private boolean pendingRefresh = false;//  是否刷新
    private OptionMenu optionMenu;//  选择菜单
    /**
     * Stays -1 until the first setScreenSize, then becomes 0 when width exceeds height and 1
     * otherwise, a square screen included.
     */
    private int scrollDirection = -1;//  滚动方向设置
    private HomeWorkspace workspace;
    /**
     * This is static, so all Home instances share it. It starts from WindowManager.statusBarHeight.
     */
    private static int scrollThreshold = WindowManager.statusBarHeight;
    /**
     * setWorkspaceActive(false) clears it when the option menu opens, so the next
     * onWindowFocusChanged skips its focus handling once and sets it back to true.
     */
    private boolean workspaceActive = true;//  工作空间激活
    private PageLinks pageLinks;
    private ToolBar mainToolBar;

    ToolBar toolBar;
    LightToolBar lightToolBar;
    /**
     * Starts at 0 and changes only in onPageSelected; getTitle2 uses it to index titles.
     */
    private int currentPage;
    private PageStateBar pageStateBar;

    /**
     * Recorded in setVisibilityState before the toolbar is hidden for edit mode, so
     * onDragModeChanged can restore the toolbar's earlier visibility.
     */
    private int savedToolBarVisibility;//  保存工具条可视状态
    ImageView expandedBtn;//  展开按钮
    /**
     * The visibility the expand button should have outside edit mode; setVisibilityState sets it
     * and onDragModeChanged reapplies it.
     */
    private int expandedBtnVisibility;//  可视状态

    /**
     * Serializes captureBitmap, so snapshot requests from several threads draw the workspace one
     * at a time.
     */
    private final Object bitmapLock = new Object();

    public Home(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置母窗口
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        //初始化本窗口属性
        windowId = 100;
        //设置首页标题
        titles = getResources().getStringArray(R.array.home_titles);
        // The home window always starts with the toolbar collapsed; the touch, resume and
        // visibility handlers below all read this shared flag.
        AppEngine.getInstance().setToolBarExpanded(false);
        //设置母窗口内容
        View root = LayoutInflater.from(context).inflate(R.layout.home, this);
        
        // Must follow the inflate, because applyWorkspaceBackground looks up the rlMain view
        // inside the inflated layout.
        applyWorkspaceBackground();
        
        //设置根布局
        rootLayout = (RelativeLayout) findViewById(R.id.rlMain);
        
        //设置地址栏
        addressBar = (HomeWindowAddressBar)root.findViewById(R.id.addressbar);
        //设置页面状态栏
        pageStateBar = (PageStateBar)root.findViewById(R.id.pageState);
        //设置展开键
        expandedBtn = (ImageView)root.findViewById(R.id.expandedBtn);
        // Clicks on the expand button go to ExpandClickListener, which holds a reference back to
        // this window.
        expandedBtn.setOnClickListener(expandClickListener);
        //设置拖尾阴影
        topShadow = root.findViewById(R.id.topShadow);
        //关联地址栏与本窗口
        addressBar.setHome(this);
        //设置编辑模式关联的地址栏
        addressBar.setEditTextListener((HomeWindowAddressBar.OnClickEditTextListener)this);
        
        //设置当前页面
        int paged = AppEngine.getInstance().getSettings().getHomePage();
        //设置工作空间
        HomeWorkspace workspaceView = (HomeWorkspace) root.findViewById(R.id.workspace);
        //设置页面改变侦听
        workspaceView.setPageChangeListener(this);
        //设置当前页面
        workspaceView.jumpToPage(paged);
        // Cached so that later calls reach the workspace without another findViewById lookup.
        workspace = workspaceView;
        
        //设置快速页面
        pageLinks = (PageLinks) root.findViewById(R.id.pageFastLink);
        //设置导航页面
        pageNavigation = (PageNavigation) root.findViewById(R.id.pageNavigation);
        // Registers the navigation page with the engine's navigation manager, so code outside this
        // window can reach it.
        AppEngine.getNavigationManager().setPageNavigation(pageNavigation);
        //设置拖拽模式侦听器
        pageLinks.setDragModeListener(this);
        //将页面侦听关联视图
        pageViews[0] = pageLinks;
        pageViews[1] = pageNavigation;
       
        //设置当前页面
        paged = AppEngine.getInstance().getSettings().getHomePage();
        // Clamps the stored page into 0..HOME_PAGE_NUM-1; a stored 5 or -1 becomes page 0.
        if (paged < 0 || paged > (HOME_PAGE_NUM - 1)) {
            paged = 0;
        }
        //更新页面
        onPageSelected(HOME_PAGE_NUM, paged);
        //设置状态栏当前
        pageStateBar.setPages(HOME_PAGE_NUM, paged);

        // Registers this window as a network callback; incoming data arrives through onData.
        AppEngine2.getInstance().getNetManager().addCallback(this);
    }
    
    /**
     * @param context
     */
    public Home(Context context) {
        // Delegates to the two-argument constructor with no attributes, so both paths build the
        // same layout.
        this(context, null);
    }

    public void onShow2() {
    }

    /**
     * 设置标题栏
     */
    @Override
    public void setTitleBar(BrowserTitleBar titleBar) {
    }

    /**
     * 设置工具条
     */
    @Override
    public void setToolBar(ToolBar toolbar) {
        // Both fields point to the same toolbar; onRefresh clears both together.
        mainToolBar = toolbar;
        // toolBar is the reference that the touch, visibility and theme code checks for null.
        this.toolBar = mainToolBar;
        //设置返回图标
        if (mainToolBar != null) {
          //不设置后退按钮点击侦听
            mainToolBar.setBackIcon(false, null);
        }
        
        //获得视图大小
        int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        //转换
        android.widget.RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, barHeight);
        //设置布局位置
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        //添加toolbar视图
        rootLayout.addView(mainToolBar, rlp);
        //设置窗口
        mainToolBar.setCurrentWindow(this);
        //设置toolbar
        setupToolBar(toolBar);
    }

    //  释放工具条引用
    @Override
    public void onRefresh() {
    	// Called from onRelease after the toolbar is detached, so this window keeps no reference
    	// to a toolbar it no longer owns.
    	mainToolBar = null;
    	toolBar = null;
    }

    /**
     * send empty message
     */
    private void postRefresh() {
        // Message 1 is the deferred refresh that onResume and onData ask for.
        handler.sendEmptyMessage(1);
    }

    /**
     * send empty message
     */
    public void postUpdate() {
        handler.sendEmptyMessage(2);
    }

    public void postSync() {
        handler.sendEmptyMessage(3);
    }

    /**
     * 刷新导航页并安排下一次刷新
     */
    final void refreshPages() {
        pageNavigation.refresh();
        // Each refresh posts another delayed runnable through scheduleRefresh, so refreshes repeat
        // while that runnable keeps calling back.
        scheduleRefresh();
    }

    final void updatePageLinks() {
        pageLinks.refreshFrequentVisit();
    }

    final void refreshNavigation() {
        pageNavigation.startHotWords();
    }
    
    @Override
    public void onResume() {
        // Only an attached toolbar is adjusted; before setToolBar or after onRelease the toolbar
        // branch is skipped.
        if (mainToolBar != null) {
            // An expanded toolbar is shown outside full-screen mode and the expand button is
            // hidden; otherwise the full-screen setting decides.
            if (AppEngine.getInstance().isToolBarExpanded()) {
                mainToolBar.setFullScreenMode(false);
                expandedBtn.setVisibility(View.GONE);
            } else {
                mainToolBar.setFullScreenMode(AppEngine.getInstance().getSettings().isFullScreen());
            }
        }
        // Passes the current number of open windows to the toolbar so it can show the count.
        setToolBarMode(AppEngine.getInstance().getWindowManager().getWindowCount());
        
        // The sync message goes first, then any deferred refresh, then the update message, all
        // queued on the same handler in that order.
        postSync();
        if (pendingRefresh) {
            postRefresh();
            pendingRefresh = false;
        }
        
        postUpdate();
        onShow2();
    }

    /**
     * @param ev
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //单点触摸事件
        if(ev.getAction() == MotionEvent.ACTION_DOWN&& AppEngine.getInstance().isToolBarExpanded()){
            //是否点击在工具条上
            if (toolBar != null && expandedBtn != null) {
                // Only a press outside the toolbar and the expand button collapses the expanded
                // toolbar; presses on them pass through unchanged.
                if (!isTouchOnBar((int) ev.getX(),(int) ev.getY())) {
                    // isLoading reports whether the option menu is showing, so an open menu is
                    // dismissed along with the collapse.
                    if (isLoading()) {
                        onHide2();
                    }
                    AppEngine.getInstance().setToolBarExpanded(false);
                    expandedBtn.setVisibility(View.VISIBLE);
                    toolBar.setVisibility(View.GONE);
                    // The button slides from one own-height below its place (fromY 1.0) up to its
                    // resting spot (toY 0.0) in 150 ms.
                    TranslateAnimation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    mShowAction.setDuration(150);
                    mShowAction.setInterpolator(new AccelerateDecelerateInterpolator());
                    expandedBtn.startAnimation(mShowAction);
                }
            }
        }
        // The event is still dispatched to the children after a collapse, so the same press can
        // act on the workspace.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean used = false;
        
        // Only the first back-key press while fast links are in edit mode is consumed, to end edit
        // mode; repeats and every other key go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getRepeatCount() == 0 &&
                pageLinks.isEditMode()) {

            pageLinks.endEditMode();
            used = true;
        } else {
            used = super.dispatchKeyEvent(event);
        }
        
        return used;
    }
    
    private boolean isTouchOnBar(int x, int y) {
        // getHitRect gives each child's bounds in its parent's coordinates, and these are compared
        // directly with the event coordinates of this view.
        Rect rect = new Rect();
        boolean used = false;
        if(toolBar != null) {
            toolBar.getHitRect(rect);
            used = rect.contains(x, y);
        }
        // The expand button is tested only when the toolbar did not already contain the point.
        if (!used && expandedBtn != null) {
            expandedBtn.getHitRect(rect);
            used = rect.contains(x, y);
        }
        return used;
    }

    @Override
    public boolean canGoForward() {
        // The home window has no history of its own, so back and forward are reported as
        // unavailable.
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onPause() {
    }

    private void setToolBarMode(int windowCount) {
        if (toolBar != null) {
            toolBar.setWindowCount(windowCount);
        }
    }

    @Override
    public void setScreenSize(int width, int height) {
        super.setScreenSize(width, height);
        // A landscape screen gives direction 0 and a portrait or square one gives 1.
        if (width > height) {
            scrollDirection = 0;
        } else {
            scrollDirection = 1;
        }

        // An open option menu is rebuilt so its grid fits the new screen size.
        if (optionMenu != null) {
            optionMenu.refresh();
        }
    }

    @Override
    public String getTitle2() {
        // currentPage stays within 0..1 only because the constructor clamps the start page and the
        // workspace reports just its two pages.
        return titles[currentPage];
    }

    @Override
    public boolean isLightEditMode() {
        return false;
    }
    
    @Override
    public boolean onUrlInputClick() {
        // Clicking the URL input while fast links are in edit mode only ends edit mode, and true
        // tells the caller the click was used.
        boolean ret = false;
        if (pageLinks.isEditMode()) {
            pageLinks.endEditMode();
            ret = true;
        }
        return ret;
    }
    
    @Override
    public boolean onSearchInputClick() {
        // Same rule as onUrlInputClick, applied to the search input.
        boolean ret = false;
        if (pageLinks.isEditMode()) {
            pageLinks.endEditMode();
            ret = true;
        }
        return ret;
    }

    public boolean isFastLinksShown() {
        return pageLinks.isEditMode();
    }
    
    public void hideFastLinks() {
        pageLinks.endEditMode();
    }

    public boolean isEditing() {
        return isFastLinksShown();
    }

    public void exitEditing() {
        hideFastLinks();
    }

    /** Before an outside intent loads: menus and the multi-window dialog close, edit mode ends. */
    public void resetState() {
        // Delegates to onShow, which dismisses the menu, releases the multi-window dialog and ends
        // edit mode.
        onShow();
    }

    //  显示菜单
    @Override
    public void onInit() {
        // 如果当前状态为编辑状态，则退出编辑状态
        if (pageLinks.isEditMode()) {
            // The first menu request in edit mode only leaves edit mode; the menu opens on a later
            // request.
            pageLinks.endEditMode();
        } else {
            if (mainToolBar != null) {
                // Without an attached toolbar no menu opens, because the menu binds to it and the
                // toolbar holds it as its popup.
                optionMenu = OptionMenu.showGrid();
                    
                // 设置菜单顶端线条高度
                optionMenu.setTopLineHeight(addressBar.getHeight());
                optionMenu.bindToolBar(mainToolBar);
                mainToolBar.setPopupDialog(optionMenu);
                if (mainToolBar.getVisibility() != View.VISIBLE) {
                        mainToolBar.setVisibility(View.VISIBLE);
                }
                // Clearing workspaceActive makes onWindowFocusChanged skip its focus handling once
                // when the menu takes focus away.
                setWorkspaceActive(false);
                    
                optionMenu.show(this);
                if (AppEngine.getInstance().getWindowManager().isNightMode()) {
                    // In night mode the status bar is shown while the menu is up;
                    // onWindowFocusChanged can hide it again later.
                    AppEngine.getInstance().setStatusBarVisible(true);
                }

                // HomeDismissListener keeps a reference to this window and is called when the menu
                // closes.
                optionMenu.setOnDismissListener(new HomeDismissListener(this));
            }
        }
    }

    /*
     * 截取工作空间快照 与其他线程的截图同步
     */
    @Override
    public Bitmap captureBitmap(int width, int height) {
        synchronized (bitmapLock) {
            Bitmap bmp = null;
            try {
                View workspaceView = findViewById(R.id.workspace);
                // RGB_565 holds no alpha, so the theme background drawn below fills the whole
                // snapshot.
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                //  计算绘制的view与原view的比例且保证图片等比缩放
                float workspaceRatio = (float) workspaceView.getWidth() / (float) workspaceView.getHeight();
                float screenRatio = (float) width / (float) height;
                float ratio = 1.0f;
                //  此处的参数为判断纵横方向的屏幕，小于1.0纵屏，大于1.0横屏
                if (screenRatio < 1.0f && workspaceRatio > 1.0f) {//  竖屏模式,且长边不一致的情况
                    ratio = (float)height /(float)workspaceView.getHeight();
                } else {//  其他模式以宽度为标准
                    ratio = (float)width /(float)workspaceView.getWidth();
                }
                Canvas g = new Canvas(bmp);
                //  获得主题中的工作空间背景
                TypedValue outValue = new TypedValue();
                // Resolves the theme's workspace background so the snapshot matches what the root
                // layout shows.
                getContext().getTheme().resolveAttribute(R.attr.home_workspace_bg, outValue, true);
                Drawable drawable = getResources().getDrawable(outValue.resourceId);
                if (drawable != null) {
                    if (drawable instanceof BitmapDrawable) {//  图片填补模式
                        ((BitmapDrawable)drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    // The background is drawn before any transform, so it covers the full bitmap
                    // whatever the scale.
                    drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                    drawable.draw(g);
                }
                // The translate comes before the scale, so the scroll offset is given in bitmap
                // pixels: with scrollX 480 and ratio 0.5 the canvas shifts 240 pixels left and the
                // visible page lands at the origin.
                g.translate(-workspaceView.getScrollX() * ratio, -workspaceView.getScrollY() * ratio);
                g.scale(ratio, ratio);
                workspaceView.draw(g);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // On running out of memory the engine is told and the method returns null, so
                // callers must accept a missing snapshot.
                AppEngine.getInstance().handleOutOfMemory(0);
                bmp = null;
            }
            
            return bmp;
        }
    }

    @Override
    public Bitmap captureBitmapDefault(int width, int height) {
        // The default and the scaled captures both give the same snapshot; targetScale is not
        // used.
        return captureBitmap(width, height);
    }
    
    @Override
    public Bitmap captureScaledBitmap(int width, int height, float targetScale) {
        return captureBitmap(width, height);
    }

    @Override
    public int getScreenHeight() {
        return height;
    }

    /*
     * 释放
     */
    @Override
    public void onRelease() {
        //释放工具条
        AppEngine engine = AppEngine.getInstance();
        // The toolbar is detached before onRefresh clears the reference, since detaching needs the
        // reference.
        engine.getWindowManager().detachToolBar(toolBar);
        onRefresh();
        //保存当前页面
        HomeWorkspace workspace = (HomeWorkspace) findViewById(R.id.workspace);
        // The saved page is what the next constructor reads and passes to jumpToPage.
        engine.getSettings().setHomePage(workspace.getCurrentPage());
        //停止热词转动
        if (null != hotWordView) {
        	hotWordView.stopRotation();
        }
        pageLinks.onResume();
    }

    /**
     * Also turns the workspace's focus handling on or off, so the two stay in step.
     */
    public void setWorkspaceActive(boolean state) {
        workspaceActive = state;
        
        if (workspace != null) {
            workspace.setFocusHandlingEnabled(state);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Without focus the workspace stops taking touches and snaps to a page, so no
        // half-finished scroll stays on screen.
        if (hasFocus) {
            workspace.enableTouch();
        } else {
            workspace.disableTouchAndSnap();
        }
        //  设置为不激活传递焦点
        if (!workspaceActive) {
            workspaceActive = true;
        } else {
            WindowManager manager = AppEngine.getInstance().getWindowManager();
            MttWindow window = manager.getCurrentWindow();
            //设置当前为下一个焦点
            if (hasFocus && window != null && window.getMttWindowId() == 100) {
                View hintView = findViewById(R.id.hintfocusedview);
                // If the layout has no hint view, the method returns early and the status bar and
                // navigation steps below are skipped too.
                if (hintView == null) {
                    return ;
                }
                hintView.requestFocus();

                // In night mode the status bar is hidden again once no function window is showing.
                if (manager.isNightMode() && !manager.hasShowingFunctionWindow()) {
                    AppEngine.getInstance().setStatusBarVisible(false);
                }
            }
            
            if (hasFocus) {
                // Only computed while the shared threshold is 0 and outside night mode: a gap of
                // 25 between screen height and view height is kept, while a gap of 100 exceeds 50
                // and resets it to 0.
                if (!manager.isNightMode() && scrollThreshold == 0) {
                    scrollThreshold = getScreenHeight() - getHeight();
                    scrollThreshold = scrollThreshold > 50 ? 0 : scrollThreshold;
                }
                // Navigation resumes on every focus gain that passes the workspaceActive check.
                pageNavigation.resumeNavigation();
            }
        }
    }

    //收到网络数据
    @Override
    public void onData(String dataJson) {
        // Refreshes at once when this window is current; otherwise onResume sends the refresh
        // later.
        if (AppEngine.getInstance().getWindowManager().getCurrentWindow() == this) {
            postRefresh();
            pendingRefresh = false;
        } else {//  记录未处理的状态,供设置为当前页时触发
            pendingRefresh = true;
        }
    }

    //安排延时刷新
    private void scheduleRefresh() {
        // Queues a HomeRunnable to run 1000 ms later on the same handler that takes the refresh
        // messages.
        handler.postDelayed(new HomeRunnable(this), 1000L);
    }

    @Override
    public void setVisibilityState(boolean mode, boolean isDragEvent) {
        // While the toolbar is expanded none of the layout changes below apply.
        if (!AppEngine.getInstance().isToolBarExpanded()) {
            if (mode) {
                // Moves the expand button to the reader margins when mode is on.
                RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams)expandedBtn.getLayoutParams();
                btnParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.reader_right_margin);
                btnParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reader_fullscreen_bottom_margin);
                expandedBtn.setLayoutParams(btnParams);
            }
            // Remembered so onDragModeChanged can restore the button after edit mode.
            expandedBtnVisibility = mode ? View.VISIBLE : View.GONE;
            
            //  设置拖拽模式下的展开选项
            if (pageLinks.isEditMode()) {
                expandedBtn.setVisibility(View.GONE);
            } else {
                expandedBtn.setVisibility(expandedBtnVisibility);
            }
            
            // With mode on the status bar is hidden unless a function window is showing; with mode
            // off it is always shown.
            if (mode && AppEngine.getInstance().getWindowManager().hasShowingFunctionWindow()) {
                AppEngine.getInstance().setStatusBarVisible(true);
            } else {
                AppEngine.getInstance().setStatusBarVisible(!mode);
            }
             
            View hintFocused = findViewById(R.id.workspace);
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)hintFocused.getLayoutParams();
            // With mode on the workspace reaches the bottom edge; otherwise it leaves room for the
            // toolbar's height.
            if (mode) {
                lp.bottomMargin = 0;
            } else {
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            }
            hintFocused.setLayoutParams(lp);
            
            hintFocused = findViewById(R.id.pageState);
            lp = (android.widget.RelativeLayout.LayoutParams)hintFocused.getLayoutParams();
            // The state bar moves down by the toolbar height when mode is on: with
            // home_page_state_bar at 60 px and toolbar_height at 48 px its margin becomes 12 px
            // instead of 60 px.
            if (mode) {
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.home_page_state_bar)
                            - getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            } else {
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.home_page_state_bar);
            }
            hintFocused.setLayoutParams(lp);
            
            if (mainToolBar != null) {
                // Full screen applies only while the option menu is closed, since isLoading is
                // true whenever the menu shows.
                mainToolBar.setFullScreenMode(mode && !isLoading());
                // Saved before the edit-mode hide below, so the earlier visibility is the one
                // onDragModeChanged restores.
                savedToolBarVisibility = mainToolBar.getVisibility();
                if (pageLinks.isEditMode()) {
                    mainToolBar.setVisibility(View.GONE);
                }
            }
            addressBar.setVisibility(View.VISIBLE);
            if (mode) {
                topShadow.setVisibility(View.VISIBLE);
            } else {
                topShadow.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 应用工作空间背景,分为位图和颜色两种
     */
    private void applyWorkspaceBackground() {
        //  获得主题中的工作空间背景
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.home_workspace_bg, outValue, true);
        View rootView = findViewById(R.id.rlMain);
        // The current root background decides the case: none set takes the theme drawable, color
        // changes to bitmap, bitmap changes to color, and a bitmap to bitmap or color to color
        // pair leaves the root as it is.
        Drawable rootBackground = rootView.getBackground();
        Drawable background = getResources().getDrawable(outValue.resourceId);
        if (rootBackground == null) {
            // Bitmap backgrounds are tiled in both directions and not stretched, matching the
            // snapshot drawn in captureBitmap.
            if (background instanceof BitmapDrawable) {//  图片填补模式
                ((BitmapDrawable)background).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            rootView.setBackgroundDrawable(background);
        } else if (rootBackground instanceof ColorDrawable && background instanceof BitmapDrawable) {//  切换到位图背景
            BitmapDrawable drawable = (BitmapDrawable)background;
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            rootView.setBackgroundDrawable(drawable);
        } else if (rootBackground instanceof BitmapDrawable && background instanceof ColorDrawable) {
            rootView.setBackgroundDrawable(background);
        }
    }

    /*
     * 切换主题
     */
    @Override
    //  设置主题 更新快速连接 更新导航
    public void setTheme2(int theme) {
        // The night theme dims the expand button to Math.round(0.7 * 255) = 179 of 255; every
        // other theme uses full opacity, 255.
        float alpha = theme == R.style.BrowserThemeNight ? 0.7f : 1.0f;
        expandedBtn.setAlpha(Math.round(alpha * 255));
        if (toolBar != null) {
            toolBar.applyThemeBackground(theme);
        }
        
        addressBar.applyTheme(theme);
        pageLinks.selectPage(theme);
        pageNavigation.selectPage(theme);
        
        // Reapplies the background so a switch between a color and a bitmap theme shows on the
        // root layout.
        applyWorkspaceBackground();
        //导航页 选择页面更新
        PageNavigation nav = (PageNavigation) findViewById(R.id.pageNavigation);
        nav.selectPage(theme);

        //更新option menu
        if (optionMenu != null) {
            // A showing menu is dismissed and rebuilt through onInit so it takes the new theme;
            // theme 0 or a closed menu only drops the reference, and the next onInit creates a
            // fresh one.
            if (optionMenu.isShowing() && theme != 0) {
                optionMenu.dismiss();
                optionMenu = null;
                onInit();    
            } else {
                optionMenu = null;
            }
        }
    }

    @Override
    public boolean isLoading() {
        if (optionMenu != null) {
            // When a menu exists, the loading state reports whether it is showing, not page
            // loading.
            return optionMenu.isShowing();
        }

        return super.isLoading();
    }

    //  隐藏选项菜单
    @Override
    public void onHide2() {
        if (optionMenu != null && optionMenu.isShowing()) {
            optionMenu.dismiss();
        }
    }

    //  显示下一页
    public void showNextPage() {
        // Wraps to the first page: with 2 children and currentPage 1, page 2 reaches the count and
        // becomes 0.
        int count = workspace.getChildCount();
        int page = currentPage + 1;
        if (page >= count) {
            page = 0;
        }

        workspace.snapToPage(page);
    }

    /**
     * @param totalPages
     * @param page
     */
    //  选择当前页面
    @Override
    public void onPageSelected(int totalPages, int page) {
        // Repeating the current page does nothing, which is why the constructor also sets the
        // state bar itself.
        if (this.currentPage != page) {
            this.currentPage = page;
            // Navigation pauses on every page change and resumes only when page 0 is selected.
            pageNavigation.onPause();
            if (page == 0) {
                pageNavigation.resumeNavigation();
            }
            
            pageStateBar.setPages(totalPages, page);
        }
    }

    //  重新设置地址栏提示与标题
    @Override
    public void onFocusChanged2() {
        // The hint texts and title are reset only once the views exist; the titles array is
        // reloaded in every case.
        if (addressBar != null && pageLinks != null && pageNavigation != null) {
            addressBar.setHintTexts();
            pageLinks.resetTitle();
        }
        titles = getResources().getStringArray(R.array.home_titles);
    }

    @Override
    public void onShow() {
        //隐藏菜单
        if (optionMenu != null && optionMenu.isShowing()) {
            optionMenu.dismiss();
        }
        //隐藏多窗口对话框
        MultiWindowDialog d = MultiWindowDialog.getInstance();
        // An open multi-window dialog releases everything it holds before the home window shows.
        if (d.isShowing()) {
            d.releaseAll();
        }
        //结束编辑模式
        pageLinks.endEditMode();
    }

    @Override
    public void onHide() {
        // Calls the empty onShow2, so hiding does no work here.
        onShow2();
    }

    @Override
    public void onAddressBarClick(View view) {
        // A click on the address bar closes any open option menu.
        onHide2();
    }

    // forward
    @Override
    public void forward() {
    }

    // reload
    @Override
    public void reload() {
    }

    // stop
    @Override
    public void stop() {
    }

    /** Home does not take over a release past its last page; the workspace snaps back. */
    @Override
    public boolean onReleaseAtLastPage() {
        // Returning false leaves the release to the workspace's own handling.
        return false;
    }

    public void onStop() {
        stop();
    }

    public void stopLoading() {
        stop();
    }

    /** Puts the toolbar's back button out of its stop state. */
    public void resetLoadingState() {
        if (mainToolBar != null) {
            // Back state 1 is the same value setupToolBar sets when the toolbar is attached.
            mainToolBar.setBackState((byte) 1);
        }
    }

    public boolean isToolBarShown() {
        return toolBar != null && toolBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void pause() {
    }

    static public InputStream sanitizeStream(InputStream source) {
        // The text is read fully into memory and decoded as UTF-8; a read failure or empty content
        // returns null and not a stream.
        String xml = null;
        BufferedReader reader = null;
        try {
            byte[] content = StreamUtil.readAll(source);
            xml = new String(content, "UTF-8");
        } catch (IOException e) {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
        }
        if (xml == null || xml.length() == 0) {
            return null;
        }

        // Collapsing every "&amp;" to "&" first and then escaping every "&" that does not start a
        // predefined or numeric entity keeps escaped ampersands from being escaped twice: "a &amp;
        // b & c" becomes "a & b & c" and then "a &amp; b &amp; c".
        xml = xml.replaceAll("&amp;", "&");
        xml = xml.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;");
        // Removes CR and LF and every "!--" and "--", so a comment such as "<!-- x -->" turns into
        // "< x >".
        xml = xml.replaceAll("\r|\n|!--|--", "");

        // getBytes without an argument encodes with the platform's default charset.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                xml.getBytes());

        return inputStream;
    }

    // resume
    public void resume() {
    }

    @Override
    public void onDestroy() {
        // Destroying the home window shows the multi-window dialog.
        MultiWindowDialog.getInstance().show();
    }
    
    private void setupToolBar(ToolBar toolbar) {
        // Mirrors onResume: the toolbar gets the window count, is attached to the window manager,
        // and its back and forward buttons are disabled because the home window has no history.
        setToolBarMode(AppEngine.getInstance().getWindowManager().getWindowCount());
        
        AppEngine.getInstance().getWindowManager().attachToolBar(toolbar);
        if (toolbar != null) {
            toolbar.setBackState((byte) 1);
            toolbar.setBackEnabled(false);
            toolbar.setForwardEnabled(false);
        }
        // An expanded toolbar is made visible at once so it matches the shared expanded flag.
        if (AppEngine.getInstance().isToolBarExpanded()) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDragModeChanged() {
        // Leaving drag mode clears any scroll left over from the drag before the saved
        // visibilities are restored.
        workspace.resetScrollState();
        if (mainToolBar != null) {
            //恢复进入拖拽模式前保存的可视状态
           mainToolBar.setVisibility(savedToolBarVisibility);
        }
        expandedBtn.setVisibility(expandedBtnVisibility);
        pageStateBar.setVisibility(View.VISIBLE);
        
        if (lightToolBar != null) {
            // The light toolbar slides down by its own height (fromY 0.0 to toY 1.0) in 150 ms;
            // TouchHelper is told when the animation runs.
            TranslateAnimation mTranslateChangeTheme = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            mTranslateChangeTheme.setDuration(150);
            mTranslateChangeTheme.setInterpolator(new AccelerateDecelerateInterpolator());
            mTranslateChangeTheme.setAnimationListener(new TouchHelper(this));
            lightToolBar.startAnimation(mTranslateChangeTheme);
        }
    }
}
