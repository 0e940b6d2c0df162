/*
 * Holds one option's label, value and selected flag, which loadFromModel reads from the DOM node.
 * SelectItem reads these fields to list the options, pick the chosen one and draw it. Layout only
 * marks the item laid out and paint draws nothing, so the option takes no room on the line.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.OptionElement;
import com.tencent.mtt.dom.element.OptionItemTag;
import com.tencent.mtt.dom.element.TextElement;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * One option of a select box. It takes no room of its own: the select box shows the chosen one.
 */
public class OptionItem extends BaseItem {
    public String label;
    public String value;
    public boolean selected;

    public OptionItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void loadFromModel() {
        StringBuilder sb = new StringBuilder();
        // Only direct children are read. Text nodes add their text and ElementHolder children add
        // their label; other children, and anything nested deeper, add nothing.
        for (DomElement e = (DomElement) node.firstChild; e != null; e = (DomElement) e.nextSibling) {
            if (e instanceof TextElement && ((TextElement) e).text != null) {
                sb.append(((TextElement) e).text);
            } else if (e instanceof ElementHolder && ((ElementHolder) e).label != null) {
                sb.append(((ElementHolder) e).label);
            }
        }
        // The label is trimmed, so "  Red " becomes "Red". It also serves as the value when the
        // node gives none.
        label = sb.toString().trim();
        value = label;
        // Only OptionElement and OptionItemTag nodes can override the value and set selected. For
        // any other node the value stays the label and selected keeps its previous state.
        if (node instanceof OptionElement) {
            OptionElement option = (OptionElement) node;
            if (option.value != null) {
                value = option.value;
            }
            selected = option.selected;
        } else if (node instanceof OptionItemTag) {
            OptionItemTag option = (OptionItemTag) node;
            if (option.value != null) {
                value = option.value;
            }
            selected = option.selected;
        }
    }

    @Override
    public void measure(TextMeasurer measurer) {
        measurer.setTextSize((int) (getOwner().getPageRenderer().size * density));
        // Both fields get the label's width. SelectItem measures the labels itself when it sizes
        // its box.
        measuredWidth = measuredHeight = measurer.measureWidth(label);
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
    }

    @Override
    public byte getType() {
        return 13;
    }
}
