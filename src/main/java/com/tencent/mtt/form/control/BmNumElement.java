/*
 * Page text node that shows a single number: on load it reads a count from the app engine's
 * settings and uses it as its text. Layout and drawing go to the base text node, and it is neither
 * clickable nor focusable.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;

public class BmNumElement extends TextNode {
    private static String renderName = "RenderMttBmNum";
    private int count = 0;

    public BmNumElement(BrowserPageController parent) {
        super(parent);
    }

    public void draw(Canvas2 canvas, int offsetX, int offsetY, boolean clip) {
        super.draw(canvas, offsetX, offsetY, clip);
    }

    public void onClick() {

    }

    public byte getType() {
        return 24;
    }

    public void loadFromModel() {
        super.loadFromModel();
        // This runs after super.loadFromModel(), so this text overrides any text set there. For
        // example, a count of 7 is shown as "7".
        count = AppEngine.getInstance().getSettings().getCount();
        text = String.valueOf(count);
    }

    public boolean isClickable() {
        return false;
    }

    public boolean isFocusable() {
        return false;
    }

    public void handleEvent(InputEvent event) {
    };

    public void layout(TextMeasurer measurer, LineBox line) {
        super.layout(measurer, line);
    };

}
