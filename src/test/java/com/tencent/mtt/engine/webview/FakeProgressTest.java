package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The loading indicator of the in-house view: the fake progress while a page loads, and the
 * scroll bar that fades out once scrolling stops.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeProgressTest {

    @Test
    public void loadingReportsStepsOfThreeUpToSixtyThenStops() {
        List<Integer> seen = new ArrayList<>();
        FakeProgress progress = new FakeProgress();
        progress.setListener(seen::add);

        progress.start();
        progress.start(); // a second start while running adds no second chain
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(Arrays.asList(33, 36, 39, 42, 45, 48, 51, 54, 57, 60), seen);
        progress.finish(0);
        assertEquals(63, progress.getProgress());
    }

    @Test
    public void scrollBarFadesStepByStepOnlyAfterDrawingStops() {
        ScrollBarDrawable bar = new ScrollBarDrawable();
        ColorDrawable thumb = new ColorDrawable(0xff000000);
        thumb.setBounds(0, 0, 4, 4);
        bar.setThumb(thumb);
        bar.setRange(2000, 750, 500, 480);
        Canvas canvas = new Canvas();
        // A Drawable keeps its callback only weakly: the test holds it for its whole length.
        Drawable.Callback callback = new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) { bar.draw(canvas); }
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            @Override public void unscheduleDrawable(Drawable who, Runnable what) { }
        };
        bar.setCallback(callback);

        bar.draw(canvas);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        bar.draw(canvas); // drawn again within 100 ms: the fade starts over
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(0xFF, bar.alpha);

        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(0x96, bar.alpha);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0x00, bar.alpha);
        assertEquals(bar.fadeSteps.length - 1, bar.fadeCounter);
        Reference.reachabilityFence(callback);
    }
}
