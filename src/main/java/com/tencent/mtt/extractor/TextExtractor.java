/*
 * Lets a user select page text between two draggable ends and returns the selected string. The
 * constructor builds a LineLayout, creates a fresh ExtractState whose four points are copies of
 * the touch point, and then lets fillState seed the indexes and bounds; fillState writes into
 * minBound and maxBound, so initBounds must run first. Each drag goes through setSideIndex, which
 * records the active side and calls locate. locate sorts the point into one of four cases and
 * sends it to helpers that move a copy onto character or segment edges. It then stores the raw
 * point in startRange/endRange and the adjusted point in minBound/maxBound. extractText turns the
 * stored indexes and bounds into text through findBoundaryIndex.
 */
package com.tencent.mtt.extractor;

import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.pagecontrol.BrowserPageController;

public class TextExtractor
{
    // 调试时的标签
    private static String TAG = "Extractor";
    // 开始范围
    public static byte SIDE_START = 0;
    // 结束范围
    public static byte SIDE_END = 1;

    // 从前向后搜索
    private static byte SEARCH_FORWARD = 0;
    // 从后向前搜索
    private static byte SEARCH_BACKWARD = 1;

    // 当前文字布局
    private LineLayout layout = null;
    // 当前使用的文字测量器
    private TextMeasurer measurer = new AndroidTextMeasurer();

    // 提取的状态
    public ExtractState state;
    // 当前调整的是哪一端
    private byte side;

    public TextExtractor(BrowserPageController page, InputEvent theCursor)
    {
        layout = new LineLayout(page);
        initBounds(theCursor);
        layout.fillState(theCursor, state);
    }


    /**
     * 初始化选择范围
     * @param theCursor
     */
    public void initBounds(InputEvent theCursor)
    {
        // Replaces the whole state. Each point is a separate InputEvent, so a later setFrom on one
        // bound does not move the others.
        state = new ExtractState();
        state.minBound = new InputEvent(theCursor);
        state.maxBound = new InputEvent(theCursor);

        state.startRange = new InputEvent(theCursor);
        state.endRange = new InputEvent(theCursor);
    }

    /**
     * 设置对应某一端的值
     * @param boundSide
     * @param theCursor
     */
    public void setSideIndex(byte boundSide, InputEvent theCursor)
    {
        // locate and the snap helpers read the side from this field instead of taking a parameter,
        // so it must be set before locate runs.
        side = boundSide;
        int index = locate(theCursor);
        // A miss keeps the previous index for that end, but the offset below drops to 0.
        if(index >= 0)
        {
            if (side == SIDE_START)
            {
                state.startIndex = index;
            }
            else if (side == SIDE_END)
            {
                state.endIndex = index;
            }
        }

        if (side == SIDE_START)
        {
            if(index >= 0)
                state.leftOffset = layout.getLevel(index);
            else
                state.leftOffset = 0;
        }
        else if (side == SIDE_END)
        {
            if(index >= 0)
                state.rightOffset = layout.getLevel(index);
            else
                state.rightOffset = 0;
        }
    }

