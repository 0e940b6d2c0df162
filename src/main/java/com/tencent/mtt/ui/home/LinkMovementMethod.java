/*
 * Moves a keyboard or D-pad focus between the clickable spans visible in a LinkTextView and clicks
 * the focused one, extending scrolling movement so that keys which find no link fall back to
 * scrolling. The key handlers and the up, down, left and right callbacks all go through
 * moveSelection. It reads the buffer's Selection and the visible line range, looks for the
 * neighbouring link and passes that range to LinkTextView.selectSpan. Touches pick the span under
 * the finger instead. The widget must be a LinkTextView, since both moveSelection and onTouchEvent
 * cast to it. A shared zero-length marker records that focus arrived backwards.
 */
package com.tencent.mtt.ui.home;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkMovementMethod extends ScrollingMovementMethod
{
    // 标记焦点是从下方（反向）进入的
    private static Object selectionMarker = new NoCopySpan.Concrete();
    /**
     * Created on the first getInstance call and then shared by every widget using this method; the
     * class keeps only static fields.
     */
    private static LinkMovementMethod instance;
    
    public static MovementMethod getInstance()
    {
        if (instance == null)
            instance = new LinkMovementMethod();

        return instance;
    }

    @Override
    @SuppressWarnings("fallthrough")
    public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event)
    {
        boolean handle = false;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // Only the first press, not auto-repeat, tries to click; when moveSelection returns
            // false the case falls through into default and the key reaches the scrolling handler.
            if (event.getRepeatCount() == 0 && moveSelection(1, widget, buffer))
            {
                handle = true;
                break;
            }
            // 未处理时交给默认处理

        default:
            handle = super.onKeyDown(widget, buffer, keyCode, event);
        }

        return handle;
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer)
    {
        // Up and left both search for the previous link (motion 2), and down and right search for
        // the next one (motion 3); the text scrolls only when no link move happens.
        boolean handle = moveSelection(2, widget, buffer);
        if (handle)
            return true;

        return super.up(widget, buffer);
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer)
    {
        boolean handle = moveSelection(3, widget, buffer);
        if(handle)
            return true;

        return super.down(widget, buffer);
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer)
    {
        boolean handle = moveSelection(2, widget, buffer);
        if (handle)
            return true;

        return super.left(widget, buffer);
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer)
    {
        boolean handle = moveSelection(3, widget, buffer);
        if (handle)
            return true;

        return super.right(widget, buffer);
    }

    // motion: 1 点击选中的超链接, 2 移到上一个超链接, 3 移到下一个超链接
    private boolean moveSelection(int motion, TextView widget, Spannable buffer)
    {
        final LinkTextView linkTextView = (LinkTextView) widget;

        Layout layout  = widget.getLayout();

        // 获取当前View的内容高度，以得到需要显示的界限
        // 注：此处TextView垂直方向可能存在多行溢出，所以使用getLineEnd(),getLineStart()来得到
        // 底部与顶部索引，若无溢出 bottom = buffer.length(); top = 0;
        final int viewHeight =
                widget.getHeight() - widget.getTotalPaddingTop() - widget.getTotalPaddingBottom();
        // Example: scrollY 200 and an inner height of 300 give rows 200 to 500; the lines found at
        // those rows bound the character range whose links are candidates.
        int topY = widget.getScrollY();
        int bottomY = topY + viewHeight;

        // 获取可显示区域的顶部和底部索引以得到对应Layout的返回长度
        int y1 = layout.getLineForVertical(topY);
        int y2 = layout.getLineForVertical(bottomY);

        int top = layout.getLineStart(y1);
        int bottom = layout.getLineEnd(y2);

        // 获取显示区域的所有超链接
        ClickableSpan[] linkSpans = buffer.getSpans(top, bottom, ClickableSpan.class);

        // 获取当前选中区域
        int selectStart = Selection.getSelectionStart(buffer);
        int selectEnd = Selection.getSelectionEnd(buffer);

        // A selection made backwards has start after end; ordering them lets the checks below
        // treat it as a range.
        if (selectStart > selectEnd)
        {
            int temp = selectStart;
            selectStart = selectEnd;
            selectEnd = temp;
        }

        // With no selection (offsets -1) after a backward focus entry, the search point is placed
        // at the end of the text rather than nowhere.
        if (selectStart < 0 && buffer.getSpanStart(selectionMarker) >= 0)
        {
            selectEnd = selectStart = buffer.length();
        }

        // A selection outside the visible range collapses to a point beyond that edge: MAX_VALUE
        // below it, -1 above it.
        if (selectStart > bottom)
        {
            selectStart = selectEnd = Integer.MAX_VALUE;
        }

        if (selectEnd < top)
        {
            selectStart = selectEnd = -1;
        }

        // 选中的超链接
        ClickableSpan[] selectSpan = buffer.getSpans(
                selectStart, selectEnd, ClickableSpan.class);

        switch (motion)
        {
        case 2:
            // Needs exactly one clickable span at the current selection; none or overlapping spans
            // return false and leave the key to the default handling.
            if (selectSpan.length != 1)
                return false;

            int prev_start = -1;
            int prev_end = -1;

            for (int iCount = 0; iCount < linkSpans.length; iCount++)
            {
                int end = buffer.getSpanEnd(linkSpans[iCount]);
                int start = buffer.getSpanStart(linkSpans[iCount]);

                // Keeps the visible link with the largest end that still ends before the selection
                // end, or any link when the selection is a point. Example: links at 0-4, 7-12 and
                // 15-20 with selection 7-12: only end 4 is below 12, so 0-4 is chosen.
                if ((end < selectEnd || selectStart == selectEnd) && end > prev_end)
                {
                    prev_end = end;
                    prev_start = start;
                }
            }

            if (prev_start >= 0)
            {
                // 获取新的选中的link，重新设置选项
                linkTextView.selectSpan(
                        selectSpan[0], prev_start, prev_end);
                return true;
            }
            break;

        case 3:
            if (selectSpan.length != 1)
                return false;

            int next_start = Integer.MAX_VALUE;
            int next_end = Integer.MAX_VALUE;

            for (int iCount = 0; iCount < linkSpans.length; iCount++)
            {
                int start = buffer.getSpanStart(linkSpans[iCount]);
                int end = buffer.getSpanEnd(linkSpans[iCount]);

                // Mirror of the previous search, keeping the smallest start after the selection
                // start. With the same links and selection 7-12, only start 15 qualifies, which
                // gives 15-20.
                if ((start > selectStart || selectStart == selectEnd) && start < next_start)
                {
                    next_start = start;
                    next_end = end;
                }
            }

            // next_end is still MAX_VALUE when no later link was found, so nothing is selected and
            // false is returned.
            if (next_end < Integer.MAX_VALUE)
            {
                // 重新设置选中span
                linkTextView.selectSpan(selectSpan[0], next_start, next_end);

                return true;
            }
            break;
        case 1:
            // Clicks only a non-empty selection covering exactly one span; the case then breaks,
            // so false is returned even after onClick runs, and the key also reaches the default
            // handler.
            if (selectStart == selectEnd)
            {
                return false;
            }

            if (selectSpan.length != 1)
            {
                return false;
            }

            selectSpan[0].onClick(widget);
            break;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event)
    {
        // Key releases are never consumed.
        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        final LinkTextView linkTextView = (LinkTextView) widget;
        int action = event.getAction();

        // A cancelled gesture drops any highlighted link.
        if( action == MotionEvent.ACTION_CANCEL )
            linkTextView.clearSelection();

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
    
            // Touch coordinates become layout coordinates by removing the padding and adding the
            // scroll offset. Example: y 50 with top padding 10 and scrollY 100 becomes 140, which
            // is then used to find the line and the character under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
    
            x += widget.getScrollX();
            y += widget.getScrollY();
    
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
    
            // Only a press selects, taking the first span at that offset; a release over a link
            // changes nothing, and a press or release away from any link clears the selection.
            if (links.length != 0)
            {
                if( action == MotionEvent.ACTION_DOWN )
                {
                    int selectionStart = buffer.getSpanStart(links[0]);
                    int selectionEnd = buffer.getSpanEnd(links[0]);
    
                    linkTextView.selectSpan((URLSpan) links[0], selectionStart, selectionEnd);
                }
            }
            else
            {
                linkTextView.clearSelection();
            }
        }

        // The scrolling base still receives every event, so drags keep scrolling the text.
        return super.onTouchEvent(widget, buffer, event);
    }

    @Override
    public void initialize(TextView widget, Spannable text)
    {
        // New text starts with no selection and no backward-entry marker.
        Selection.removeSelection(text);
        text.removeSpan(selectionMarker);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir)
    {
        Selection.removeSelection(text);

        // Entering focus backwards leaves a zero-length marker at offset 0, which moveSelection
        // checks; any other direction removes it. The selection is reset in both cases.
        if ((dir & View.FOCUS_BACKWARD) != 0)
        {
            text.setSpan(selectionMarker, 0, 0, Spannable.SPAN_POINT_POINT);
        }
        else
        {
            text.removeSpan(selectionMarker);
        }
    }
}
