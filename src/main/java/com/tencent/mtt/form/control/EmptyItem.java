/*
 * Placeholder of type 11 that has no size, draws nothing and ignores input. Its only effect is in
 * layout, where it calls flushLine on the current line and marks itself laid out.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class EmptyItem extends BaseItem {
    @Override
    public byte getType() {
        return (byte) 11;
    }

    public EmptyItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void measure(TextMeasurer textMeasurer) {
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        // A null measurer or line leaves laidOut false and the line untouched, so the item is
        // handled again on a later layout call.
        if (tm != null && line != null) {
            line.flushLine();
            this.laidOut = true;
        }
    }

    @Override
    public void paint(Canvas2 canvas, int xOffset, int yOffset, boolean checkViewport) {
    }

    @Override
    public boolean canScroll() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void focus(InputEvent event) {
    }

    @Override
    public boolean accept(InputEvent event) {
        return false;
    }

    @Override
    public void loadFromModel() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick() {
    }
}
