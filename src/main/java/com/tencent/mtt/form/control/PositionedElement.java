/*
 * Pairs a line element's frame, stored without copying, with the alignment code
 * LineBox.alignElements reads.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.Frame;

public class PositionedElement {
    public short alignment;
    public Frame bounds;
    
    public PositionedElement(final Frame frame, final short alignment) {
        this.alignment = alignment;
        this.bounds = frame;
    }
}
