package com.tencent.mtt.ui.window;

/**
 * What the multi-window manager's gallery (com.tencent.mtt.ui.MttGallery) and its frames tell the
 * manager (MultiWindowManagerView).
 */
public interface MultiWindowPageChangeListener
{
    /** The gallery turned to page index. */
    void onPageChanged(int index);

    /** The gallery shows page index, whose first item is start; also after its items changed. */
    void updatePageState(int index, int start);

    /** The current item became count (-1: none). */
    void onCurrentChanged(int count);

    /** Loads the next window thumbnail a little later. */
    void scheduleScroll();

    /** True while a resize waits for the gallery's layout to finish. */
    boolean isLayoutPending();

    /** The gallery finished a layout: a waiting resize runs now. */
    void onLayoutDone();

    /** Switches to the chosen window and closes the manager. */
    void restoreSelected();

    /** Opens the tapped frame: its window, or a new one for the "add window" frame. */
    void closeSelected();
}
