/*
 * Lays out a fixed-size box for a canvas element and paints only its children and borders. measure
 * and layout take the style width and height when they resolve, otherwise the default sizes scaled
 * by density. layout sizes the box once, guarded by laidOut.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * A canvas element: a box of its style size (300 by 150 by default, as the tag's defaults are)
 * that shows its background and borders; no script draws into it.
 */
public class CanvasItem extends FormElement {
    static final int WIDTH = 300;
    static final int HEIGHT = 150;

    public CanvasItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void measure(TextMeasurer measurer) {
        int width = resolveLength(widthSpec);
        // A width of -1 means the spec did not resolve; measure ignores the height.
        measuredWidth = measuredHeight = adjustSize(width != -1 ? width : (int) (WIDTH * density));
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        if (!laidOut) {
            int width = resolveLength(widthSpec);
            int height = resolveLength(heightSpec);
            // Width is capped at the line's maxWidth but height is not: at density 2 with no specs
            // on a 500 px line, 600 is cut to 500 while height stays 300.
            setSize(new Size(Math.min(width != -1 ? width : (int) (WIDTH * density), line.maxWidth),
                    height != -1 ? height : (int) (HEIGHT * density)));
        }
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        drawChildren(canvas, x, y);
        drawBorders(canvas, x, y);
    }

    @Override
    public byte getType() {
        return 19;
    }
}
