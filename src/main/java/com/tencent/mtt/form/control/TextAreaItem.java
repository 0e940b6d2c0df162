/*
 * Collects the text children of its node into the starting text that resetValue restores, and
 * sizes the area once per layout. It is six tenths of the view width, capped by the line, and
 * three text lines plus padding high.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.TextElement;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * A text area (node type 139): an input field several lines high whose first text is the text
 * inside the tag.
 */
public class TextAreaItem extends InputField {
    /** The number of text lines the area shows. */
    static final int ROWS = 3;
    /**
     * Kept apart from text so that resetValue can restore what loadFromModel gathered after the
     * user edits.
     */
    private String initialText;

    public TextAreaItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void loadFromModel() {
        StringBuilder sb = new StringBuilder();
        // Only direct children are read: a child that is not a TextElement, or has null text, adds
        // nothing.
        for (DomElement e = (DomElement) node.firstChild; e != null; e = (DomElement) e.nextSibling) {
            if (e instanceof TextElement && ((TextElement) e).text != null) {
                sb.append(((TextElement) e).text);
            }
        }
        text = initialText = sb.toString();
        width = -1;
    }

    @Override
    public void resetValue() {
        text = initialText;
        // Clearing laidOut makes the next layout measure the area again.
        laidOut = false;
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        if (tm == null || line == null) {
            return;
        }
        if (!laidOut) {
            tm.setTextSize((int) (getOwner().getPageRenderer().size * density));
            // Example: view width 480, line maxWidth 400, text height 20 at density 1.5 gives
            // width min(288, 400) = 288 and height 60 + 12 = 72.
            setSize(new Size(Math.min(getOwner().getViewWidth() * 6 / 10, line.maxWidth),
                    tm.getTextHeight() * ROWS + (int) (8 * density)));
        }
        // The bounds are added on every call, even when the size was kept from an earlier pass.
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    @Override
    public byte getType() {
        return 9;
    }
}
