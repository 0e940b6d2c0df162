/*
 * Loads two forms from the origin, changes a select and a checkbox, submits, and checks the query
 * or body the origin recorded. The GET form shows that both default and changed values are sent,
 * in page order. The POST form shows that an unchecked box is left out and that spaces are
 * encoded.
 */
package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tencent.mtt.form.control.ButtonItem;
import com.tencent.mtt.form.control.CheckBoxItem;
import com.tencent.mtt.form.control.SelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A GET and a POST form with text, checkbox and select send the values the user chose.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormSubmitTest extends FormPages {

    @Test
    public void getAndPostFormsSendTheChosenValues() throws Exception {
        pages.put("/get.html", "<html><body><form action=\"/get\" method=\"get\">"
                + "<p><input type=\"text\" name=\"q\" value=\"hello\"/></p>"
                + "<p><input type=\"checkbox\" name=\"ok\" value=\"yes\"/></p>"
                + "<p><select name=\"color\"><option value=\"r\">Red</option><option value=\"g\">Green</option>"
                + "<option value=\"b\" selected=\"selected\">Blue</option></select></p>"
                + "<p><select name=\"size\"><option value=\"s\">Small</option><option value=\"m\">Medium</option></select></p>"
                + "<p><input type=\"submit\" value=\"Go\"/></p></form><p>end</p></body></html>");
        open("/get.html");
        SelectItem size = (SelectItem) item(SelectItem.class, 1);
        // A select with no selected option starts on its first option.
        assertEquals("Small", size.getSelectedText());
        tap(size);
        // The select opens a list dialog; item 1 picks the second option, "m".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The box starts unchecked, so one tap adds ok=yes.
        tap(item(CheckBoxItem.class, 0));
        tap(item(ButtonItem.class, 0));
        String got = await("/get");
        // Only the part before the first '|' is compared, which is the method and query. In the
        // expected string, q keeps its value, ok comes from the tap, color from the preselected
        // Blue, and size from the dialog pick.
        assertEquals("GET q=hello&ok=yes&color=b&size=m", got.substring(0, got.indexOf('|')));

        pages.put("/post.html", "<html><body><form action=\"/post\" method=\"post\">"
                + "<p><input type=\"text\" name=\"q\" value=\"hi there\"/></p>"
                + "<p><input type=\"checkbox\" name=\"ok\" value=\"yes\" checked=\"checked\"/></p>"
                + "<p><select name=\"color\"><option value=\"r\">Red</option><option value=\"g\">Green</option></select></p>"
                + "<p><input type=\"submit\" value=\"Go\"/></p></form><p>end</p></body></html>");
        open("/post.html");
        tap(item(SelectItem.class, 0));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // This box starts checked, so the tap unchecks it and ok is missing from the body.
        tap(item(CheckBoxItem.class, 0));
        tap(item(ButtonItem.class, 0));
        // The space in "hi there" goes out as '+', the query is null, and color=g comes from the
        // dialog pick.
        assertEquals("POST null|application/x-www-form-urlencoded|q=hi+there&color=g", await("/post"));
    }
}
