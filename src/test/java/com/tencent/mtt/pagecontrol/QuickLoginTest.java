package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.form.control.ButtonItem;
import com.tencent.mtt.form.control.InputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A page of a trusted domain (from the session server's settings) without a sid cookie shows the
 * quick login; each of its fields takes what is typed after a tap on it, and its submit reaches the
 * origin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickLoginTest extends FormPages {

    @Test
    public void trustedPageShowsTheQuickLoginAndItsSubmitReachesTheOrigin() throws Exception {
        pages.put("/portal.html", "<html><body><p>Portal</p><mttlogin id=\"mttlogin\" loginurl=\"" + url("/login")
                + "\" loginkey=\"k1\"></mttlogin><p>end</p></body></html>");
        // the session check (as at start) against the stand-in hands out the trusted domains
        AppEngine2.getInstance().getNetManager().startVerify();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !AppEngine2.getInstance().getNetManager().getConfig().loginDomains.contains("127.0.0.1");)
            Thread.sleep(50);
        open("/portal.html");
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && count(InputField.class) < 2;) {
            frame();
            Thread.sleep(50);
        }
        type(item(InputField.class, 0), "bob");
        type(item(InputField.class, 1), "pw123");
        tap(item(ButtonItem.class, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelbut).performClick(); // don't save the password
        assertEquals("POST null|application/x-www-form-urlencoded|username=bob&password=pw123", await("/login"));
    }
}