    // LostPoint is event cursor may lost because of cross boundary.
    /**
     * 查找该区域对应的内容
     * @param theLostPoint
     * @return
     */
    private int locate(InputEvent theLostPoint)
    {
        // A null point returns -1 without touching the state.
        if (theLostPoint == null) return -1;

        int index = -1;
        // Zone codes: 0 means on a segment, 1 means level with one, 2 means in a gap, and 3 means
        // the point has crossed the opposite end.
        int inZone = 2;
        // The adjusted point is a copy, so theLostPoint stays raw for the range record at the end.
        InputEvent cursor = new InputEvent(theLostPoint);

        // 查找当前点下是否有文字块
        if (layout.indexOfSegmentAt(cursor) >= 0)
            inZone = 0;
         // 查找与当前点处于同一水平位置的文字块
        else if(layout.indexOfSegmentFrom(cursor, SEARCH_BACKWARD) >= 0)
            inZone = 1;
        else
            inZone = 2;

        // 当是开始区域的时候
        if (side == SIDE_START)
        {
            // Zone 3 overrides the others. The start end at or below maxBound.y, or the end at or
            // above minBound.y, keeps its old index and bound. For example, with maxBound.y 200,
            // dragging the start to y 205 leaves the start unchanged.
            if (cursor.y >= state.maxBound.y)
                inZone = 3;
        }
        // 当是结束区域的时候
        else if (side == SIDE_END)
        {
            if (cursor.y <= state.minBound.y)
                inZone = 3;
        }

        // 根据不同搜索情况执行不同逻辑操作
        switch(inZone)
        {
        // Exactly in text zone.
        case 0:
            if (side == SIDE_START)
            {
                InputEvent startRange = state.startRange;
                // On the row of the other end's segment, the choice depends on the previous raw x:
                // moving right or staying uses snapToLeft, which measures from the segment's left
                // edge, and moving left uses snapToRight, which measures from its right edge. Off
                // that row, the choice is made by y against the current bound instead.
                if (isWithinSide(side, cursor))
                {
                        if (cursor.x >= startRange.x)
                            index = snapToLeft(cursor);
                        else
                            index = snapToRight(cursor);
                }
                else
                {
                    if (cursor.y >= state.minBound.y)
                        index = snapToLeft(cursor);
                    else
                        index = snapToRight(cursor);
                }
            }
            else if (side == SIDE_END)
            {
                InputEvent endRange = state.endRange;
                if (isWithinSide(side, cursor))
                {
                    if (cursor.x >= endRange.x)
                        index = snapToLeft(cursor);
                    else
                        index = snapToRight(cursor);
                }
                else
                {
                    if (cursor.y >= state.maxBound.y)
                        index = snapToLeft(cursor);
                    else
                        index = snapToRight(cursor);
                }
            }
            break;

        // Use cursor position to locate segment.
        case 1:
            // A row match found by the backward search guarantees the forward search inside
            // locateSegment also finds a segment.
            index = locateSegment(cursor);
            break;

        // Locate the nearest gap on cursor.
        case 2:
            index = snapToNearest(cursor);
            break;

        // Already out of border.
        case 3:
            if (side == SIDE_START)
            {
                // The cursor becomes the current bound itself, so the setFrom below leaves that
                // bound's coordinates as they were.
                cursor = state.minBound;
                index = state.startIndex;
            }
            else if (side == SIDE_END)
            {
                cursor = state.maxBound;
                index = state.endIndex;
            }
            else
                index = -1;
            break;

        default:
            index = -1;
            break;
        }

        // The raw point is saved every time, so the next zone-0 direction test compares with this
        // drag. The adjusted point becomes the new bound.
        if (side == SIDE_START)
        {
            state.startRange.setFrom(theLostPoint);
            state.minBound.setFrom(cursor);
        }
        else if (side == SIDE_END)
        {
            state.endRange.setFrom(theLostPoint);
            state.maxBound.setFrom(cursor);
        }
        return index;

    }
    /**
     * 左侧进行对齐
     * @param io_cursor
     * @return
     */
    public int snapToLeft(InputEvent io_cursor)
    {
        // Returns -1 and leaves the point untouched when it is not on a segment.
        int index = layout.indexOfSegmentAt(io_cursor);
        if (index >= 0)
        {
            Frame targetRect = layout.getBounds(index);
            fitFromStart(index, io_cursor, targetRect);

            // Check end and begin segment in the same line. If begin point is
            // out of bounds, truncate it from right.
            if (side == SIDE_START)
            {
                // If the start shares a line index with the end and has reached maxBound.x, it is
                // pulled left by the end segment's font size. For example, maxBound.x 300 and size
                // 32 give x 268.
                if (layout.getLineIndex(index) == layout
                        .getLineIndex(state.endIndex))
                {
                    if (io_cursor.x >= state.maxBound.x)
                    {
                        io_cursor.x = state.maxBound.x
                                - layout.getWidth(state.endIndex);
                    }
                }
            }

            // The start bound sits at a segment top and the end bound at a segment bottom, giving
            // top-left and bottom-right corners.
            if (side == SIDE_START)
                io_cursor.y = targetRect.getTop();
            else if (side == SIDE_END)
                io_cursor.y = targetRect.getBottom();
        }
        return index;
    }

