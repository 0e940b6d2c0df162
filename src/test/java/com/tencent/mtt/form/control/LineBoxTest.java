/*
 * Lays fixed-size frames into a LineBox of a given width and checks where each one lands.
 * addElement places a frame to the right of the previous one and returns true when the frame had
 * to start a new line below the tallest frame of the line before. contentWidth and contentHeight
 * grow with the placed frames.
 */
package com.tencent.mtt.form.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.graphics.model.Frame;

import org.junit.Test;

public class LineBoxTest {

    private static Frame box(int w, int h) {
        Frame f = new Frame();
        f.setWidth(w);
        f.setHeight(h);
        return f;
    }

    @Test
    public void boxesFillALineThenWrapBelowTheTallestOfIt() {
        LineBox line = new LineBox(100, 0);
        Frame a = box(40, 10);
        Frame b = box(40, 20);
        Frame c = box(40, 10);

        assertFalse(line.addElement(a, (short) 11));
        assertFalse(line.addElement(b, (short) 11));
        // 40 + 40 = 80 fits the width of 100, but a third frame would reach 120, so c starts a
        // second line at left 0 and top 20, the height of b, the taller frame of the first line.
        assertTrue(line.addElement(c, (short) 11));

        assertEquals(0, a.getLeft());
        assertEquals(40, b.getLeft());
        assertEquals(0, c.getLeft());
        assertEquals(20, c.getTop());
        // The height is 20 for the first line plus 10 for the second; the width is that of the
        // widest line, 80.
        assertEquals(30, line.contentHeight);
        assertEquals(80, line.contentWidth);
    }

    @Test
    public void bottomAlignedBoxSitsOnTheLineBase() {
        LineBox line = new LineBox(100, 0);
        Frame tall = box(30, 24);
        Frame small = box(30, 8);
        line.addElement(tall, (short) 11);
        line.addElement(small, (short) 6);
        // With alignment value 6, the small frame's bottom meets the tall one's: 24 - 8 = 16.
        assertEquals(16, small.getTop());
    }

    @Test
    public void tooWideBoxStillTakesAnEmptyLine() {
        LineBox line = new LineBox(50, 0);
        Frame wide = box(80, 10);
        // An 80-wide frame on an empty 50-wide line is placed anyway, returns false because no
        // wrap took place, and widens the content to 80.
        assertFalse(line.addElement(wide, (short) 11));
        assertEquals(0, wide.getTop());
        assertEquals(80, line.contentWidth);
    }
}
