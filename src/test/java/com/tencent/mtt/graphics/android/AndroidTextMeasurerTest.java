/*
 * Measures a run of one repeated digit, so every character has the same width, and checks that
 * fitText counts how many characters fit in a width and, when an array is given, writes their
 * width into it.
 */
package com.tencent.mtt.graphics.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.graphics.model.render.TextMeasurer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidTextMeasurerTest {

    @Test
    public void fitTextStopsAtTheWidth() {
        TextMeasurer m = new AndroidTextMeasurer();
        m.setTextSize(20);
        String text = "0000000000";
        int one = m.getCharWidth();
        float[] measured = new float[1];
        // A width of three and a half characters fits three, and the measured width stays within
        // it; with a null array and a very wide limit, all 10 fit.
        assertEquals(3, m.fitText(text, one * 3 + one / 2, measured));
        assertTrue(measured[0] <= one * 3 + one / 2);
        assertEquals(10, m.fitText(text, 10000, null));
    }
}