    /**
     * 右侧进行对齐
     * @param io_cursor
     * @return
     */
    public int snapToRight(InputEvent io_cursor)
    {
        int index = layout.indexOfSegmentAt(io_cursor);
        if (index >= 0)
        {
            Frame targetRect = layout.getBounds(index);
            fitFromEnd(index, io_cursor, targetRect);
            // Check begin and end segment in the same line. If end point is out
            // of bounds, append it to right.
            if (side == SIDE_END)
            {
                if (layout.getLineIndex(index) == layout
                        .getLineIndex(state.startIndex))
                {
                    // This mirrors snapToLeft: an end at or left of minBound.x on the start's line
                    // is pushed right by the start segment's font size.
                    if (io_cursor.x <= state.minBound.x)
                    {
                        io_cursor.x = state.minBound.x
                                + layout.getWidth(state.startIndex);
                    }
                }
            }

            if (side == SIDE_START)
                io_cursor.y = targetRect.getTop();
            else if (side == SIDE_END)
                io_cursor.y = targetRect.getBottom();
        }
        return index;
    }
    /**
     * 选中对应的某一块
     * @param io_cursor
     * @return
     */
    public int locateSegment(InputEvent io_cursor)
    {
        // The start end takes the first segment spanning the cursor y, and the end takes the last.
        // The point then jumps to that segment's top-left or bottom-right, except on the other
        // end's row, where it is clamped beside the opposite bound as in the snap methods.
        int index = -1;
        if (side == SIDE_START)
        {
            index = layout.indexOfSegmentFrom(io_cursor, SEARCH_FORWARD);
            if (isWithinSide(side, io_cursor))
            {
                if (io_cursor.x >= state.maxBound.x)
                {
                        io_cursor.x = state.maxBound.x
                                - layout.getWidth(state.endIndex);
                        io_cursor.y = layout.getTop(index);
                }
                else
                {
                        io_cursor.x = layout.getLeft(index);
                        io_cursor.y = layout.getTop(index);
                }
            }
            else
            {
                    io_cursor.x = layout.getLeft(index);
                    io_cursor.y = layout.getTop(index);
            }
        }
        else if (side == SIDE_END)
        {
            index = layout.indexOfSegmentFrom(io_cursor, SEARCH_BACKWARD);
            if (isWithinSide(side, io_cursor))
            {
                if (io_cursor.x <= state.minBound.x)
                {
                        io_cursor.x = io_cursor.x
                                = state.minBound.x
                                + layout.getWidth(state.startIndex);
                        io_cursor.y = layout.getBottom(index);
                }
                else
                {
                        io_cursor.x = layout.getRight(index);
                        io_cursor.y = layout.getBottom(index);
                }
            }
            else
            {
                    io_cursor.x = layout.getRight(index);
                    io_cursor.y = layout.getBottom(index);
            }
        }
        return index;
    }

    /**
     * 光标落在文字块之间的空隙时，吸附到相邻的文字块
     * @param io_cursor
     * @return
     */
    public int snapToNearest(InputEvent io_cursor)
    {
        int index = -1;

        // The start end above maxBound.y takes the segment before its gap; otherwise it takes the
        // one after. If no gap holds the point, it falls back to the first segment's top-left and
        // index 0.
        if (side == SIDE_START)
        {
            // Lookup for the segment next to the gap the cursor is in.
            if (io_cursor.y > state.maxBound.y)
            {
                index = layout.indexOfGapAfter(io_cursor);
            }
            else
            {
                index = layout.indexOfGapBefore(io_cursor);
            }

            if (index >= 0)
            {
                    io_cursor.x = layout.getLeft(index);
                    io_cursor.y = layout.getTop(index);
            }
            else
            {
                    io_cursor.x = layout.getFirstBounds().getLeft();
                    io_cursor.y = layout.getFirstBounds().getTop();
                    index = layout.getFirstIndex();
            }
        }
        else if (side == SIDE_END)
        {
            // The end side mirrors this, falling back to the last segment's bottom-right and the
            // last index.
            if (io_cursor.y > state.maxBound.y)
            {
                index = layout.indexOfGapBefore(io_cursor);
            }
            else
            {
                index = layout.indexOfGapAfter( io_cursor);
            }

            if (index >= 0)
            {
                    io_cursor.x = layout.getRight(index);
                    io_cursor.y = layout.getBottom(index);
            }
            else
            {
                    io_cursor.x = layout.getLastBounds().getRight();
                    io_cursor.y = layout.getLastBounds().getBottom();
                    index = layout.getLastIndex();
            }
        }

        return index;
    }

