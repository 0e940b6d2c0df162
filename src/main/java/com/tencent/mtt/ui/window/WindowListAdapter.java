/*
 * Lists the windows that reload() copies from the window manager and builds one title-and-close
 * row per window, reusing recycled rows through the WindowTag stored as each row's tag.
 * selectCurrent() takes an index from the window manager, but getView compares it with positions
 * in the copied list, so the highlight only matches while that copy is current. The list is empty
 * until reload() runs and again after clear().
 */
package com.tencent.mtt.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The open windows as rows of the multi-window manager's list mode, in the window manager's order:
 * the title and a close button (hidden for the home window, 100, which cannot be closed). The
 * close buttons go to closeListener, tagged with their row's WindowTag.
 */
class WindowListAdapter extends BaseAdapter
{
    final MultiWindowManagerView owner;
    private final Context context;
    private final View.OnClickListener closeListener;
    private final List windows = new ArrayList();
    /**
     * -1 until selectCurrent() runs, so no row is drawn selected.
     */
    private int selected = -1;

    WindowListAdapter(MultiWindowManagerView owner, Context context, View.OnClickListener closeListener)
    {
        this.owner = owner;
        this.context = context;
        this.closeListener = closeListener;
    }

    /** Reads the open windows again. */
    void reload()
    {
        windows.clear();
        // This alone does not notify the list view; selectCurrent() does.
        windows.addAll(AppEngine.getInstance().getWindowManager().getWindows());
    }

    /** Marks the current window's row and makes it the manager's current index. */
    void selectCurrent()
    {
        selected = AppEngine.getInstance().getWindowManager().getCurrentIndex();
        owner.currentWindowIndex = selected;
        notifyDataSetChanged();
    }

    void clear()
    {
        windows.clear();
    }

    @Override
    public int getCount()
    {
        return windows.size();
    }

    @Override
    public Object getItem(int position)
    {
        return windows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The item id is the window id, not the position.
        return ((MttWindow) windows.get(position)).getMttWindowId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WindowTag tag;
        // Rows are built only when none is recycled; a recycled row keeps its views and WindowTag,
        // so only the fields below are rebound.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.toolbar_height));
            tag = new WindowTag();
            tag.title = new TextView(context);
            tag.title.setSingleLine(true);
            row.addView(tag.title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            tag.close = new ImageView(context);
            tag.close.setId(R.id.close);
            tag.close.setImageResource(R.drawable.multi_windows_btn_close_normal_list);
            tag.close.setOnClickListener(closeListener);
            // The close button shares the row's WindowTag, so closeListener reads the window id
            // that is rebound on every call, never a stale one.
            tag.close.setTag(tag);
            row.addView(tag.close);
            row.setTag(tag);
            convertView = row;
        } else {
            tag = (WindowTag) convertView.getTag();
        }
        MttWindow window = (MttWindow) windows.get(position);
        tag.windowId = window.getMttWindowId();
        String title = window.getTitle2();
        // A null or whitespace-only title, such as "  ", shows the no_title string.
        if (title == null || "".equals(title.trim())) {
            title = context.getResources().getString(R.string.no_title);
        }
        tag.title.setText(title);
        // INVISIBLE rather than GONE keeps the button's space, so the title gets the same width in
        // every row.
        tag.close.setVisibility(tag.windowId == 100 ? View.INVISIBLE : View.VISIBLE);
        // Set on every bind because a recycled row may still carry another position's selected
        // state.
        convertView.setSelected(position == selected);
        return convertView;
    }
}
