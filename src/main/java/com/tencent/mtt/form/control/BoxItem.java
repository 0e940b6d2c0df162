/*
 * Draws a block for a list node that never takes input or scrolls. Layout reserves a box as wide
 * as the line and as tall as the node's span, and paint fills that box with a colour taken from
 * the background that refresh caches. Nothing is laid out or painted in the owner's special mode.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.ListTag;
import com.tencent.mtt.pagecontrol.graphics.Background;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class BoxItem extends FormElement {
    private Background background;

    public BoxItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void measure(TextMeasurer tm) {
        // Width takes the node's span and height takes the view width. Layout does not read these
        // values and sizes the box from the line width and span instead.
        this.measuredWidth = ((ListTag) this.node).span;
        this.measuredHeight = getOwner().getViewWidth();
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        if (!getOwner().isSpecialMode()) {
            // The size is fixed only on the first pass, so a later line of another width keeps the
            // earlier size until laidOut is cleared.
            if (!this.laidOut) {
                setSize(new Size(line.maxWidth, ((ListTag) this.node).span));
            }
            line.addElement(this.bounds, (short) 6);
            this.laidOut = true;
        }
    }

    @Override
    public void paint(Canvas2 canvas, int xOffset, int yOffset, boolean checkViewport) {
        if (!getOwner().isSpecialMode()) {
            Frame frame = copyBounds();
            frame.move(xOffset, yOffset);
            if (!checkViewport || getOwner().isInViewport(frame)) {
                // A colour is chosen only in theme mode 1: the cached background if it is not
                // transparent, otherwise a fixed colour. In other modes the canvas keeps its
                // previous colour.
                if (ThemeManager.themeMode == 1) {
                    if (this.background == null || this.background.transparent) {
                        canvas.setColor(13421772);
                    } else {
                        canvas.setColor(this.background.color);
                    }
                }
                canvas.drawFrame(frame, true);
            }
        }
    }

    @Override
    public byte getType() {
        return (byte) 8;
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
    public void onClick() {
    }

    @Override
    public void focus(InputEvent event) {
    }

    @Override
    public void loadFromModel() {
    }

    @Override
    public void refresh() {
        super.refresh();
        // Paint reads this cached value. Until refresh runs it is null, and paint treats null like
        // a transparent background.
        this.background = this.node.resolveStyle(31).getBackground();
    }
}
