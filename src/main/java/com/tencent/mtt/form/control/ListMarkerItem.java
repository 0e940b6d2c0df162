/*
 * Draws the marker text in front of a list entry. The text is worked out again on each measure,
 * layout and paint from the entry's place in the tree, so the item stores no marker state.
 * Measure, layout and paint each set the same size and plain style before using the text, so the
 * measured widths match what is drawn.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

/**
 * The marker in front of a list entry: its number inside an ordered list, else a bullet.
 */
public class ListMarkerItem extends BaseItem {
    public ListMarkerItem(BrowserPageController page) {
        super(page);
    }

    /** "n. " for the n-th entry of an ordered list, else a bullet. */
    public String getMarker() {
        // The parent is the list entry, and the entry's parent decides what kind of list it is.
        BaseItem entry = (BaseItem) parent;
        if (entry != null && entry.parent instanceof OrderedListBox) {
            // Counts the entry's earlier siblings of any kind. The third entry has two before it,
            // so n is 3 and the marker is "3. ". Each call walks every earlier sibling.
            int n = 1;
            for (BaseItem item = (BaseItem) entry.prevSibling; item != null; item = (BaseItem) item.prevSibling) {
                n++;
            }
            return n + ". ";
        }
        // An entry with no parent, or one that is not inside an OrderedListBox, gets a bullet
        // followed by a space.
        return "\u2022 ";
    }

    private void setFont(TextMeasurer measurer) {
        measurer.setTextSize((int) (getOwner().getPageRenderer().size * density));
        measurer.setFontStyle(false, false);
    }

    @Override
    public void measure(TextMeasurer measurer) {
        setFont(measurer);
        measuredWidth = measuredHeight = measurer.measureWidth(getMarker());
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        setFont(measurer);
        // There is no laidOut check, so a changed position shows up on the next layout. The height
        // is the font's text height.
        bounds.setWidth(measurer.measureWidth(getMarker()));
        bounds.setHeight(measurer.getTextHeight());
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        Frame frame = getBoundsCopy();
        frame.move(x, y);
        if (clip && !getOwner().isInViewport(frame)) {
            return;
        }
        canvas.setTextSize((int) (getOwner().getPageRenderer().size * density));
        canvas.setFontStyle(false, false);
        canvas.setUnderline(false);
        canvas.setColor(ThemeManager.textColor);
        // The marker is drawn from the frame's top-left corner.
        canvas.drawText(frame.getLeft(), frame.getTop(), getMarker());
    }

    @Override
    public byte getType() {
        return 10;
    }
}
