/*
 * Keeps a check box's checked state and draws it as a square icon. loadFromModel copies the page's
 * checked flag into both the current and initial state, a click toggles the current one, and
 * resetValue restores the initial one. measure and layout give the box a fixed density-scaled
 * side, and paint places the mark inside the margins.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * A check box (input type 65). A click toggles it; the form sends its value only while checked.
 */
public class CheckBoxItem extends FormElement {
    /** The side of the box at density 1. */
    static final int BOX_SIZE = 16;
    public boolean checked;
    private boolean initialChecked;

    public CheckBoxItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void loadFromModel() {
        if (node instanceof InputTag) {
            // Left unchanged when the node is not an InputTag.
            checked = initialChecked = ((InputTag) node).checked;
        }
    }

    /** Back to the state the page gave it. */
    public void resetValue() {
        checked = initialChecked;
    }

    @Override
    public void onClick() {
        // Toggles without checking special mode; callers rely on isInteractive to keep clicks away
        // then.
        checked = !checked;
    }

    @Override
    public boolean isInteractive() {
        return !getOwner().isSpecialMode();
    }

    @Override
    public void measure(TextMeasurer measurer) {
        measuredWidth = measuredHeight = adjustSize((int) (BOX_SIZE * density));
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        if (!laidOut) {
            // At density 1.5 the side is 24; the cast truncates fractions.
            int side = (int) (BOX_SIZE * density);
            setSize(new Size(side, side));
        }
        // Layout adds the bounds on every call, but sets the size only the first time.
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        Frame frame = getBoundsCopy();
        frame.move(x, y);
        // When clipping, a box outside the viewport is not drawn at all.
        if (clip && !getOwner().isInViewport(frame)) {
            return;
        }
        int left = frame.getLeft() + getLeftMargin();
        int top = frame.getTop() + getTopMargin();
        drawMark(canvas, left, top);
    }

    /**
     * Protected so a subclass can draw a different mark in the same spot; the icon also reflects
     * isEnabled.
     */
    protected void drawMark(Canvas2 canvas, int left, int top) {
        canvas.drawCheckIcon(left, top, checked, isEnabled());
    }

    @Override
    public byte getType() {
        return 5;
    }
}
