/*
 * Builds, when constructed, an ordered list of Segment records by walking the page's render items
 * from the root box through getNext. Each non-blank text placement of a TextNode becomes one
 * record holding page-absolute bounds, a line counter, a font size, the owning node and a
 * start/length into the node's text. The lookup methods answer geometric questions about that list
 * and return a segment index, or -1 when nothing matches. The index-based getters read back one
 * segment's fields. fillState combines the lookups to seed an ExtractState with the segment and
 * bounds under a touch point; it writes into minBound and maxBound, so those must already exist.
 */
package com.tencent.mtt.extractor;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.Placement;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.pagecontrol.BrowserPageController;

import java.util.ArrayList;

/**
 * 按顺序收集页面中的文字块，供文字选择使用
 *
 */
public class LineLayout
{
    // 从前向后搜索
    private static byte SEARCH_FORWARD = 0;
    // 从后向前搜索
    private static byte SEARCH_BACKWARD = 1;
    // 存储所有的文字块儿
    public ArrayList segments = new ArrayList();
    /**
     * Used only by fillState; its text size is reset to the segment's font size before any
     * character is measured.
     */
    private TextMeasurer measurer = new AndroidTextMeasurer();
    // 附加的文字块信息
    private ArrayList extraSegments = new ArrayList();
    /**
     * Read from the page's content depth and only assigned here.
     */
    private int pageWidth;

    public LineLayout(BrowserPageController thePage)
    {
        this.pageWidth = thePage.getContentDepth();
        BaseItem nodeTree = thePage.getNodeTree().getRootBox();
        // Logical line counter. It rises for each item of type 0 whose node exists and is not type
        // 123, and for each placement flagged selected. Every segment records the current value,
        // so segments between two increments share a line index.
        int rows = 0;
        // 把所有的文字块儿放至list当中去
        while (nodeTree != null) {
            if (nodeTree.getItemType() == 0 && nodeTree.node != null && nodeTree.node.type != 123) {
                rows++;
            } else if (nodeTree.getItemType() == 2) {
                // Item type 2 is treated as a TextNode; in each Placement, x is the start offset
                // into the node text and y is the character count.
                int size = ((TextNode) nodeTree).segments.size();
                for (int i = 0; i < size; i++) {
                    String content = ((TextNode) nodeTree).text;
                    // Placements whose text is empty or whitespace-only after trim get no Segment,
                    // so indexes run over visible text only. For example, placements (0,2), (2,2)
                    // and (4,2) over "ab  cd" yield two segments, not three.
                    if (!content.substring(((Placement) ((TextNode) nodeTree).segments.get(i)).x,
                            ((Placement) ((TextNode) nodeTree).segments.get(i)).x + ((Placement) ((TextNode) nodeTree).segments.get(i)).y)
                            .trim().equals("")) {
                        Segment segment = new Segment();
                        // The placement rect is relative to its node, so adding the node's x and y
                        // puts the bounds in the same page space as the cursor points tested
                        // later.
                        segment.bounds
                                .setLeft(((Placement) ((TextNode) nodeTree).segments.get(i)).rect.getLeft() + ((TextNode) nodeTree).x);
                        segment.bounds.setTop(((Placement) ((TextNode) nodeTree).segments.get(i)).rect.getTop() + ((TextNode) nodeTree).y);
                        segment.bounds.setHeight(((Placement) ((TextNode) nodeTree).segments.get(i)).rect.getHeight());
                        segment.bounds.setWidth(((Placement) ((TextNode) nodeTree).segments.get(i)).rect.getWidth());
                        // A selected placement bumps the counter before it is assigned, so this
                        // segment opens a new line number.
                        if (((Placement) ((TextNode) nodeTree).segments.get(i)).selected) {
                            rows++;
                        }
                        segment.lineIndex = rows;
                        // Font size in pixels (text size times density), not a measured width; it
                        // is used as the measurer size and as the horizontal nudge in
                        // TextExtractor.
                        segment.width = (int) (((TextNode) nodeTree).getTextSize() * ((TextNode) nodeTree).density);
                        segment.element = (TextNode) nodeTree;
                        segment.start = ((Placement) ((TextNode) nodeTree).segments.get(i)).x;
                        segment.length = ((Placement) ((TextNode) nodeTree).segments.get(i)).y;
                        this.segments.add(segment);
                    }
                }
            }
            // The walk ends when getNext yields null.
            nodeTree = (BaseItem) nodeTree.getNext();
        }
    }

