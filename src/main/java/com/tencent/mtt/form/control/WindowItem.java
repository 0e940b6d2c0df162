/*
 * Button bound to a type 156 title node: loadFromModel takes its label from the title text, and a
 * click may close the window currently on top. Layout and paint are the ButtonElement ones, and it
 * accepts interaction only outside special mode.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.dom.element.TitleTag;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.ui.window.MttWindow;

public class WindowItem extends ButtonElement {
    public WindowItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void loadFromModel() {
        switch (this.node.type) {
            case 156:
                // Other node types keep whatever text the button already had.
                this.text = ((TitleTag) this.node).text;
                return;
            default:
                return;
        }
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        super.layout(tm, line);
    }

    @Override
    public void paint(Canvas2 canvas, int xOffset, int yOffset, boolean checkViewport) {
        super.paint(canvas, xOffset, yOffset, checkViewport);
    }

    @Override
    public byte getType() {
        return (byte) 22;
    }

    @Override
    public boolean isInteractive() {
        return getOwner().isSpecialMode() ? false : true;
    }

    @Override
    public void focus(InputEvent event) {
    }

    @Override
    public boolean canScroll() {
        return super.canScroll();
    }

    @Override
    public void onClick() {
        switch (this.node.type) {
            case 156:
                MttWindow top = AppEngine.getAppEngine().getWindowManager().getCurrentWindow();
                if (top != null) {
                    int windowId = top.getMttWindowId();
                    // Only windows with an id above 100 are closed. With no current window, a
                    // lower id or any other node type, the click does nothing.
                    if (windowId > 100) {
                        AppEngine.getAppEngine().getWindowManager().closeWindow(windowId);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
