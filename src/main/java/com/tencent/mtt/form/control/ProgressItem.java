/*
 * Draws a bar whose filled share is value divided by max, where value and max are public fields
 * set from outside. Layout takes the width and height from the style, falling back to WIDTH and
 * HEIGHT scaled by density. Paint fills the track inside the margins. MeterItem reuses all of this
 * unchanged.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

/**
 * A progress bar: a track filled from the left by value/max. With no max the bar is drawn empty.
 */
public class ProgressItem extends FormElement {
    /** The bar's size at density 1 when the style gives none. */
    static final int WIDTH = 160;
    static final int HEIGHT = 12;
    /**
     * value and max are in the same unit. The fraction is worked out only at paint time.
     */
    public float value;
    public float max;

    public ProgressItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void measure(TextMeasurer measurer) {
        // 160 times density plus the horizontal margins, paddings and borders, so 320 plus those
        // at density 2.
        measuredWidth = measuredHeight = adjustSize((int) (WIDTH * density));
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        if (!laidOut) {
            int width = resolveLength(widthSpec);
            int height = resolveLength(heightSpec);
            // resolveLength returns -1 when the style gives no length, which selects the default.
            // Only the width is capped by the line: a 400 px style width on a 300 px line becomes
            // 300.
            setSize(new Size(Math.min(width != -1 ? width : (int) (WIDTH * density), line.maxWidth),
                    height != -1 ? height : (int) (HEIGHT * density)));
        }
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    /** The filled part, 0 to 1. */
    public float getFraction() {
        // A zero or negative max gives an empty bar and keeps the division from running.
        if (max <= 0) {
            return 0;
        }
        // Clamped to the range 0 to 1: 30 of 120 gives 0.25, 150 of 120 gives 1, and a negative
        // value gives 0.
        return Math.max(0, Math.min(1, value / max));
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        Frame frame = getBoundsCopy();
        frame.move(x, y);
        if (clip && !getOwner().isInViewport(frame)) {
            return;
        }
        // The track is the bounds less the margins, so paddings and borders are filled too.
        Frame track = new Frame(frame.getLeft() + getLeftMargin(), frame.getTop() + getTopMargin(),
                frame.getWidth() - getLeftMargin() - getRightMargin(), frame.getHeight() - getTopMargin() - getBottomMargin());
        canvas.setColor(ThemeManager.separatorColor);
        canvas.drawFrame(track, true);
        Frame filled = new Frame(track);
        // The fill width is truncated: a 201 px track at 0.5 gives 100 px.
        filled.setWidth((int) (track.getWidth() * getFraction()));
        canvas.setColor(ThemeManager.linkTextColor);
        canvas.drawFrame(filled, true);
    }

    @Override
    public byte getType() {
        return 16;
    }
}
