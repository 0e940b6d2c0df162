/*
 * Takes its width and height from a VideoTag node and scales them by density, or uses defaults
 * when they are not positive. The box is capped at the line width and painted as a frame with a
 * centred triangle of vertical lines. Painting is skipped when clipping and the box is outside the
 * viewport.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.VideoTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

/**
 * A video (and, through AudioItem, an audio) element: a framed box of the tag's size or a default
 * one, with a play mark in the middle.
 */
public class VideoItem extends FormElement {
    /** The size at density 1 when the tag gives none. */
    static final int WIDTH = 240;
    static final int HEIGHT = 160;
    /**
     * -1 until loadFromModel reads the tag, and any value of 0 or below falls back to the
     * defaults.
     */
    protected int width = -1;
    protected int height = -1;

    public VideoItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void loadFromModel() {
        if (node instanceof VideoTag) {
            width = ((VideoTag) node).width;
            height = ((VideoTag) node).height;
        }
    }

    /**
     * Layout reads the default height through this method rather than HEIGHT, so a subclass can
     * supply its own.
     */
    protected int getDefaultHeight() {
        return HEIGHT;
    }

    @Override
    public void measure(TextMeasurer measurer) {
        // Both measured sides come from the width alone. With width 0 and density 2, adjustSize
        // gets 480 for each.
        measuredWidth = measuredHeight = adjustSize((int) ((width > 0 ? width : WIDTH) * density));
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        if (!laidOut) {
            int w = width > 0 ? (int) (width * density) : (int) (WIDTH * density);
            int h = height > 0 ? (int) (height * density) : (int) (getDefaultHeight() * density);
            // Example: width 0, height 100, density 1.5, line maxWidth 300 gives w 360 capped to
            // 300 and h 150; the height is not shrunk to match.
            setSize(new Size(Math.min(w, line.maxWidth), h));
        }
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        Frame frame = getBoundsCopy();
        frame.move(x, y);
        if (clip && !getOwner().isInViewport(frame)) {
            return;
        }
        canvas.setColor(ThemeManager.separatorColor);
        canvas.drawFrame(frame, false);
        // A play mark: a right-pointing triangle drawn as lines, centred in the box.
        int size = Math.min(frame.getWidth(), frame.getHeight()) / 3;
        // Example: a 300x150 frame at (10, 20) gives size 50, left 135, top 70.
        int left = frame.getLeft() + (frame.getWidth() - size) / 2;
        int top = frame.getTop() + (frame.getHeight() - size) / 2;
        canvas.setColor(ThemeManager.textColor);
        // Column i runs from top+i to top+size-i, so the columns shorten toward the right. Size 50
        // draws 25 of them, forming the right-pointing mark over half its width.
        for (int i = 0; i < size / 2; i++) {
            canvas.drawLine(left + i, top + i, left + i, top + size - i, (byte) 0);
        }
    }

    @Override
    public byte getType() {
        return 18;
    }
}
