package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.MultiWindowPageChangeListener;
import com.tencent.mtt.ui.window.WindowManager;
import com.tencent.mtt.ui.window.WindowSnapshot;

/**
 * The gallery of the multi-window manager (MultiWindowManagerView): its items (the window frames,
 * then the "add window" frame) stand side by side, as many to a page as fit in galleryWidth, and a
 * horizontal swipe turns the page. The listener hears of page changes and finished layouts.
 */
public class MttGallery extends AbsoluteLayout
{
    public int galleryWidth;
    public int pageCount = 1;
    public int pageIndex = 0;

    private int spacing = 0;
    private boolean masked = false;
    private final MultiWindowPageChangeListener listener;
    private final int touchSlop;
    private float downX;
    private boolean dragging = false;

    /**
     * The gallery stands at x, y with the given size inside an AbsoluteLayout.
     */
    public MttGallery(Context context, int x, int y, int width, int height, MultiWindowPageChangeListener listener)
    {
        super(context);
        this.listener = listener;
        this.galleryWidth = width;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
    }

    public void setSpacing(int spacing)
    {
        this.spacing = spacing;
        requestLayout();
    }

    /** A masked gallery is drawn dimmed. */
    public void setMasked(boolean masked)
    {
        this.masked = masked;
        invalidate();
    }

    /** Takes item out of any parent (this one too) and adds it last. */
    public void addItem(View item)
    {
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        addView(item);
        updateLayout(false);
    }

    public void appendItem(View item)
    {
        addItem(item);
    }

    public View getItem(int index)
    {
        return getChildAt(index);
    }

    public int getItemCount()
    {
        return getChildCount();
    }

    /**
     * Drops the frames of windows that were closed meanwhile (items tagged with the snapshot of a
     * window the window manager no longer has) and lays the rest out again.
     */
    public void refreshItems()
    {
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof WindowSnapshot && wm.getWindow(((WindowSnapshot) tag).getWindowId()) == null) {
                removeViewAt(i);
            }
        }
        updateLayout(false);
    }

    /**
     * Items to a page: as many item widths (plus spacing between them) as fit in galleryWidth, at
     * least 1. For example 480 px with 128 px items and 12 px spacing holds 3.
     */
    public int getPageSize()
    {
        int itemWidth = getItemWidth();
        if (itemWidth <= 0) {
            return 1;
        }
        return Math.max(1, (galleryWidth + spacing) / (itemWidth + spacing));
    }

    public int getCurrentPage()
    {
        return pageIndex;
    }

    /** Turns to the page that holds item index. */
    public void scrollToItem(int index)
    {
        if (index >= 0) {
            pageIndex = index / getPageSize();
        }
        updateLayout(false);
    }

    /**
     * Counts the pages again (the current one is kept within them), lays the items out and tells
     * the listener the page state; with notify also that the page changed.
     */
    public void updateLayout(boolean notify)
    {
        int pageSize = getPageSize();
        pageCount = Math.max(1, (getChildCount() + pageSize - 1) / pageSize);
        if (pageIndex > pageCount - 1) {
            pageIndex = pageCount - 1;
        }
        requestLayout();
        listener.updatePageState(pageIndex, pageIndex * pageSize);
        if (notify) {
            listener.onPageChanged(pageIndex);
        }
    }

    public void resetLayout()
    {
        pageIndex = 0;
        updateLayout(false);
    }

    public void release()
    {
        removeAllViews();
    }

    private int getItemWidth()
    {
        if (getChildCount() == 0) {
            return 0;
        }
        View first = getChildAt(0);
        ViewGroup.LayoutParams params = first.getLayoutParams();
        return params != null && params.width > 0 ? params.width : first.getMeasuredWidth();
    }

    /**
     * The current page's items are centred in galleryWidth and vertically; the items of other
     * pages lie left and right of it, outside the gallery.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int pageSize = getPageSize();
        int itemWidth = getItemWidth();
        int start = (galleryWidth - (pageSize * itemWidth + (pageSize - 1) * spacing)) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = start + (i - pageIndex * pageSize) * (itemWidth + spacing);
            int y = (bottom - top - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        if (listener.isLayoutPending()) {
            listener.onLayoutDone();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (masked) {
            canvas.drawColor(0x80000000);
        }
    }

    /** A horizontal move past the touch slop starts a swipe; taps go on to the items. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    /** A swipe to the left shows the next page, one to the right the previous one. */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop) {
                showPage(dx < 0 ? pageIndex + 1 : pageIndex - 1);
            }
            dragging = false;
        }
        return true;
    }

    private void showPage(int page)
    {
        if (page < 0 || page >= pageCount || page == pageIndex) {
            return;
        }
        pageIndex = page;
        updateLayout(true);
        listener.scheduleScroll();
    }
}
