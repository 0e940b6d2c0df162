/*
 * A rule that sits on a line of its own. Layout flushes any pending content, adds a full-width box
 * and flushes again, so the following content starts on a new line. Paint draws one line across
 * the middle of the box.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

/**
 * A horizontal rule: a line of its own across the whole width, with a small gap above and below.
 */
public class RuleItem extends BaseItem {
    /** The gap above and below the line at density 1. */
    private static final int GAP = 4;

    public RuleItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void measure(TextMeasurer measurer) {
        measuredWidth = 0;
        // A gap above, a gap below and one pixel for the line: at density 1.5 that is 12 + 1 = 13.
        measuredHeight = (int) (2 * GAP * density) + 1;
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        // Flushes only when the line holds content, so no empty line is produced before the rule.
        if (!line.isEmpty()) {
            line.flushLine();
        }
        bounds.setWidth(line.maxWidth);
        bounds.setHeight((int) (2 * GAP * density) + 1);
        line.addElement(bounds, (short) 11);
        // The second flush ends the rule's own line.
        line.flushLine();
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        Frame frame = getBoundsCopy();
        frame.move(x, y);
        if (clip && !getOwner().isInViewport(frame)) {
            return;
        }
        // With a top of 100 and a height of 13, the line is drawn at y 106.
        int middle = frame.getTop() + frame.getHeight() / 2;
        canvas.setColor(ThemeManager.separatorColor);
        canvas.drawLine(frame.getLeft(), middle, frame.getRight(), middle, (byte) 0);
    }

    @Override
    public boolean isBlock() {
        return true;
    }

    @Override
    public byte getType() {
        return 15;
    }
}
