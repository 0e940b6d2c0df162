/*
 * Shows the multi-window manager inside a dialog, either as a gallery of window thumbnails or as a
 * list of windows, switched by the mode button and saved in settings. refresh pulls snapshots from
 * the app window manager and makes the gallery's pages match them, one page per snapshot, each
 * tagged with its snapshot. While fewer than 12 items exist, a reusable "add window" frame is
 * placed last, and newWindowOffset records whether it is there. showWithAnimation opens the view
 * and applies the saved mode; dismiss either slides the content out or closes the dialog at once.
 * A resize that arrives while layoutLocked is set is stored and replayed by onLayoutDone.
 */
package com.tencent.mtt.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.base.resource.ResourceStrings;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.StatEngine;
import com.tencent.mtt.ui.MttGallery;
import com.tencent.mtt.ui.MttListView;
import com.tencent.mtt.ui.MultiWindowManagerDialog;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.home.PageStateBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Handles clicks on the close-all button, the mode button and list close buttons, and receives
 * page, selection and layout callbacks as a MultiWindowPageChangeListener.
 */
public class MultiWindowManagerView extends AbsoluteLayout implements OnClickListener, MultiWindowPageChangeListener
{
    
    /**
     * Thumbnail, frame and spacing sizes below are all read from dimension resources by loadDimens
     * and are 0 until it runs.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    private int pageMargin = 0;
    public int selectWidth = 0;
    int selectHeight = 0;
    private int frameMargin = 0;
    private int lightFrame = 0;
    private int framePaddingLeft = 0;
    private int framePaddingTop = 0;
    Context context = null;
    MttGallery gallery;
    private PageStateBar pageStateBar;
    private MultiWindowContainer windowContainer = null;
    private RelativeLayout contentLayout;
    TextView newWindowButton;
    private TextView modeButton;
    private ImageView addWindowImage;
    private ImageView newWindowImage;
     ViewGroup addWindowFrame;

    /**
     * 0 means gallery mode and any other value means list mode; -1 stays until initViews reads the
     * saved setting.
     */
    private int viewMode = -1;
    /**
     * While true, both top buttons ignore clicks.
     */
    boolean clickLocked = false;
    ViewGroup tempGroup = null;
    public int windowSpace = 0;
    /**
     * -1 means no index is known yet; refresh and showListMode fill it from the window manager.
     */
    int currentWindowIndex = -1;
    int lastWindowIndex = 0;
    boolean skipScroll = true;
    /**
     * 1 when the add-window frame is the last gallery item, else 0; child count minus this gives
     * the number of real window pages.
     */
    int newWindowOffset = 0;
    boolean scrollFlag = false;

    /**
     * Kept so recycleResources can recycle every snapshot bitmap later.
     */
    private List snapshots;
    /**
     * Gallery pages for real windows only, rebuilt by refresh; scheduleScroll compares
     * scrollPosition against its size.
     */
    List childViews;

    private MttListView windowListView;
    WindowListAdapter listAdapter;
    private WindowItemListener listListener;
    AbsoluteLayout rootLayout;
    MultiWindowManagerDialog dialog;

    View selectedView;

    ToolBar toolBar;

    boolean toolbarShown;

    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    AnimationSet hideAnimationSet;
    AnimationSet animationSet;
    /**
     * When set, every partial invalidate is widened to this view's whole bounds.
     */
    boolean fullInvalidate;
    /**
     * When set, each dispatchDraw asks for another draw, giving a redraw loop.
     */
    boolean continuousDraw;
    boolean layoutLocked = false;
    /**
     * A resize that arrives while layoutLocked is set is kept here until onLayoutDone replays it;
     * -1 means none stored.
     */
    private boolean pendingLayout = false;
    private int pendingWidth = -1;
    private int pendingHeight = -1;
    
    /**
     * Builds no child views and leaves the dialog and sizes unset.
     */
    public MultiWindowManagerView(Context context) {
        super(context);
    }

