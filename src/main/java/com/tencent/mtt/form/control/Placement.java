/*
 * Value holder that pairs a TextNode with a frame, an x/y position and visibility and selection
 * flags; only the owner reference is final, and the other fields stay mutable.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.Frame;

public class Placement {
    final TextNode owner;
    public Frame rect;
    public int x;
    public int y;
    public boolean visible;
    public boolean selected;

    public Placement(TextNode itm, Frame spec, int ax, int ay, boolean avisible, boolean aselected) {
        owner = itm;
        rect = spec;
        x = ax;
        y = ay;
        visible = avisible;
        selected = aselected;
    }
}
