package com.tencent.mtt.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

/**
 * Holds the gallery of MultiWindowManagerView and its window frames (layout little_win, one per
 * open window, tagged by the manager with the window's WindowSnapshot). It answers the taps on the
 * frames: a window frame switches to that window, the "add window" frame opens a new one, a close
 * button closes that window. It marks the current window's frame, and hears the manager's slide
 * animations.
 */
class MultiWindowContainer extends AbsoluteLayout implements View.OnClickListener, Animation.AnimationListener
{
    final MultiWindowManagerView owner;

    MultiWindowContainer(MultiWindowManagerView owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    /**
     * Adds the frame of window number (counted from 1) at position number - 1, so before the
     * "add window" frame. Its snapshot view and close button are tagged with the whole frame.
     */
    void addPage(int number)
    {
        ViewGroup page = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.little_win, null);
        page.setLayoutParams(new AbsoluteLayout.LayoutParams(owner.selectWidth, owner.selectHeight, 0, 0));
        View frame = page.findViewById(R.id.famebg);
        frame.setOnClickListener(this);
        frame.setTag(page);
        View close = page.findViewById(R.id.close);
        close.setOnClickListener(this);
        close.setTag(page);
        owner.gallery.addView(page, number - 1);
    }

    MultiWindowManagerView.Frame getFrame(int index)
    {
        return (MultiWindowManagerView.Frame) owner.gallery.getChildAt(index).findViewById(R.id.famebg);
    }

    /**
     * Marks page as the current window's frame (the one marked before goes back to normal) and
     * remembers it as the manager's tempGroup.
     */
    void setLocation(ViewGroup page)
    {
        ViewGroup last = owner.tempGroup;
        if (last != null && last != page && last != owner.addWindowFrame) {
            last.findViewById(R.id.famebg).setBackgroundResource(R.drawable.multi_windows_windows_bg_normal);
        }
        owner.tempGroup = page;
        updateFrame(page);
    }

    /** Draws page's frame as the current one; the "add window" frame keeps its own look. */
    void updateFrame(ViewGroup page)
    {
        if (page != null && page != owner.addWindowFrame) {
            page.findViewById(R.id.famebg).setBackgroundResource(R.drawable.multi_windows_windows_bg_down);
        }
    }

    /** Switches to the window of page and closes the manager. */
    void openPage(View page)
    {
        owner.pendingWindowId = ((WindowSnapshot) page.getTag()).getWindowId();
        owner.restoreSelected();
    }

    /**
     * Closes the window of page; the gallery is then built again from the windows left (the "add
     * window" frame is taken out first, so that refresh() counts window frames only).
     */
    private void closePage(ViewGroup page)
    {
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        wm.closeWindow(((WindowSnapshot) page.getTag()).getWindowId());
        owner.gallery.removeView(page);
        if (owner.addWindowFrame != null) {
            owner.gallery.removeView(owner.addWindowFrame);
        }
        owner.refresh(false);
        owner.toolBar.bindWindow(wm.getCurrentWindow());
        owner.scheduleScroll();
        owner.reportCloseAll();
    }

    @Override
    public void onClick(View v)
    {
        if (owner.clickLocked) {
            return;
        }
        ViewGroup page = (ViewGroup) v.getTag();
        if (v.getId() == R.id.close) {
            closePage(page);
        } else {
            owner.selectedView = page;
            owner.closeSelected();
        }
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        owner.clickLocked = true;
    }

    /**
     * After the slide-out the dialog closes; after the slide-in the top bar shows and the window
     * thumbnails start loading.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        owner.clickLocked = false;
        if (animation == owner.slideOutAnimation) {
            owner.dialog.closeDialog();
        } else {
            owner.findViewById(R.id.top_toolbar).setVisibility(View.VISIBLE);
            if (owner.childViews != null) {
                owner.scheduleScroll();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