    /**
     * Screen size is stored before initViews because the gallery and top spacer are sized from it;
     * loadDimens comes after because it calls gallery.setSpacing, and the gallery only exists once
     * initViews has run.
     */
    public MultiWindowManagerView(Context context, MultiWindowManagerDialog dialog, int width, int height) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.screenWidth=width;
        this.screenHeight=height;
        initViews();
        loadDimens(context, width, screenHeight);
    }

    private int screenWidth;
    private int screenHeight;

    /**
     * Created with field initializers, before the constructor body runs; scheduleScroll posts
     * message 0 or 1 here.
     */
    Handler scrollHandler = new ScrollHandler(this);
    Handler updateHandler = new RefreshHandler(this);
    
    /**
     * Acts only when the parent is a ViewGroup; clearDisappearingChildren also drops views that
     * are still animating out.
     */
    private void removeFromParent(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup)viewParent).removeView(view);
            ((ViewGroup) viewParent).clearDisappearingChildren();
        }
    }

    /**
     * Index into childViews; scheduleScroll posts only while it is below the list size, refresh
     * resets it to 0, and showListMode sets it to the size.
     */
    int scrollPosition = 0;

    /**
     * Null or blank titles become the no-title string; titles over 7 characters keep 7 and gain
     * "...", so "Search Results" shows as "Search ...".
     */
    private void setTitle(TextView title, String value) {
        if(null == value || "".equals(value.trim())){
            value = ResourceStrings.getString(R.string.no_title);
        }
        int length = value.length();
        if(length>7){
            value = value.subSequence(0, 7)+"...";
        }
        title.setText(value);
    }

    /**
     * Stores the mode, resizes the spacer, then builds the matching content.
     */
    private void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        LinearLayout topSpace = (LinearLayout) findViewById(R.id.top_space);
        // The spacer takes the height left after the bottom toolbar, the top toolbar and the
        // thumbnail strip; with 800 screen, 50, 48 and 300 it is 402 pixels.
        topSpace.getLayoutParams().height = screenHeight - context.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                
                
         - context.getResources().getDimensionPixelSize(R.dimen.multi_window_top_toolbar_height)
                
          - context.getResources().getDimensionPixelSize(R.dimen.muti_window_view_height);
                
        
        if (this.viewMode == 0) {
            modeButton.setText(R.string.list_mode);
            showGalleryMode();
        } else {
            modeButton.setText(R.string.image_mode);
            showListMode();         
        }
    }

    /**
     * -1 when no switch is waiting; closeSelected stores a new window's id here and
     * restoreSelected uses it and then clears it.
     */
    int pendingWindowId;
    // obtains a window background drawable    
    public static Drawable createBackground(){
        int color;
        // select color according to current skin
        if(AppEngine.getInstance().getSettings().getThemeId() == R.style.BrowserThemeNight){
            color = 0xFF000000;
        }else{
            color = 0xFFFFFFFF;
        }
        Drawable backgroundDrawable = new ColorDrawable(color);
        return backgroundDrawable;
    }
    
    
    /**
     * Clears any earlier children so the view can be rebuilt, inflates the layout into itself, and
     * places the gallery inside windowContainer in the content area. The saved mode is only read
     * here; setViewMode applies it later.
     */
    private void initViews() {
        windowContainer = null;
        rootLayout = this;
        removeAllViews();
        pendingWindowId = -1;
        LayoutInflater.from(context).inflate(R.layout.multi_windows_manager_view, rootLayout);
        // The gallery spans the full screen width and the thumbnail strip's height.
        gallery = new MttGallery(context, 0, 0, screenWidth, context.getResources().getDimensionPixelSize(R.dimen.muti_window_view_height), this);
        windowContainer = new MultiWindowContainer(this, context);
        
        contentLayout = (RelativeLayout) findViewById(R.id.multi_window_content);
        contentLayout.addView(windowContainer);
        windowContainer.addView(gallery);
        
        pageStateBar = (PageStateBar) findViewById(R.id.pageState);
        newWindowButton = (TextView) findViewById(R.id.new_win);
        modeButton = (TextView) findViewById(R.id.change_mode);
        newWindowButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        // This button is labeled close all, and onClick closes every window when it is pressed.
        newWindowButton.setText(R.string.close_all);
        
        LinearLayout topSpace = (LinearLayout) findViewById(R.id.top_space);
        topSpace.getLayoutParams().height = screenHeight
                    - context.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                    - context.getResources().getDimensionPixelSize(R.dimen.multi_window_top_toolbar_height)
                    - context.getResources().getDimensionPixelSize(R.dimen.muti_window_view_height);
                 
        viewMode = AppEngine.getInstance().getSettings().getMultiWindowMode();
        topSpace.setOnClickListener(new TopSpaceClickListener(this));
      }
    
    /**
     * Inflates the add-window frame once and keeps it for reuse, since refresh and onClick may add
     * it again; later calls only clear its pressed state. It is sized from selectWidth and
     * selectHeight, so loadDimens must have run first.
     */
    final void ensureNewWindowFrame() {
        if (addWindowFrame == null) {
            addWindowFrame = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.little_win, null);
            addWindowFrame.setLayoutParams(new AbsoluteLayout.LayoutParams(selectWidth, selectHeight, 0, 0));
            ImageView frameBg = (ImageView)addWindowFrame.findViewById(R.id.famebg);
            frameBg.setBackgroundResource(R.drawable.multi_window_image_add_bg);
            ViewGroup frameGroup = (ViewGroup) addWindowFrame.findViewById(R.id.frameGroup);
            ImageView addIcon = new ImageView(context);
            addIcon.setBackgroundResource(R.drawable.multi_window_image_add_icon_normal);
            frameGroup.addView(addIcon);
            // addView gives the icon default params from frameGroup, so they are read afterwards;
            // the cast relies on frameGroup being a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addIcon.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            
            // The add frame has no window to close, so its close button is hidden.
            ImageView closeView = (ImageView)addWindowFrame.findViewById(R.id.close);
            closeView.setVisibility(View.GONE);
            // Taps on the background go to windowContainer, and the tag lets the handler find the
            // frame from the tapped view.
            frameBg.setOnClickListener(windowContainer);
            frameBg.setTag(addWindowFrame);
        } else {
            addWindowFrame.setPressed(false);
        }
    }

    /**
     * Takes both the list and the container off screen, clears the gallery and childViews, lets
     * refresh rebuild every page, then puts the container back.
     */
    private void showGalleryMode() {
        pageStateBar.setVisibility(View.VISIBLE);
        if (gallery != null) {
            gallery.setMasked(false);
        }
        if (windowListView != null) {
            contentLayout.removeView(windowListView);
        }
        if (windowContainer.getParent() != null) {
            ((ViewGroup) windowContainer.getParent()).removeView(windowContainer);
        }
        // Width is reset here because onResize may have changed the screen width since the gallery
        // was last laid out.
        gallery.galleryWidth = screenWidth;
        gallery.getLayoutParams().width = screenWidth;
        gallery.removeAllViews();
        gallery.resetLayout();
        
        if (childViews != null) {
            childViews.clear();
            childViews = null;
        }
        refresh(false);
        contentLayout.addView(windowContainer);      
    }

    /**
     * Checks the display size first, then shows the list in place of the gallery container. The
     * list view, adapter and listener are created once and reused.
     */
    private void showListMode() {
        updateScreenSize();    
        
        pageStateBar.setVisibility(View.GONE);
        if (gallery != null && gallery.getChildCount() > 0) {
            gallery.setMasked(false);
        }
        if (childViews != null) {
            // Setting this to the size of childViews stops scheduleScroll from posting while the
            // list is shown.
            scrollPosition = childViews.size();
        }
        if (windowListView == null) {
            windowListView = new MttListView(context, null, R.attr.multiWindowListStyle);
            listAdapter = new WindowListAdapter(this, context, this);
            if (listListener == null) {
                listListener = new WindowItemListener(this);
            }
        }
        if (currentWindowIndex == -1) {
            currentWindowIndex = AppEngine.getInstance().getWindowManager().getCurrentIndex();
        }

        // A transparent cache hint lets the list draw over its background while scrolling.
        windowListView.setCacheColorHint(0);
        listAdapter.reload();
        listAdapter.notifyDataSetChanged();
        contentLayout.removeView(windowContainer);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (windowListView.getParent() != null) {
            ((ViewGroup) windowListView.getParent()).removeView(windowListView);
        }
        contentLayout.addView(windowListView, params);
        windowListView.setAdapter(listAdapter);
        windowListView.setFadingEdgeLength(0);
        windowListView.setOnItemClickListener(listListener);
        windowListView.setOnItemLongClickListener(listListener);
        windowListView.setDividerHeight(0);
        windowListView.setSelector(R.drawable.transparent);
        windowListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
    
    /**
     * Compares the stored size with the display size less the status-bar margin, which is 0 in
     * full screen with the status bar hidden. For a 480x800 display with a 38 pixel status bar,
     * 480x762 is expected; any difference asks the dialog to resize, passing the full display
     * size.
     */
    private void updateScreenSize(){
        android.view.WindowManager windoManager = ((android.view.WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE));
        Display display = windoManager.getDefaultDisplay();
        int topMargin = AppEngine.getInstance().getSettings().isFullScreen()
                && !AppEngine.getInstance().getSettings().isStatusBarShown() ? 0 : com.tencent.mtt.ui.window.WindowManager.statusBarHeight;
        if(screenWidth != display.getWidth() || screenHeight != display.getHeight() - topMargin)
        {
            dialog.resize(display.getWidth(), display.getHeight());
        }         
    }

    final void reportCloseAll() {
        StatEngine.getInstance().getStatCounter().increment(26);
    }

    final void reportNewWindow() {
        StatEngine.getInstance().getStatCounter().increment(24);
    }

    /**
     * Switches to a waiting new window if there is one, then closes the manager and activates the
     * current window. Clearing toolbarShown first makes hideAnimated skip the slide and close the
     * dialog directly.
     */
    @Override
    public void restoreSelected() {
        WindowManager WindowManager = AppEngine.getInstance().getWindowManager();
        if (pendingWindowId != -1) {
            WindowManager.setCurrentWindow(pendingWindowId);
            pendingWindowId = -1;
        }
        toolbarShown = false;
        hideAnimated();
        MttBrowserWindow browserWindow = (MttBrowserWindow) WindowManager.getCurrentWindow(); 
        browserWindow.activate();
    }

    /**
     * The index argument is ignored; the current index is read back from the window manager and
     * the container is moved to that page.
     */
    @Override
    public void onPageChanged(int index) {
        currentWindowIndex = AppEngine.getInstance().getWindowManager().getCurrentIndex();
        ViewGroup page = (ViewGroup) gallery.getItem(currentWindowIndex);
        windowContainer.setLocation(page);
    }

    @Override
    public void updatePageState(int index, int start) {
        if(gallery != null) {
            pageStateBar.setPages(gallery.pageCount, gallery.pageIndex);
        }
    }

    /**
     * Leaves manager mode in the window manager first. With the toolbar shown and animation asked
     * for, the content slides down by its own height over 150 ms and windowContainer gets the
     * animation callbacks; otherwise the dialog closes at once.
     */
    public void dismiss(boolean withAnimation) {
        if (gallery != null) {
            gallery.setMasked(false);
        }
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        wm.exitManager();
        if (toolbarShown && withAnimation) {
            ((RelativeLayout) findViewById(R.id.top_toolbar)).setVisibility(View.INVISIBLE);
            RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.multi_window_content);
            slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            slideOutAnimation.setDuration(150);
            slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            slideOutAnimation.setAnimationListener(windowContainer);
            contentLayout.startAnimation(slideOutAnimation);
        } else {
            dialog.closeDialog();
        }
    }

    @Override
    public void closeSelected() {
        if (selectedView != null) {
            if (selectedView == addWindowFrame) {
                int actualPageCount = gallery.getChildCount() - newWindowOffset;
                BrowserWindow newWindow = AppEngine.getInstance().getWindowManager().createWindow(actualPageCount);
                if (newWindow != null) {
                    pendingWindowId = newWindow.getMttWindowId();
                    restoreSelected();
                }
            } else {
                windowContainer.openPage(selectedView);
            }
        }
    }

    /**
     * Moves the container only when the last and current indices match and count is not -1;
     * skipScroll is set on every call.
     */
    @Override
    public void onCurrentChanged(int count) {
        if (lastWindowIndex == currentWindowIndex) {
            if (count != -1) {
                currentWindowIndex = count;
                ViewGroup page = (ViewGroup) gallery.getItem(currentWindowIndex);
                windowContainer.setLocation(page);
            }
        }
        skipScroll = true;
    }

    /**
     * The first argument is used as width and the second as height, also when stored for later.
     * The height loses the status-bar margin before the dimensions are reloaded. Only gallery mode
     * lays out the container and gallery again, at the new width and scrolled back to the current
     * window.
     */
    public void onResize(int switchTo, int switchFrom) {
        // a resize during layout is deferred until onLayoutDone()
        if (layoutLocked) {
            pendingLayout = true;
            pendingWidth = switchTo;
            pendingHeight = switchFrom;
            return;
        }
        int topMargin = AppEngine.getInstance().getSettings().isFullScreen()
                && !AppEngine.getInstance().getSettings().isStatusBarShown() ? 0 : com.tencent.mtt.ui.window.WindowManager.statusBarHeight;
        loadDimens(context, switchTo, switchFrom - topMargin);
        LinearLayout topSpace = (LinearLayout) findViewById(R.id.top_space);
        topSpace.getLayoutParams().height = screenHeight
                    - context.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                    - context.getResources().getDimensionPixelSize(R.dimen.multi_window_top_toolbar_height)
                    - context.getResources().getDimensionPixelSize(R.dimen.muti_window_view_height);
        
        if (viewMode == 0) {
            windowContainer.setLocation(tempGroup);
            windowContainer.updateFrame(tempGroup);
            windowContainer.getLayoutParams().width = screenWidth;
            gallery.getLayoutParams().width = screenWidth;
            gallery.galleryWidth = screenWidth;
            gallery.scrollToItem(currentWindowIndex);
            gallery.updateLayout(false);
        }
    }

    /**
     * Binds the toolbar to the current window, enables close all only when more than one window
     * exists, and sets toolbarShown so a later dismiss slides out. setViewMode builds the content
     * before it slides up from one full height below its place.
     */
    public void showWithAnimation(boolean withAnimation) {
        toolBar  = (ToolBar) findViewById(R.id.toolbar);
        toolBar.inMultiWindow = true;
        toolBar.setDialog((Dialog) dialog);
        WindowManager windowManager = AppEngine.getInstance().getWindowManager();
        MttBrowserWindow browserWindow = (MttBrowserWindow) windowManager.getCurrentWindow();
        toolBar.bindWindow(browserWindow);
        browserWindow.attachToolBar(toolBar);
        List windows = windowManager.getWindows();
        newWindowButton.setText(R.string.close_all);
        if (windows.size() > 1) {
            newWindowButton.setEnabled(true);
            newWindowButton.setTextColor(0xffdddddd);
        } else {
            newWindowButton.setEnabled(false);
            newWindowButton.setTextColor(0xff949aa1);
        }
        toolbarShown = true;
        setViewMode(viewMode);
        ((RelativeLayout) findViewById(R.id.top_toolbar)).setVisibility(View.INVISIBLE);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.multi_window_content);
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideInAnimation.setDuration(150);
        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInAnimation.setAnimationListener(windowContainer);
        contentLayout.startAnimation(slideInAnimation);
    }

    /**
     * Height equal to or above width picks the vertical spacing, otherwise the horizontal one;
     * 480x800 uses vertical and 800x480 horizontal. The gallery must already exist, and the new
     * size is stored last.
     */
    private void loadDimens(Context context, int width, int height) {
        selectWidth = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_WIN_SELECT_W);
        selectHeight = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_WIN_SELECT_H);
        pageMargin = context.getResources().getDimensionPixelSize(R.dimen.PAGE_MARGIN_H);    
        pageWidth = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_PAGE_W);
        pageHeight = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_PAGE_H);
        frameMargin = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_FRAME_MARGIN);
        lightFrame = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_LIGHT_FRAME);    
        framePaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_FRAME_PADDING_LEFT);
        framePaddingTop = context.getResources().getDimensionPixelSize(R.dimen.LITTLE_FRAME_PADDING_TOP);
        if(height >= width){
            windowSpace = context.getResources().getDimensionPixelSize(R.dimen.multi_window_Vertical_space);
        }else{
            windowSpace = context.getResources().getDimensionPixelSize(R.dimen.multi_window_Horizontal_space);
        }
        gallery.setSpacing(windowSpace);
        this.screenWidth=width;
        this.screenHeight=height;
        
    }
    

    @Override
    public void scheduleScroll() {
        if (scrollPosition < childViews.size()
                && scrollHandler != null) {
            if (scrollFlag) {
                scrollHandler.sendEmptyMessageDelayed(1, 10);
                
            } else {
                scrollHandler.sendEmptyMessageDelayed(0, 10);
            }
        }
    }

    
    /**
     * Makes the gallery's page count match the snapshot count, tags each page with its snapshot,
     * sets titles and bitmaps, then rebuilds childViews. newWindowOffset starts at 0 and is
     * decided again once the pages are in place.
     */
    public void refresh(boolean showTransition) {
        newWindowOffset = 0;
        addWindowImage = null;
        updateScreenSize();
        
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        List snapshots = wm.getSnapshots(pageWidth, pageHeight);
        currentWindowIndex = wm.getCurrentIndex();
        
        if (gallery != null) {
            if (snapshots != null && gallery.getChildCount() - newWindowOffset < snapshots.size()) {
                // Missing pages are added one at a time; addPage is passed the 1-based position.
                for (int i = gallery.getChildCount() - newWindowOffset; i < snapshots.size(); i++) {
                    windowContainer.addPage(i + 1);
                }
            }
            if (gallery.getChildCount() - newWindowOffset > snapshots.size() && snapshots != null) {
                int from = gallery.getChildCount() - newWindowOffset;
                int to = snapshots.size();                
                // Each removal takes the child at index to, so the next extra child moves into
                // that slot: 5 children and 3 snapshots remove index 3 twice.
                for (int i = to; i < from; i++){
                    gallery.removeViewAt(to);
                }
            }    
            
                          
            if (snapshots.size() > 1) {
                newWindowButton.setEnabled(true);
                newWindowButton.setTextColor(0xffdddddd);
            } else {
                newWindowButton.setEnabled(false);
                newWindowButton.setTextColor(0xff949aa1);
            }
            // the "add window" frame is only shown while fewer than 12 items exist
            if (gallery.getItemCount() >= 12) {
                newWindowOffset = 0;
            } else {
                newWindowOffset = 1;
                ensureNewWindowFrame();
                gallery.addItem(addWindowFrame);
            }
            // Titles and frames below read the snapshot back from these tags.
            if (snapshots != null) {
                for (int i = 0; i < snapshots.size(); i++) {
                    ViewGroup wrapper = (ViewGroup) gallery.getItem(i);
                    wrapper.setTag(snapshots.get(i));
                }
            }
            for (int i = 0; i < gallery.getItemCount(); i++) {
                View wrapper = gallery.getItem(i);
                TextView text = (TextView) wrapper.findViewById(R.id.windowTitle);
                if (text != null) {
                    // When the add frame is present it is the last item, and it gets the
                    // new-window title.
                    if (i == gallery.getItemCount() - 1 && newWindowOffset > 0) {
                        setTitle(text, getResources().getString(R.string.new_window));
                    } else {
                        WindowSnapshot snapshot = (WindowSnapshot) (wrapper.getTag());
                        setTitle(text, snapshot.getTitle());
                    }
                }
            }
            gallery.scrollToItem(currentWindowIndex);
            ViewGroup currentPage = (ViewGroup) gallery.getChildAt(currentWindowIndex);
            windowContainer.setLocation(currentPage);
            // Bitmaps are made only for snapshots on the gallery page being shown: page 1 with
            // size 4 covers indices 4 to 7, limited by the snapshot count. An out-of-memory error
            // shows a tip and the loop goes on.
            if (snapshots != null) {
                int pageStart = gallery.getCurrentPage();
                int pageSize = gallery.getPageSize();
                for (int i = pageStart * pageSize; i < snapshots.size() && i < (pageStart + 1) * pageSize; i++) {
                    WindowSnapshot snapshot = ((WindowSnapshot) snapshots.get(i));
                    try{
                        snapshot.createBitmap(pageWidth, pageHeight);
                    }catch(OutOfMemoryError error) {
                        AppEngine.getInstance().showTip(R.string.oom_tip);
                    }
                }
            }
            
            // Every snapshot is handed to its frame; a frame whose snapshot has no usable bitmap
            // shows the plain background.
            if (snapshots != null) {
                for (int i = 0; i < snapshots.size(); i ++) {
                    windowContainer.getFrame(i).setSnapshot((WindowSnapshot) snapshots.get(i));
                }
            }
            
            // When the first real page's snapshot has type 100, its close button is hidden and its
            // alpha set from the theme's night_alpha; a value of 0.5 gives Math.round(127.5) =
            // 128.
            if (gallery.getChildCount() - newWindowOffset > 0 && ((WindowSnapshot) gallery.getChildAt(0).getTag()).getType() == 100) {
                ImageView closeView = (ImageView) gallery.getChildAt(0).findViewById(R.id.close);
                closeView.setVisibility(View.INVISIBLE);
                TypedValue value = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.night_alpha, value, true);
                int alpha = Math.round(255 * value.getFloat());
                closeView.setAlpha(alpha);
            }
            for (int i = 0; i < gallery.getChildCount(); i++) {
                View view = gallery.getChildAt(i);
               if (i == currentWindowIndex) {
                   view.setVisibility(View.VISIBLE);
               } else {
                   view.setVisibility(View.VISIBLE); 
               }
            }
            // Kept for recycleResources; childViews holds only the real pages, not the add frame,
            // and scrolling restarts at position 0.
            this.snapshots = snapshots;
            childViews = new ArrayList(snapshots.size());
            for (int i = 0; i < gallery.getChildCount() - newWindowOffset; i++) {
                ViewGroup child = (ViewGroup) gallery.getChildAt(i);
                childViews.add(child);
            }
            scrollPosition = 0;
            windowContainer.getLayoutParams().width = screenWidth;
              
        }
    }

    /**
     * Returns whether a resize is stored. When none is, it also clears layoutLocked.
     */
    @Override
    public boolean isLayoutPending() {
        if (!pendingLayout) {
            if (layoutLocked) {
                layoutLocked = false;
            }
        }
        return pendingLayout;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (continuousDraw) {
            invalidate();
        }
    }

    /**
     * The lock is cleared before the replay; otherwise onResize would store the size again instead
     * of applying it. The stored values are cleared after the replay.
     */
    @Override
    public void onLayoutDone() {
        layoutLocked = false;
        if (pendingLayout && pendingWidth != -1 && pendingHeight != -1) {
            onResize(pendingWidth, pendingHeight);
            pendingLayout = false;
            pendingWidth = -1;
            pendingHeight = -1;
        }
    }

    /**
     * Animates only if toolbarShown is set; otherwise dismiss closes the dialog at once.
     */
    public void hideAnimated() {
       dismiss(true);
    }

    /**
     * After this the gallery and add frame are gone, so refresh and gallery-mode code cannot run
     * again without initViews.
     */
    public void releaseAll() {
        recycleResources();        
        if (addWindowFrame != null) {            
            addWindowFrame = null;
        }
        if (gallery != null) {
            gallery = null;            
        }
        System.gc();
    }
    
    /**
     * Recycles every snapshot bitmap that is not recycled yet, then empties and drops the lists,
     * adapter and list view. The gallery and toolbar release their own resources, but their
     * references stay.
     */
    public void recycleResources(){
        if (addWindowImage != null) {
            removeFromParent(addWindowImage);
        }
        if (newWindowImage != null) {
            removeFromParent(newWindowImage);
        }
        Bitmap bitmap;
        if (snapshots != null) {
            Iterator iterator = snapshots.iterator();
            WindowSnapshot snapshot;
            while (iterator.hasNext()) {
                snapshot = (WindowSnapshot) iterator.next();
                bitmap = snapshot.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        if (childViews != null) {
            childViews.clear();
        }
        if (snapshots != null) {
            snapshots.clear();
            snapshots = null;
        }
        
        if (listAdapter != null) {
            listAdapter.clear();
            listAdapter.notifyDataSetChanged();
            listAdapter = null;
        }
        if (windowListView != null) {
            windowListView = null;
        }
        if (selectedView != null) {
            selectedView = null;
        }
        if(gallery != null){
            gallery.release();
        }
        if (toolBar != null) {
            toolBar.release();
        }
        System.gc();
    }

    /**
     * With fullInvalidate set, the requested rectangle is replaced by this view's getLeft, getTop,
     * getRight and getBottom.
     */
    @Override
    public void invalidate(int left, int top, int right, int bottom) {
        if (fullInvalidate) {
            super.invalidate(getLeft(), getTop(), getRight(), getBottom());
        } else {
            super.invalidate(left, top, right, bottom);
        }
    }

    /**
     * Handles three sources: close all, the mode toggle, and close buttons whose tag is a
     * WindowTag. After close all, gallery mode puts the add frame back if it is detached and
     * places the container on the current page, list mode reloads the adapter, and close all is
     * disabled.
     */
    @Override
    public void onClick(View v){
        if(v == newWindowButton){
            if(!clickLocked){
                WindowManager wm = AppEngine.getInstance().getWindowManager();
                wm.closeAllWindows();
                toolBar.bindWindow(wm.getCurrentWindow());
                if (viewMode == 0) {                
                    ensureNewWindowFrame();                
                    if (addWindowFrame.getParent() == null) {
                        newWindowOffset = 1;
                        gallery.appendItem(addWindowFrame);
                    }
                    gallery.refreshItems();
                    currentWindowIndex = wm.getCurrentIndex();
                    ViewGroup currentPage = (ViewGroup) gallery.getChildAt(currentWindowIndex);
                    windowContainer.setLocation(currentPage);
                } else {
                    listAdapter.reload();
                    listAdapter.notifyDataSetChanged();
                    listAdapter.selectCurrent();
                }
                ((MttBrowserWindow) wm.getCurrentWindow()).attachToolBar(toolBar);
                newWindowButton.setEnabled(false);
                newWindowButton.setTextColor(0xff949aa1);
            }
        }else if(v == modeButton){
            if(!clickLocked){
                // The new mode is saved to settings before setViewMode applies it. Going back to
                // the gallery posts scroll message 0 when childViews still has entries past
                // scrollPosition.
                if (viewMode == 0) {
                    AppEngine.getInstance().getSettings().setMultiWindowMode(1);
                    setViewMode(1);   
                } else {                    
                    AppEngine.getInstance().getSettings().setMultiWindowMode(0);                                        
                    setViewMode(0);                     
                    if (childViews != null
                            && scrollPosition < childViews.size()
                            && scrollHandler != null) {
                        scrollHandler.sendEmptyMessageDelayed(0, 10);
                    }
                }
                StatEngine.getInstance().getStatCounter().increment(8);
            }
        }else if(v.getId() == R.id.close){
            // Closes the window named by the tag, reloads the list, rebinds the toolbar and
            // enables close all only while more than one window remains.
            WindowTag wtag = (WindowTag) v.getTag();
            WindowManager wm = AppEngine.getInstance().getWindowManager();
            wm.closeWindow(wtag.windowId);
            listAdapter.reload();
            listAdapter.notifyDataSetChanged();
            listAdapter.selectCurrent();
            toolBar.bindWindow(wm.getCurrentWindow());
            ((MttBrowserWindow) wm.getCurrentWindow()).attachToolBar(toolBar);
            if (wm.getWindows().size() > 1) {
                newWindowButton.setEnabled(true);
                newWindowButton.setTextColor(0xffdddddd);
            } else {
                newWindowButton.setEnabled(false);
                newWindowButton.setTextColor(0xff949aa1);
            }            
            reportCloseAll();
        }
    }

    /**
     * Leaving the window releases bitmaps, the adapter and references through releaseAll.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       return super.onKeyDown(keyCode, event);
    }
    

    /**
     * Image view for one thumbnail, showing a snapshot bitmap with rounded corners or a plain
     * theme-colored background.
     */
    public static class Frame extends ImageView
    {

        public Frame(Context context)
        {
            super(context);
        }

        public Frame(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public Frame(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Draws an opaque rounded rectangle into a new ARGB_8888 bitmap of the same size, then
         * draws the source with SRC_IN, so the source shows only inside the rounded shape. Returns
         * null after showing a tip if the bitmap cannot be allocated.
         */
        private Bitmap roundBitmap(Bitmap b, float roundPx)
        {
            Rect rect = null;
            RectF rectF = null;
            Canvas canvas = null;
            Bitmap round = null;
            Paint paint = null;
            try{
                round = Bitmap.createBitmap(b.getWidth(), b.getHeight(), 
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(round);
            }catch(OutOfMemoryError error){
                error.printStackTrace();
                AppEngine.getInstance().showTip(R.string.oom_tip);
                return null;
            }
            paint = new Paint();
            rect = new Rect(0,0,b.getWidth(), b.getHeight());
            rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clearing to fully transparent leaves the corners outside the rounded shape
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);
            // Under SRC_IN only this paint's alpha matters, not its color.
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(b, rect, rect, paint);
            return round;
        }

        /**
         * Uses a 2 pixel corner radius. A missing or recycled bitmap falls back to the theme
         * background from createBackground.
         */
        public void setSnapshot(WindowSnapshot snapshot) {
            Bitmap roundedBitmap = null;
            Bitmap sourceBitmap = snapshot.getBitmap();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                roundedBitmap = roundBitmap(sourceBitmap, 2f);
                setImageBitmap(roundedBitmap);
            } else {
                setImageDrawable(MultiWindowManagerView.createBackground());
            }
        }

    }
}