    /**
     * 从文字块左侧逐字测量，把光标横坐标吸附到最近的字符边界
     */
    public void fitFromStart(int theIndex, InputEvent io_cursor, Frame io_bounds)
    {
        // Adds character widths from the left edge until a right edge reaches the cursor, then
        // snaps to the nearer of that character's two edges; a tie goes to the right edge. For
        // example, left 100, 10-wide characters and x 124 give 120. A cursor past every character
        // keeps its x.
        String text = layout.getText(theIndex);
        int length = text.length();

        Character char1;
        int totalWidth = io_bounds.getLeft();
        int baseWidth = totalWidth;
        measurer.setTextSize(layout.getWidth(theIndex));
        for (int i = 0; i < length; i++)
        {
            char1 = text.charAt(i);
            baseWidth = totalWidth;
            totalWidth += measurer.measureWidth(String.valueOf(char1));
            if (totalWidth < io_cursor.x)
            {
                continue;
            }
            if (Math.abs(io_cursor.x - baseWidth) < Math.abs(totalWidth
                    - io_cursor.x))
            {
                io_cursor.x = baseWidth;
            }
            else
            {
                io_cursor.x = totalWidth;
            }
            break;
        }
    }
    /**
     * 从最后开始右对齐
     * @param theIndex
     * @param io_cursor
     * @param io_bounds
     */
    public void fitFromEnd(int theIndex, InputEvent io_cursor, Frame io_bounds)
    {
        // Subtracts character widths from the right edge and snaps the same way; a tie goes to the
        // left edge. For example, right 200, 10-wide characters and x 173 give 170.
        String text = layout.getText(theIndex);
        int length = text.length();

        Character char1;
        int totalWidth = io_bounds.getRight();
        int baseWidth = totalWidth;
        measurer.setTextSize(layout.getWidth(theIndex));
        for (int i = length - 1; i >= 0; i--)
        {
            char1 = text.charAt(i);
            baseWidth = totalWidth;
            totalWidth -= measurer.measureWidth(String.valueOf(char1));
            if (totalWidth > io_cursor.x)
            {
                continue;
            }
            if (Math.abs(io_cursor.x - baseWidth) < Math.abs(totalWidth
                    - io_cursor.x))
            {
                io_cursor.x = baseWidth;
            }
            else
            {
                io_cursor.x = totalWidth;
            }
            break;
        }
    }

    /**
     * 是否在单侧范围内
     * @param boundSide
     * @param theCursor
     * @return
     */
    public boolean isWithinSide(byte boundSide, InputEvent theCursor)
    {
        // The start is tested against the end segment's vertical span and the end against the
        // start's, both inclusive. The other end's index must be valid because the getters index
        // the list directly.
        int top;
        int bottom;

        if (boundSide == SIDE_START)
        {
            top = layout.getTop(state.endIndex);
            bottom = layout.getBottom(state.endIndex);
        }
        else
        {
            top = layout.getTop(state.startIndex);
            bottom = layout.getBottom(state.startIndex);

        }

        return ((theCursor.y >= top) && (theCursor.y <= bottom));
    }

