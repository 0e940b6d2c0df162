/*
 * Toggle control that copies a state value from a type 161 node and derives its on/off flag from
 * it, leaving drawing and layout to ContainerBox. It can take focus but reports itself as not
 * clickable, and clicks and input events do nothing.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.ToggleNode;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;

public class ToggleElement extends ContainerBox {
    /**
     * Raw state copied from the node on each load.
     */
    public int state;
    /** Whether the toggle is switched on. */
    public boolean active;

    public ToggleElement(BrowserPageController parent) {
        super(parent, false);
    }

    public void loadFromModel() {
        // Nodes of any other type leave both state and active untouched.
        if (node.type == 161) {
            state = ((ToggleNode) node).state;
            // States -1 and 0 clear active and 1 sets it. Any other value leaves it unchanged.
            if ((state == -1) || (state == 0))
                active = false;
            if (state == 1)
                active = true;
        }
    }

    public void draw(Canvas2 canvas, int offsetX, int offsetY, boolean clip) {
        super.draw(canvas, offsetX, offsetY, clip);
    }

    public void onClick() {

    }

    public byte getType() {
        return 28;
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isClickable() {
        return false;
    }

    public void handleEvent(InputEvent event) {
    };

    public void layout(TextMeasurer measurer, LineBox line) {
        super.layout(measurer, line);
    }
}