    // Locate index of segment at point. Only used to find target index.
    public int indexOfSegmentAt(InputEvent theCursor)
    {
        // One scratch Frame is refilled per segment, so the segment's own bounds object is never
        // altered. The result is the first index in list order whose rect contains the point, or
        // -1 when none does or the list is empty.
        Frame bounds = new Frame();
        for (int i = 0; i < this.segments.size(); i++)
        {
            bounds.setLeft(((Segment) this.segments.get(i)).bounds.getLeft());
            bounds.setTop(((Segment) this.segments.get(i)).bounds.getTop());
            bounds.setWidth(((Segment) this.segments.get(i)).bounds.getWidth());
            bounds.setHeight(((Segment) this.segments.get(i)).bounds
                    .getHeight());

            if (bounds.containsPoint(theCursor))
                return i;

        }
        return -1;
    }

    /**
     * 按方向查找与光标处于同一水平位置的文字块
     * @param theCursor
     * @param theDirection
     * @return
     */
    public int indexOfSegmentFrom(InputEvent theCursor, byte theDirection)
    {
        // Only the vertical band is tested with containsY, so any segment spanning the cursor's y
        // matches whatever its x. Forward gives the first such segment, backward the last, and any
        // other direction value gives -1.
        Frame bounds = new Frame();
        if (theDirection == SEARCH_FORWARD)
        {
            for (int i = 0; i < this.segments.size(); i++)
            {
                bounds.setLeft(((Segment) this.segments.get(i)).bounds
                        .getLeft());
                bounds.setTop(((Segment) this.segments.get(i)).bounds.getTop());
                bounds.setWidth(((Segment) this.segments.get(i)).bounds
                        .getWidth());
                bounds.setHeight(((Segment) this.segments.get(i)).bounds
                        .getHeight());

                if (bounds.containsY(theCursor))
                    return i;
            }
        }
        else if (theDirection == SEARCH_BACKWARD)
        {
            for (int i = this.segments.size() - 1; i >= 0; i--)
            {
                bounds.setLeft(((Segment) this.segments.get(i)).bounds
                        .getLeft());
                bounds.setTop(((Segment) this.segments.get(i)).bounds.getTop());
                bounds.setWidth(((Segment) this.segments.get(i)).bounds
                        .getWidth());
                bounds.setHeight(((Segment) this.segments.get(i)).bounds
                        .getHeight());

                if (bounds.containsY(theCursor))
                    return i;

            }
        }
        return -1;
    }
    /**
     * 查找光标所在空隙之前的文字块
     * @param theCursor
     * @return
     */
    public int indexOfGapBefore(InputEvent theCursor)
    {
        // Scans adjacent pairs from the end and returns the earlier segment of the first pair
        // whose gap strictly holds the cursor y. For example, segment 3 bottom 100, segment 4 top
        // 120 and y 110 give 3; y exactly 100 or 120 matches nothing. With fewer than two segments
        // the result is -1.
        for (int i = this.segments.size() - 1; i > 0; i--)
        {
            int top = ((Segment) this.segments.get(i)).bounds.getTop();
            int bottom = ((Segment) this.segments.get(i - 1)).bounds
                    .getBottom();
            if (theCursor.y > bottom && theCursor.y < top)
            {
                return i - 1;
            }
        }
        return -1;
    }
    /**
     * 查找光标所在空隙之后的文字块
     * @param theCursor
     * @return
     */
    public int indexOfGapAfter(InputEvent theCursor)
    {
        // Uses the same strict gap test but scans from the front and returns the later segment of
        // the pair, so bottom 100, top 120 and y 110 give i + 1.
        for (int i = 0; i < this.segments.size() - 2; i++)
        {
            int bottom = ((Segment) this.segments.get(i)).bounds.getBottom();
            int top = ((Segment) this.segments.get(i + 1)).bounds.getTop();
            if (theCursor.y > bottom && theCursor.y < top)
            {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 填充当前的位置信息
     * @param theCursor
     * @param io_state
     */
    public void fillState(InputEvent theCursor, ExtractState io_state)
    {
        // There are three outcomes: a direct hit, a row match, or nothing. On a hit, both ends
        // start on that segment.
        int index = indexOfSegmentAt(theCursor);
        if (index >= 0)
        {
            io_state.startIndex = index;
            io_state.endIndex = index;

            String curText = getText(index);
            boolean breakable = isBreakable(index);

            Character char1;
            int totalWidth;
            Frame clipFrame = new Frame();
            totalWidth = 0;
            measurer.setTextSize(getWidth(index));

            // In a non-selectable segment, characters are laid out left to right at the segment's
            // font size. The first character frame containing the cursor becomes the selection:
            // its top-left goes to minBound, its bottom-right to maxBound, and its height to both
            // offsets. If no character frame contains the point, the bounds keep their previous
            // values.
            if (!breakable)
            {
                for (int i = 0; i < curText.length(); i++)
                {
                    char1 = curText.charAt(i);
                    clipFrame.setLeft(getLeft(index) + totalWidth);
                    clipFrame.setTop(getTop(index));
                    clipFrame.setWidth(measurer.measureWidth(String
                            .valueOf(char1)));
                    clipFrame.setHeight(getLevel(index));
                    totalWidth += measurer.measureWidth(String.valueOf(char1));

                    if (clipFrame.containsPoint(theCursor))
                    {
                        io_state.minBound.x = clipFrame.getLeft();
                        io_state.minBound.y = clipFrame.getTop();
                        io_state.maxBound.x = clipFrame.getRight();
                        io_state.maxBound.y = clipFrame.getBottom();
                        io_state.leftOffset = clipFrame.getHeight();
                        io_state.rightOffset = clipFrame.getHeight();
                        break;
                    }
                }

            }
            else
            {
                // A selectable segment selects every drawable frame of the enclosing element. The
                // list is in child order, so the first frame gives the start corner and the last
                // frame gives the end corner; an empty list leaves the bounds untouched.
                ArrayList allBounds = collectLineBounds(index);
                int lineLength = allBounds.size();
                if (lineLength > 0)
                {
                    io_state.minBound.x = ((Frame) allBounds.get(0))
                            .getLeft();
                    io_state.minBound.y = ((Frame) allBounds.get(0))
                            .getTop();
                    io_state.maxBound.x = ((Frame) allBounds
                            .get(lineLength - 1)).getRight();
                    io_state.maxBound.y = ((Frame) allBounds
                            .get(lineLength - 1)).getBottom();
                    io_state.leftOffset = ((Frame) allBounds
                            .get(0)).getHeight();
                    io_state.rightOffset = ((Frame) allBounds
                            .get(0)).getHeight();
                }
            }
        }
        else
        {
            // If there is no segment under the point, the last segment whose vertical band spans
            // the cursor y is selected whole, from its top-left to its bottom-right.
            int foundIndex = indexOfSegmentFrom(theCursor,
                    SEARCH_BACKWARD);
            if (foundIndex >= 0)
            {
                io_state.startIndex = foundIndex;
                io_state.endIndex = foundIndex;

                io_state.minBound.x = getLeft(foundIndex);
                io_state.minBound.y = getTop(foundIndex);
                io_state.maxBound.x = getRight(foundIndex);
                io_state.maxBound.y = getBottom(foundIndex);
                io_state.leftOffset = getLevel(foundIndex);
                io_state.rightOffset = getLevel(foundIndex);
            }
            else
            {
                // If nothing lies on the cursor's row either, both bounds are cleared and the
                // indexes keep their prior values (-1 on a fresh state).
                io_state.minBound = null;
                io_state.maxBound = null;
            }
        }
    }

    // 获取第一个文字块的边界
    public Frame getFirstBounds()
    {
        // Returns the segment's own Frame, not a new one, so a caller that changes it changes the
        // segment.
        if (segments != null && segments.size() > 0)
        {
            return ((Segment) segments.get(0)).bounds;
        }
        else
        {
            return null;
        }
    }

    // 获取最后一个文字块的边界
    public Frame getLastBounds()
    {
        if (segments != null && segments.size() > 0)
        {
            return ((Segment) segments.get(segments.size() - 1)).bounds;
        }
        else
        {
            return null;
        }
    }
    // 获取第一个文字块的下标
    public int getFirstIndex()
    {
        if (segments != null && segments.size() > 0)
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }
    /**
     * Returns -1 for an empty list, otherwise the last valid index.
     */
    public int getLastIndex()
    {
        if (segments != null && segments.size() > 0)
        {
            return segments.size() - 1;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns the font size stored by the constructor, not a pixel width.
     */
    public int getWidth(int i) {
        return ((Segment) segments.get(i)).width;
    }

    // 获取对应的文字
    public String getText(int index)
    {
        // A negative index yields the empty string. Otherwise the text is cut again from the
        // owning node on each call, using start up to start + length.
        String text = "";
        if (index < 0)
            return text;

        TextNode element = ((Segment) segments.get(index)).element;
        int startPos = ((Segment) segments.get(index)).start;
        int endPos = ((Segment) segments.get(index)).start
                + ((Segment) segments.get(index)).length;
        text = element.text.substring(startPos, endPos);
        return text;
    }

    // 获取文字的类型
    public int getNodeType(int index)
    {
        // Returns -1 for a negative index or a segment without an owning node.
        if (index < 0)
            return -1;

        TextNode element = ((Segment) segments.get(index)).element;
        if (element != null)
            return element.nodeType;
        else
            return -1;
    }
    /**
     * 收集文字所在的上层元素中各段文字的矩形框
     * @return
     */
    public ArrayList collectLineBounds(int index)
    {
        // Climbs from the segment's DOM node through at most five parents, stopping early at an
        // element of type 51 or 1. It then collects the frames of that element's children. A
        // negative index yields null.
        if (index >= 0)
        {
            int i = 0;
            ArrayList result = new ArrayList();
            DomElement parent = ((Segment) segments.get(index)).element.node;
            // 最多向上查找5层，遇到类型为51或1的元素时停止
            while(parent!=null && i<5)
            {
                if(parent.type==51 || parent.type==1)
                {
                    break;
                }
                parent = (DomElement)parent.parent;
                i++;
            }

            // Children are visited from firstChild up to, but not including, getLastChild, so an
            // element with a single child contributes nothing.
            DomElement child = (DomElement) parent.firstChild;
            DomElement endTag = (DomElement) parent.getLastChild();

            while(child!=null && child!=endTag)
            {
                // Only children of type 133 or 32 that have a TextNode renderer count. Each
                // drawable frame is shifted by the renderer's x and y into page coordinates, and
                // results follow child order, then drawable order.
                if(child.type==133 || child.type==32)
                {
                    TextNode txt = (TextNode)child.renderer;
                    if(txt!=null)
                    {
                        ArrayList pl = txt.getDrawables();
                        for(int j=0;j<pl.size();j++)
                        {
                            int x = ((Frame) pl.get(j)).getLeft()+txt.x;
                            int y = ((Frame) pl.get(j)).getTop()+txt.y;
                            result.add(new Frame(x,y,((Frame) pl.get(j)).getWidth(),((Frame) pl.get(j)).getHeight()));
                        }
                    }
                }

                child = (DomElement)child.getNext();
            }

            return result;
        }
        else
            return null;
    }

    /**
     * Returns the owning node's selectable flag, or false for a negative index; fillState uses
     * true to pick whole-element bounds.
     */
    public boolean isBreakable(int index)
    {
        if (index < 0)
            return false;
        return ((Segment) segments.get(index)).element.selectable;
    }

    public int getLeft(int index) {
        return ((Segment) segments.get(index)).bounds.getLeft();
    }

    public int getTop(int i) {
        return ((Segment) segments.get(i)).bounds.getTop();
    }

    public int getRight(int i) {
        return ((Segment) segments.get(i)).bounds.getRight();
    }

    public int getBottom(int i) {
        return ((Segment) segments.get(i)).bounds.getBottom();
    }

    /**
     * Returns the segment's height; the offsets stored in ExtractState come from here.
     */
    public int getLevel(int i) {
        return ((Segment) segments.get(i)).bounds.getHeight();
    }

    public Frame getBounds(int i) {
        if (i < 0)
            return null;

        return ((Segment) segments.get(i)).bounds;
    }

    public int getLineIndex(int i) {
        if (i < 0)
            return -1;

        return ((Segment) segments.get(i)).lineIndex;
    }
}
