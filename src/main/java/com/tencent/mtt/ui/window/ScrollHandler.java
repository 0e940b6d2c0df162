package com.tencent.mtt.ui.window;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

/**
 * Draws the window thumbnails of the multi-window manager's gallery one frame per message, so the
 * gallery stays responsive: each message (0, or 1 while the manager's scrollFlag is set) draws
 * the frame at scrollPosition and asks the manager for the next one.
 */
class ScrollHandler extends Handler
{
    final MultiWindowManagerView owner;

    ScrollHandler(MultiWindowManagerView owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (owner.gallery == null || owner.childViews == null
                || owner.scrollPosition >= owner.childViews.size()) {
            return;
        }
        ViewGroup page = (ViewGroup) owner.childViews.get(owner.scrollPosition++);
        // A page removed from the gallery since (its window was closed) is skipped.
        if (page.getParent() != null && page.getTag() instanceof WindowSnapshot) {
            WindowSnapshot snapshot = (WindowSnapshot) page.getTag();
            try {
                snapshot.createBitmap(owner.pageWidth, owner.pageHeight);
            } catch (OutOfMemoryError error) {
                AppEngine.getInstance().showTip(R.string.oom_tip);
            }
            ((MultiWindowManagerView.Frame) page.findViewById(R.id.famebg)).setSnapshot(snapshot);
        }
        owner.scheduleScroll();
    }
}
