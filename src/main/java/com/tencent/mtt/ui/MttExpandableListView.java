/*
 * Keeps track of one selected row in an expandable list, identified by its group and child
 * position and by the View that currently shows it. markSelected records the row and flags its
 * view as selected. Adapters report each bound child through updateChildView, so the tracked View
 * follows the row when views are rebound. onLayout drops the tracked View when the layout bounds
 * change. When the window regains focus while a row is selected, a delayed ExpandableListResetTask
 * is scheduled, and counters record the focus changes in between.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class MttExpandableListView extends ExpandableListView {

    View selectedView = null;
    /**
     * Both positions start at -1, which no real row position matches, so refreshSelected does
     * nothing until markSelected has run.
     */
    int selectedGroup = -1;
    int selectedChild = -1;
    
    public MttExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MttExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MttExpandableListView(Context context) {
        super(context);
    }
    
    private boolean layoutPending;

    public void markSelected(int group,int child,View v) {
        selectedView = v;
        selectedGroup = group;
        selectedChild = child;
        // v must be non-null because it is dereferenced here.
        selectedView.setSelected(true);
    }
    
    /**
     * Only swaps the tracked reference when the same group and child are rebound to a different
     * View; the new View is not given setSelected here.
     */
    public void refreshSelected(int group,int child,View v) {
        if (child == selectedChild && group == selectedGroup) {
            if (selectedView != v) {
                selectedView = v;
            }
        }
    }

    /** Called by the adapter for each child row it binds. */
    public void updateChildView(int group, int child, View v) {
        refreshSelected(group, child, v);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // if changed has a state, clear it
        if (changed && selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }

        super.onLayout(changed, l, t, r, b);

        // if changed, add a marker for the next pass
        if (changed) {
            // The flag carries over to the next pass: the following unchanged layout clears it and
            // re-marks whatever view is tracked at that time.
            layoutPending = true;
            if (selectedView != null) {
                selectedView.setSelected(true);
            }
        }
        else {
            // if changed does not has a state, check if it has past 1 pass
            if (layoutPending) {
                layoutPending = false;
                if (selectedView != null) {
                    selectedView.setSelected(true);
                }
            }else {
                layoutPending = false;
            }
        }
    }

    int focusChangeCount;
    int scrollScheduled;
    int focusLost;
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus)
        {
            if(selectedView != null)
            {
                if(selectedView.isSelected())
                {
                    // This method sets scrollScheduled to 1 and never clears it, so while it stays
                    // 1, later focus gains only increase focusChangeCount.
                    if(scrollScheduled == 0)
                    {
                        focusChangeCount = 0;
                        scrollScheduled = 1;
                        // new Handler() binds to the calling thread's Looper, which is the UI
                        // thread for a focus callback, so the task runs there after 300 ms.
                        new Handler().postDelayed(new ExpandableListResetTask(this), 300);
                    }else
                    {
                        focusChangeCount++;
                    }
                    focusLost = 0;
                }
            }
        }else
        {
            focusLost = 1;
            focusChangeCount++;
        }
    }
}