    /**
     * 对内容进行提取
     * @return
     */
    public String extractText()
    {
        StringBuilder contentBuilder = new StringBuilder();
        String text;
        // 起止不在同一文字块时，分别截取首尾并拼接中间的内容
        if (state.startIndex != state.endIndex)
        {
            // When the ends are in different segments, the result is the start segment from its
            // offset, every whole segment in between, and the end segment up to its offset.
            int startOffset = findBoundaryIndex(SIDE_START);
            if (startOffset >= 0)
            {
                text = layout.getText(state.startIndex);
                if (text != null && text.length() > 0)
                {
                    if (startOffset >= 0)
                        contentBuilder.append(text.substring(startOffset));
                }
            }

            // 对中间的内容进行添加
            for (int i = state.startIndex + 1; i < state.endIndex; i++)
            {
                int preType = layout.getNodeType(i - 1);
                int curType = layout.getNodeType(i);
                if (preType != -1 && curType != -1 && preType != curType
                        && layout.getLineIndex(i) > layout.getLineIndex(i - 1)
                        && layout.getTop(i) > layout.getTop(i - 1))
                {
                    contentBuilder.append(new char[]{});
                }

                text = layout.getText(i);

                if (text != null)
                    contentBuilder.append(text);
            }

            int endOffset = findBoundaryIndex(SIDE_END);
            if (endOffset >= 0)
            {
                int preType = layout.getNodeType(state.endIndex - 1);
                int curType = layout.getNodeType(state.endIndex);
                if (preType != -1 && curType != -1 && preType != curType
                        && layout.getLineIndex(state.endIndex) > layout
                        .getLineIndex(state.endIndex - 1)
                        && layout.getTop(state.endIndex) > layout
                        .getTop(state.endIndex - 1))
                {
                    contentBuilder.append(new char[]{});
                }
                text = layout.getText(state.endIndex);
                if (text != null && text.length() > 0)
                {
                    // The end offset is at most the text length, so the prefix cut stays in range;
                    // an offset equal to the length keeps the whole segment.
                    if (endOffset <= text.length()
                            && 0 <= endOffset + 1)
                        contentBuilder.append(text.substring(0, endOffset));
                }

            }
            return contentBuilder.toString();
        }
        else
        {
            // When both ends are in one segment, text is added only for a non-empty range; for
            // example, offsets 1 and 4 on "hello" give "ell", and reversed offsets give "".
            int startOffset = findBoundaryIndex(SIDE_START);
            int endOffset = findBoundaryIndex(SIDE_END);
            text = layout.getText(state.startIndex);
            if (text != null && text.length() > 0)
            {
                if (startOffset >= 0 && endOffset <= text.length() + 1
                        && startOffset < endOffset)
                    contentBuilder.append(text.substring(startOffset, endOffset));
            }

            return contentBuilder.toString();
        }
    }

    /**
     * 计算某一端的光标在其文字块中的字符下标
     * @param boundSide
     * @return
     */
    public int findBoundaryIndex(byte boundSide)
    {
        int index;
        InputEvent cursor = null;
        if (boundSide == SIDE_START)
        {
            index = state.startIndex;
            // The probe sits one unit right of the bound, so a bound lying on the edge between two
            // characters is tested against the character that begins there.
            cursor = new InputEvent(state.minBound.x + 1, state.minBound.y);
        }
        else if (boundSide == SIDE_END)
        {
            index = state.endIndex;
            cursor = new InputEvent(state.maxBound.x + 1, state.maxBound.y);
        }
        else
            index = 0;

        int i;
        String text = layout.getText(index);
        Frame clipFrame = new Frame();
        int totalWidth = 0 ;
        measurer.setTextSize(layout.getWidth(index));
        // Character frames are built as in fillState: segment left plus the running width, with
        // the segment's top and height.
        for (i = 0; i < text.length(); i++)
        {
            Character char1 = text.charAt(i);
            clipFrame.setLeft(layout.getLeft(index) + totalWidth);
            clipFrame.setTop(layout.getTop(index));
            clipFrame.setWidth(measurer.measureWidth(String.valueOf(char1)));
            clipFrame.setHeight(layout.getLevel(index));
            totalWidth += measurer.measureWidth(String.valueOf(char1));
            if (clipFrame.containsPoint(cursor))
                return i;
        }
        // If no character holds the probe, the text length is returned: the start then contributes
        // nothing from this segment and the end takes all of it.
        return text.length();
    }
}
