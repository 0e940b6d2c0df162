/*
 * Loads the "sms" test page in the built-in engine and finds the text node reading "Send" in the
 * page's node tree. It taps the centre of that node's bounds with a down event and then an up
 * event 50 ms later. After idling, the next activity started from the application must be a SENDTO
 * intent for smsto:12345 with the body "hi".
 */
package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.pagecontrol.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A tap on an sms: link of a page in the built-in engine opens the SMS composer (SENDTO).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsLinkTest {

    @Rule
    public final EngineRun run = new EngineRun();

    @Test
    public void smsLinkOpensTheSmsComposer() throws Exception {
        run.type("sms");
        run.waitForText("Send");
        MttWebView view = EngineRun.window().getWebView();
        BaseItem link = null;
        // The walk follows getNext from the root box and keeps the last match, so when several
        // nodes read "Send" the later one is tapped; with no match, link stays null and the bounds
        // call throws.
        for (TreeNode item = view.getCurrentPage().getNodeTree().getRootBox(); item != null; item = item.getNext())
            if (item instanceof TextNode && "Send".equals(((TextNode) item).text))
                link = (BaseItem) item;
        Frame at = link.getBoundsCopy();
        // The tap point is the centre of the bounds. For example, left 10 and width 40 give x = 10
        // + 20 = 30.
        int x = at.getLeft() + at.getWidth() / 2, y = at.getTop() + at.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time, so they form a single gesture, with the up 50 ms after
        // the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run.idle();
        Intent sent = shadowOf(run.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:12345", sent.getDataString());
        assertEquals("hi", sent.getStringExtra("sms_body"));
    }
}
