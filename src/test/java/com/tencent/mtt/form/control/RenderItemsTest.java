/*
 * Binds form items to elements made directly in a page's node tree, without parsing, and drives
 * them as a user would. Each item is linked to its element and then loads its starting state from
 * that element. Form actions such as reset and link requests go through the BrowserPageController.
 * The last test paints a checkbox through AndroidCanvasPainter into a bitmap, with the theme
 * bitmaps set beforehand.
 */
package com.tencent.mtt.form.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.dom.element.PostfieldElement;
import com.tencent.mtt.dom.element.RequestElement;
import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderItemsTest {

    private BrowserPageController page;
    private ParseState state;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The page is made with no view; these tests use its node tree and its form methods.
        page = new BrowserPageController(null);
        state = page.getNodeTree();
    }

    /**
     * Makes an element with code 97, sets its type, name and value as plain fields, and appends
     * it, so the inputs a test makes under one parent share that parent.
     */
    private InputTag input(DomElement parent, short inputType, String name, String value) {
        InputTag tag = (InputTag) DomElement.create(state, (short) 97);
        tag.inputType = inputType;
        tag.name = name;
        tag.value = value;
        parent.appendChild(tag);
        return tag;
    }

    /**
     * loadFromModel runs after both links are set, so the item has its element to read from.
     */
    private static void bind(BaseItem item, DomElement node) {
        item.node = node;
        node.renderer = item;
        item.loadFromModel();
    }

    @Test
    public void textInputTakesTypedTextAndResetRestoresThePageValue() {
        DomElement form = DomElement.create(state, (short) 80);
        InputTag tag = input(form, (short) 73, "q", "start");
        InputField field = new InputField(page);
        bind(field, tag);

        // Typed text changes the item's value and leaves the element's value as the page gave it,
        // which is what reset brings back.
        field.onTextChanged("typed");
        assertEquals("typed", field.getValue());

        page.resetForm(tag);
        assertEquals("start", field.getValue());
    }

    @Test
    public void radioOfAGroupClearsTheOthersAndCheckboxToggles() {
        DomElement form = DomElement.create(state, (short) 80);
        RadioItem first = new RadioItem(page);
        RadioItem second = new RadioItem(page);
        RadioItem other = new RadioItem(page);
        bind(first, input(form, (short) 70, "g", "1"));
        bind(second, input(form, (short) 70, "g", "2"));
        bind(other, input(form, (short) 70, "h", "3"));

        // The clicks go first, other, second: first and second share the name g, so the later
        // click unchecks first, while other is named h and stays checked.
        first.onClick();
        other.onClick();
        second.onClick();
        assertFalse(first.checked);
        assertTrue(second.checked);
        assertTrue(other.checked);

        CheckBoxItem box = new CheckBoxItem(page);
        bind(box, input(form, (short) 65, "c", "on"));
        // Each click flips the checkbox, from unchecked to checked and then back.
        box.onClick();
        assertTrue(box.checked);
        box.onClick();
        assertFalse(box.checked);
    }

    @Test
    public void wmlGoWithPostfieldsBuildsAPostRequest() {
        DomElement card = DomElement.create(state, (short) 7);
        // The card is set as the state's cardNode before the link is built inside it.
        state.cardNode = card;
        DomElement anchor = DomElement.create(state, (short) 3);
        card.appendChild(anchor);
        RequestElement go = (RequestElement) DomElement.create(state, (short) 8);
        go.actionUrl = "http://example.com/login";
        go.httpMethod = 28;
        anchor.appendChild(go);
        PostfieldElement user = (PostfieldElement) DomElement.create(state, (short) 22);
        user.name = "user";
        user.value = "a b";
        go.appendChild(user);
        // The text element is a sibling of the request element under the anchor, not its child,
        // and the request is built starting from this text element.
        DomElement text = DomElement.create(state, (short) 32);
        anchor.appendChild(text);

        HttpRequest request = page.createLinkRequest(text);

        assertEquals("http://example.com/login", request.getUrl());
        assertTrue(request.isPost());
        // The postfield is form-encoded as name=value, with the space in a b turned into +.
        assertEquals("user=a+b", new String(request.getBody().toByteArray()));
    }

    @Test
    public void checkedCheckboxPaintsItsMarkOntoTheBitmap() {
        Bitmap mark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        // The theme bitmaps are static and are set before the item is made; the raw one is solid
        // red.
        ThemeManager.checkboxBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ThemeManager.checkboxRawBitmap = mark;
        CheckBoxItem box = new CheckBoxItem(page);
        box.checked = true;
        Bitmap target = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);

        box.paint(new AndroidCanvasPainter(new Canvas(target)), 0, 0, false);

        // A new ARGB_8888 bitmap starts transparent, so a non-zero pixel at (1, 1) shows that the
        // 4 by 4 mark was drawn at the origin.
        assertNotEquals(0, target.getPixel(1, 1));
    }
}
