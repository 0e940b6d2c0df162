/*
 * A click unchecks the other radios that share this one's name, then checks this one. The search
 * covers the nearest ancestor whose type is 80; when there is none it covers the whole document
 * from its root. The walk follows nextInDocument, and isLastOf stops it where the ancestor's
 * subtree ends.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * A radio button (input type 66). Checking it unchecks the other radio buttons of the same name
 * in the same form; a checked one stays checked when clicked again.
 */
public class RadioItem extends CheckBoxItem {
    public RadioItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void onClick() {
        // An already checked radio ignores the click, so clicking never unchecks it.
        if (checked) {
            return;
        }
        // When the name is null, nothing else gets unchecked and only this radio becomes checked.
        String name = getName(node);
        DomElement form = node;
        while (form != null && form.type != 80) {
            form = form.getParent();
        }
        DomElement root = form != null ? form : getTop(node);
        for (DomElement e = root; e != null; e = (DomElement) e.nextInDocument()) {
            if (e != node && e.renderer instanceof RadioItem && name != null && name.equals(getName(e))) {
                ((RadioItem) e.renderer).checked = false;
            }
            // The walk stops after the last element inside the ancestor, so radios that come later
            // in the document are untouched. With no ancestor, the walk runs to the end of the
            // document.
            if (form != null && e != form && e.nextSibling == null && isLastOf(e, form)) {
                break;
            }
        }
        checked = true;
    }

    private static DomElement getTop(DomElement e) {
        while (e.getParent() != null) {
            e = e.getParent();
        }
        return e;
    }

    /** Whether the walk after e leaves the subtree of form. */
    private static boolean isLastOf(DomElement e, DomElement form) {
        DomElement next = (DomElement) e.nextInDocument();
        // A next element that is e's child means the walk is going deeper, so it has not yet left
        // the subtree.
        if (next != null && next.getParent() == e) {
            return false;
        }
        // Any ancestor of e below the form that has a next sibling means the walk continues inside
        // the form.
        for (DomElement p = e; p != null && p != form; p = p.getParent()) {
            if (p.nextSibling != null) {
                return false;
            }
        }
        return true;
    }

    private static String getName(DomElement e) {
        return e instanceof InputTag ? ((InputTag) e).name : null;
    }

    @Override
    protected void drawMark(Canvas2 canvas, int left, int top) {
        canvas.drawRadioIcon(left, top, checked, isEnabled());
    }

    @Override
    public byte getType() {
        return 6;
    }
}
