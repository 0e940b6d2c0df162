/*
 * Overlays a text selection on a parent container: up to three highlight views mirror the selected
 * rectangles, two handle images mark its start and end, and a copy/search/share menu floats above
 * it, below it or in the middle of the parent. show attaches the overlay and passes through
 * updateSelectArea2 and applySelection into layoutSelection, which places each child by its
 * absolute layout params. Work asked for off the constructing thread is posted to a handler as
 * message 0 (layout), 1 (remove) or 2 (show menu). Touching a handle hides the menu and tells the
 * listener which handle was grabbed. A menu click detaches the overlay and then passes the
 * selected text on.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;

public class SelectWordsView extends AbsoluteLayout implements Handler.Callback,
        View.OnClickListener, View.OnTouchListener
{

    /**
     * Built in initViews with this view as its callback, so messages sent from any thread reach
     * handleMessage on the thread that ran the constructor.
     */
    private Handler handler; // 处理那些和ui 线程有关的消息

    private SelectWordsView.SelectWordsListener listener; // 回调接口

    private String selectedText; // 选中的词(粘贴板和分享时需要)

    private ViewGroup parent; // 它的Parent

    /**
     * Compared with the current thread id in dismiss and applySelection to choose between running
     * directly and posting to the handler.
     */
    private long threadId; // 创建此控件的线程id

    private Context context; // 用于获取 LayoutInflater

    private TextView copyButton; // 拷贝按钮

    private TextView searchButton; // 搜索按钮

    private TextView shareButton; // 分享按钮

    private ImageView leftTopHandle; // 左上滑点

    private ImageView rightBottomHandle; // 右下滑点

    /**
     * Holds the three highlight views from the layout, so layoutSelection needs at most three
     * rectangles, one per view.
     */
    private View[] selectRectViews; // 需要渲染的矩阵

    private View menuView;// 菜单栏

    private View menuBar; // 菜单条

    private ImageView arrowDown; // 箭头向下

    private ImageView arrowUp; // 箭头向上

    /**
     * 被选中的矩形的合集
     */
    public Rect[] selectRects;

    /**
     * 映射范围
     */
    private Rect screenRect;

    /**
     * 左上角图标偏移量
     */
    private int leftTopOffsetX = 0;

    private int leftTopOffsetY = 0;

    /**
     * 右下角图标偏移量
     */
    private int rightBottomOffsetX = 0;

    private int rightBottomOffsetY = 0;
    /**
     * 气泡高度
     */
    private int menuHeight = 70;
    /**
     * 菜单宽度
     */
    private int menuWidth = 200;
    /**
     * 菜单距离顶部的偏移量
     */
    private int menuTopOffset = 25;

    /**
     * 滑动锚点
     */
    private int anchorX;

    /**
     * Start point of the selection in this view's coordinates. applySelection sets it, and with
     * reversedLayout layoutSelection recomputes it from the first rectangle.
     */
    private int anchorY;

    /**
     * 是否交换锚点
     */
    private boolean swapAnchor = false;

    /**
     * 当前被拖拽的控件
     */

    private byte dragState; // 0 未拖拽 1 拖拽右下

    /**
     * 是否根据选中矩形重新计算滑点位置
     */
    private boolean reversedLayout;

    /**
     * These are the only values updateSelectArea2 accepts, and onTouch reports them through
     * onHandleTouched to say which handle moved.
     */
    static final byte BE_DRAGGED_LEFTTOP = 0;

    static final byte BE_DRAGGED_RIGHTBOTTOM = 1;

    private int selectionStartX = -1;

    private int selectionStartY = -1;

    private int selectionEndX = -1;

    private int selectionEndY = -1;

    /**
     * End point of the selection (right and bottom edge), kept alongside anchorX/anchorY so that
     * dragging one handle leaves the other end in place.
     */
    private int selectionRight;

    private int selectionBottom;

    public SelectWordsView(Context context)
    {
        super(context);
        initViews(context);
    }

    public SelectWordsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public SelectWordsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 展示拷贝框
     */
    public void show(ViewGroup parent, Rect[] selectRects, SelectWordsView.SelectWordsListener listener)
    {

        // The parent has to be set before applySelection runs, because that method returns early
        // while it is null.
        this.parent = parent;

        this.listener = listener;

        parent.addView(this);

        // Passing the left-top handle with point (0,0) sets the anchor to (0,0) and keeps the old
        // end. With reversedLayout true, layoutSelection then overwrites both from the first and
        // last rectangle.
        updateSelectArea2(selectRects, true, 0, 0, (byte) 0);

    }

    /**
     * 移除拷贝框
     */
    public void dismiss()
    {
        // Removal runs directly only on the constructing thread; other threads post message 1 so
        // the view tree is changed on that thread.
        if (Thread.currentThread().getId() == threadId)
        {
            removeFromParent();
        }
        else
        {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 滑动选择区域
     */
    public void applySelection(Rect[] rects, boolean reversedLayout, int startX, int startY,
            int endX, int endY)
    {
        // The fields are stored before the null check, so a call made before show still leaves its
        // coordinates for the next layout.
        this.selectRects = rects;
        this.reversedLayout = reversedLayout;
        this.anchorX = startX;
        this.anchorY = startY;
        this.selectionRight = endX;
        this.selectionBottom = endY;

        // Nothing is laid out until show has set the parent, and a null array leaves the children
        // where they were.
        if (this.parent == null || rects == null)
        {
            return;
        }

        if (Thread.currentThread().getId() == threadId)
        {
            layoutSelection();
        }
        else
        {
            // Message 0 runs layoutSelection later on the constructing thread, reading the fields
            // stored just above.
            handler.sendEmptyMessage(0);
        }
    }

    public void updateSelectArea2(Rect[] rects, boolean reversedLayout, int endX, int endY,
            byte dragHandle)
    {
        // dragHandle只有两个来源可能，表示是安卓的左上滑点，或者右下滑点
        if ((dragHandle != BE_DRAGGED_LEFTTOP) && (dragHandle != BE_DRAGGED_RIGHTBOTTOM))
        {
            throw new IllegalArgumentException("updateSelectArea() anchorFlag illegal!");
        }

        // The dragged handle's point replaces only its own end of the selection. For example, with
        // anchor (10,20) and end (100,40), dragging the right-bottom handle to (150,60) applies
        // (10,20)-(150,60) and keeps the anchor.
        if (dragHandle == BE_DRAGGED_LEFTTOP)
        {
            applySelection(rects, reversedLayout, endX, endY, selectionRight, selectionBottom);
        }
        else if (dragHandle == BE_DRAGGED_RIGHTBOTTOM)
        {
            applySelection(rects, reversedLayout, anchorX, anchorY, endX, endY);
        }
        else
        {
            applySelection(rects, reversedLayout, 0, 0, 0, 0);
        }
    }

    /**
     * 排定菜单的显示
     * 
     * @param animation
     */
    public void scheduleMenuShow(boolean animation)
    {
        // Message 2 reaches showMenu 50 ms later on the handler's thread.
        handler.sendEmptyMessageDelayed(2, 50);
        // Resetting dragState lets the left-top handle report touches again; onTouch ignores them
        // while dragState is 1.
        dragState = 0;
    }

    /**
     * 使选中区域偏移动量
     * 
     * @param offset
     */
    public void offsetSelection(int offset)
    {
        // The rectangles are shifted in place, so the caller's array sees the same offset.
        if (selectRects != null)
        {
            // adjust selectRects
            for (Rect r : selectRects)
            {
                r.offset(0, offset);
            }

            // reversedLayout false makes layoutSelection place the handles from the shifted stored
            // points rather than from the rectangles. For example, anchorY 200 with offset -30
            // becomes 170.
            applySelection(selectRects, false, anchorX, anchorY + offset, selectionRight,
                    selectionBottom + offset);

            // adjust menuView
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) menuView
                    .getLayoutParams();
            // The menu moves with the selection and is then hidden, so scheduleMenuShow or
            // showMenuIfVisible must show it again.
            params.y += offset;

            hideMenu();

            requestLayout();
            invalidate();
        }
    }

    /**
     * 选中区域与父容器范围相交时排定菜单的显示
     */
    public void showMenuIfVisible()
    {
        if (selectRects != null)
        {
            // The parent's bounds are read once, on first use, and reused afterwards. This needs
            // show to have set the parent.
            if (screenRect == null)
            {
                screenRect = new Rect(0, 0, parent.getWidth(), parent.getHeight());
            }

            // One rectangle overlapping the parent bounds is enough to schedule the menu; if none
            // overlaps, nothing is posted.
            for (Rect r : selectRects)
            {
                if (Rect.intersects(screenRect, r))
                {
                    handler.sendEmptyMessageDelayed(2, 50);
                    return;
                }
            }
        }
    }

    /*
     * 内部实现 #############################################################
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // Returning false for other codes lets Handler fall back to its own handleMessage.
        boolean handled = true;

        switch (msg.what)
        {
            case 0:
                layoutSelection();
                break;
            case 1:
                removeFromParent();
                break;
            case 2:
                showMenu();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * 展示菜单
     */
    private void showMenu()
    {
        // Without rectangles there is nothing to place the menu against.
        if (selectRects == null)
        {
            return;
        }

        // 如果已经显示的话则返回
        if (menuView != null && menuView.getVisibility() == View.VISIBLE)
        {
            return;
        }

        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) menuView
                .getLayoutParams();

        // 计算菜单的实际位置
        // 优先判断菜单的底部是否不能放置显示
        // 当菜单底部放置不下时判断上底部是否放置得下

        int mostTop = selectRects[0].top;
        // The first rectangle always seeds the minimum, even when it is empty. Later rectangles
        // count only when both their width and height are nonzero.
        for (int i = 1; i < selectRects.length; i++)
        {
            if (selectRects[i].top < mostTop && isNonEmpty(selectRects[i]))
            {
                mostTop = selectRects[i].top;
            }
        }

        // Placement is tried above first, then below, then in the middle. Horizontally the menu is
        // always centered in the parent.
        if (mostTop >= menuHeight)
        {
            // 菜单放置在上面完全可以放下
            params.x = (parent.getWidth() - menuWidth) / 2;
            // The menu's bottom meets the highest rectangle top. For example, top 300 with
            // menuHeight 70 gives y = 230, and the down arrow is shown.
            params.y = mostTop - menuHeight;
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);
            menuBar.setBackgroundResource(R.drawable.select_words_menu);
        }
        else
        {
            // 上面狭小无处可显示则考虑下面
            int mostBottom = parent.getHeight() - selectRects[0].bottom;
            // mostBottom ends as the smallest gap between a rectangle's bottom and the parent's
            // bottom, which is the gap below the lowest rectangle.
            for (int i = 1; i < selectRects.length; i++)
            {
                if (parent.getHeight() - selectRects[i].bottom < mostBottom
                        && isNonEmpty(selectRects[i]))
                {
                    mostBottom = parent.getHeight() - selectRects[i].bottom;
                }
            }

            // Placing the menu below needs room for menuTopOffset plus the menu. For example,
            // parent height 800 and lowest bottom 700 leave a gap of 100, which fits 70 + 25.
            if (mostBottom >= menuHeight + menuTopOffset)
            {
                // 菜单放置在下面可以放下
                params.x = (parent.getWidth() - menuWidth) / 2;
                // This comes to the lowest bottom plus menuTopOffset; with the numbers above, 800
                // - 100 + 25 = 725.
                params.y = parent.getHeight() - mostBottom + menuTopOffset;
                arrowUp.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.GONE);
                menuBar.setBackgroundResource(R.drawable.select_words_menu_up);
            }
            else
            {
                // 都放不下---安放在界面中部(弹出菜单可以安放在界面正中央)
                params.x = (parent.getWidth() - menuWidth) / 2;
                // Puts the menu's bottom at the parent's vertical midpoint, with the down arrow
                // shown.
                params.y = parent.getHeight() / 2 - menuHeight;
                arrowDown.setVisibility(View.VISIBLE);
                arrowUp.setVisibility(View.GONE);
                menuBar.setBackgroundResource(R.drawable.select_words_menu);
            }
        }

        // 显示菜单
        menuView.setVisibility(View.VISIBLE);
        // The fade-in starts only when the menu was not already visible, because a visible menu
        // returned early above.
        Animation mAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        menuView.startAnimation(mAnim);

        requestLayout();
        invalidate();
    }

    private boolean isNonEmpty(Rect r)
    {

        // A rectangle with zero width or zero height counts as empty. Rectangles with inverted
        // edges have a nonzero size and count as non-empty.
        return !(r.right - r.left == 0) && !(r.bottom - r.top == 0);
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu()
    {
        // Called when a handle is touched and when the selection shifts. An already invisible menu
        // is left alone, so the fade-out is not replayed.
        if (menuView != null && menuView.getVisibility() != View.INVISIBLE)
        {
            Animation mAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            menuView.startAnimation(mAnim);

            menuView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 布局
     */
    private void layoutSelection()
    {
        // After the first loop, i equals the number of rectangles. It is used both to hide the
        // spare views and to find the last rectangle.
        int i;
        // adjust selected text rects

        for (i = 0; i < selectRects.length; i++)
        {
            selectRectViews[i].setVisibility(View.VISIBLE);
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) selectRectViews[i]
                    .getLayoutParams();
            params.x = selectRects[i].left;
            params.y = selectRects[i].top;
            params.width = selectRects[i].width();
            params.height = selectRects[i].height();
        }

        // Views beyond the current rectangle count are taken out of layout with GONE.
        for (int j = i; j < selectRectViews.length; j++)
        {
            selectRectViews[j].setVisibility(View.GONE);
        }

        // adjust Handles
        if (reversedLayout)
        {
            // The handles go to the first rectangle's top-left and the last rectangle's
            // bottom-right, and the stored anchor and end are rewritten to match. This branch
            // needs at least one rectangle, since i - 1 indexes the last one.
            AbsoluteLayout.LayoutParams params;
            // Subtracting the resource offsets shifts each image up and left of its point. For
            // example, a rectangle at (40,120) with offsets (12,30) puts the icon at (28,90).
            params = (AbsoluteLayout.LayoutParams) leftTopHandle.getLayoutParams();
            params.x = ((AbsoluteLayout.LayoutParams) selectRectViews[0]
                    .getLayoutParams()).x
                    - leftTopOffsetX;
            params.y = ((AbsoluteLayout.LayoutParams) selectRectViews[0]
                    .getLayoutParams()).y
                    - leftTopOffsetY;
            anchorX = ((AbsoluteLayout.LayoutParams) selectRectViews[0]
                    .getLayoutParams()).x;
            anchorY = ((AbsoluteLayout.LayoutParams) selectRectViews[0]
                    .getLayoutParams()).y;
            params = (AbsoluteLayout.LayoutParams) rightBottomHandle.getLayoutParams();
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) selectRectViews[i - 1]
                    .getLayoutParams();
            params.x = lp.x + lp.width - rightBottomOffsetX;
            params.y = lp.y + lp.height - rightBottomOffsetY;
            selectionRight = lp.x + lp.width;
            selectionBottom = lp.y + lp.height;
        }
        else
        {
            AbsoluteLayout.LayoutParams params;
            params = (AbsoluteLayout.LayoutParams) leftTopHandle.getLayoutParams();
            // Without reversedLayout, the handles follow the stored anchor and end points as
            // given, with the same offsets subtracted.
            params.x = anchorX - leftTopOffsetX;
            params.y = anchorY - leftTopOffsetY;
            params = (AbsoluteLayout.LayoutParams) rightBottomHandle.getLayoutParams();
            params.x = selectionRight - rightBottomOffsetX;
            params.y = selectionBottom - rightBottomOffsetY;
        }

        // Only layout params were changed above, so a layout pass is requested to apply them.
        requestLayout();
        invalidate();

    }

    /**
     * 移除这个View从它的Parent
     */
    private void removeFromParent()
    {
        // Does nothing before show has set a parent.
        if (parent != null)
        {
            parent.removeView(this);
        }
    }

    /**
     * 初始化各个view
     * 
     * @param context
     */
    private void initViews(Context context)
    {
        // Recorded here so later calls can tell whether they run on the thread that built the
        // view.
        threadId = Thread.currentThread().getId();

        handler = new Handler(this);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.copy_words, this);

        // copy_words.xml
        copyButton = (TextView) findViewById(R.id.btn_copy);
        searchButton = (TextView) findViewById(R.id.btn_search);
        shareButton = (TextView) findViewById(R.id.btn_share);
        leftTopHandle = (ImageView) findViewById(R.id.lefttop);
        rightBottomHandle = (ImageView) findViewById(R.id.rightbottom);
        selectRectViews = new View[3];
        selectRectViews[0] = findViewById(R.id.rect01);
        selectRectViews[1] = findViewById(R.id.rect02);
        selectRectViews[2] = findViewById(R.id.rect03);
        menuView = findViewById(R.id.select_words_menus);
        arrowDown = (ImageView) findViewById(R.id.arrow_down);
        arrowUp = (ImageView) findViewById(R.id.arrow_up);
        menuBar = findViewById(R.id.select_menus_bar);

        copyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        leftTopHandle.setOnTouchListener(this);
        rightBottomHandle.setOnTouchListener(this);

        // The dimension resources replace the field defaults, so the numbers written on those
        // fields apply only until this point.
        leftTopOffsetX = getContext().getResources()
                .getDimensionPixelSize(
                        R.dimen.left_top_icon_offset_x);

        leftTopOffsetY = getContext().getResources()
                .getDimensionPixelSize(
                        R.dimen.left_top_icon_offset_y);

        rightBottomOffsetX = getContext().getResources()
                .getDimensionPixelSize(
                        R.dimen.right_bottom_icon_offset_x);

        rightBottomOffsetY = getContext().getResources()
                .getDimensionPixelSize(
                        R.dimen.right_bottom_icon_offset_y);

        menuHeight = getContext().getResources().getDimensionPixelSize(
                R.dimen.select_menu_height);

        menuWidth = getContext().getResources().getDimensionPixelSize(
                R.dimen.select_menu_width);

        menuTopOffset = getContext().getResources().getDimensionPixelSize(
                R.dimen.select_menu_top_offset);
    }

    /*
     * 接口 #####################################################################
     */
    @Override
    public void onClick(View v)
    {
        // Each button first detaches the overlay and then hands the listener the selected text, or
        // an empty string when it is null.
        if (v == copyButton)
        {
            // 从父容器中移除
            removeFromParent();
            // 调用监听回调
            if (listener != null)
            {
                listener.onCopy(selectedText == null ? "" : selectedText);
            }
        }
        else if (v == searchButton)
        {
            // 从父容器中移除
            removeFromParent();
            // 调用监听回调
            if (listener != null)
            {
                listener.onSearch(selectedText == null ? "" : selectedText);
            }
        }
        else if (v == shareButton)
        {
            // 从父容器中移除
            removeFromParent();
            // 调用监听回调
            if (listener != null)
            {
                listener.onShare(selectedText == null ? "" : selectedText);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v == leftTopHandle)
        {
            // A press on the left-top handle is ignored while dragState is 1, that is after a
            // right-bottom press and until scheduleMenuShow resets it.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (dragState == 0))
            {
                // 按下时调用监听器
                if (listener != null)
                {
                    hideMenu();
                    // 将重新拖动页面将,互换上下锚点
                    listener.onHandleTouched(
                            swapAnchor ? BE_DRAGGED_RIGHTBOTTOM : BE_DRAGGED_LEFTTOP);
                }
            }
        }
        else if (v == rightBottomHandle)
        {
            // This branch checks for a listener before hiding the menu, and it sets dragState so
            // that left-top presses are ignored.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && listener != null)
            {
                dragState = 1;
                hideMenu();
                // 将重新拖动页面将,互换上下锚点
                listener.onHandleTouched(
                        swapAnchor ? BE_DRAGGED_LEFTTOP : BE_DRAGGED_RIGHTBOTTOM);
            }
        }

        // Returning false leaves the touch unconsumed, so other handling of the event still runs.
        return false;
    }

    /**
     * Receives the menu buttons' actions with the selected text, and the handle the user grabbed
     * (BE_DRAGGED_LEFTTOP or BE_DRAGGED_RIGHTBOTTOM).
     */
    public interface SelectWordsListener {
        public void onCopy(String text);

        public void onSearch(String text);

        public void onShare(String text);

        public void onHandleTouched(byte handle);
    }
}
