/*
 * Logs in once and accepts the save prompt, then opens the same page twice more. The second visit
 * must show the saved name and password in the fields. The third, after save mode is set to 3,
 * must leave both unset. Each open waits for a new page, so every check reads a fresh layout.
 */
package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.form.control.ButtonItem;
import com.tencent.mtt.form.control.InputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A saved login is filled in on the next visit, and not in "never" mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPasswordTest extends FormPages {

    @Test
    public void savedLoginIsFilledOnTheNextVisit() throws Exception {
        pages.put("/login.html", "<html><body><form action=\"/signin\" method=\"post\">"
                + "<p>User name: <input type=\"text\" name=\"username\"/></p>"
                + "<p>Password: <input type=\"password\" name=\"password\"/></p>"
                + "<p><input type=\"submit\" value=\"Login\"/></p></form><p>end</p></body></html>");
        open("/login.html");
        // The first InputField is the text box and the second the password box, in page order.
        type(item(InputField.class, 0), "alice");
        type(item(InputField.class, 1), "secret");
        tap(item(ButtonItem.class, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick(); // save it
        // Only the end of the record is checked: the urlencoded body after the last '|'.
        assertTrue(await("/signin").endsWith("|username=alice&password=secret"));

        open("/login.html");
        assertEquals("alice", ((InputField) item(InputField.class, 0)).getValue());
        assertEquals("secret", ((InputField) item(InputField.class, 1)).getValue());

        AppEngine.getInstance().getSettings().setSavePasswordMode(3); // never
        open("/login.html");
        // An unfilled field gives null, not an empty string.
        assertEquals(null, ((InputField) item(InputField.class, 0)).getValue());
        assertEquals(null, ((InputField) item(InputField.class, 1)).getValue());
    }
}
