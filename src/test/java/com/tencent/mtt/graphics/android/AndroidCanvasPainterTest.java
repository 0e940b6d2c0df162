/*
 * Draws through AndroidCanvasPainter, used as a Canvas2, onto a 60 by 40 bitmap and reads the
 * pixels back. A color set without alpha comes out opaque. drawRect with false outlines a frame,
 * while fillRect fills it. drawString puts the text below the y it is given.
 */
package com.tencent.mtt.graphics.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.render.Canvas2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidCanvasPainterTest {

    private final Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
    private final AndroidCanvasPainter painter = new AndroidCanvasPainter(new Canvas(bitmap));
    /**
     * The same painter is held under its Canvas2 type, so the tests call only that interface's
     * methods.
     */
    private final Canvas2 canvas = painter;

    @Test
    public void rectanglesFillOrOutline() {
        canvas.setColor(0x0000ff);
        // The frame reads as left, top, width, height: (10, 10, 20, 10) spans x 10 to 30 and y 10
        // to 20, so (10, 10) is on the outline and (20, 15) is inside it.
        canvas.drawRect(new Frame(10, 10, 20, 10), false);
        // 0x0000ff has no alpha byte, yet the pixel reads 0xff0000ff, so the color is made opaque.
        assertEquals(0xff0000ff, bitmap.getPixel(10, 10));
        assertEquals(0, bitmap.getPixel(20, 15));
        canvas.fillRect(new Frame(10, 10, 20, 10), true);
        assertEquals(0xff0000ff, bitmap.getPixel(20, 15));
    }

    @Test
    public void stringsDrawBelowTheirTop() {
        canvas.setFontSize(20);
        assertEquals(20, canvas.getFontHeight());
        canvas.setColor(0xff0000);
        canvas.drawString(0, 10, "WWW");
        // Text drawn at y 10 leaves rows 0 to 9 blank and inks below them, so y is the top of the
        // text, not its baseline.
        assertFalse(inked(0, 0, 60, 10));
        assertTrue(inked(0, 10, 60, 40));
    }

    /**
     * Scans rows top to bottom with the right and bottom edges left out, and stops at the first
     * non-zero pixel; the bitmap starts at zero, so any such pixel was drawn.
     */
    private boolean inked(int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
