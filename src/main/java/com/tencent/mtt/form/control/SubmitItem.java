package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.DomElement;

/**
 * An entry of the page's form item list: a link text that leads to the next page. The list is
 * kept in order; the page pre-reads the target and marks the text once it is read.
 */
public class SubmitItem {
    private final DomElement target;
    private final TextNode field;
    private final int order;

    public SubmitItem(DomElement target, TextNode field, int order) {
        this.target = target;
        this.field = field;
        this.order = order;
    }

    /** The node whose link leads to the next page. */
    public DomElement getTarget() {
        return target;
    }

    public TextNode getField() {
        return field;
    }

    /** The item that shows the entry on the page. */
    public BaseItem getHandle() {
        return field;
    }

    /** The place in the list: the index of the matching next-page label. */
    public int getOrder() {
        return order;
    }
}
