/*
 * Builds a parent page whose parse state is rooted at a box labelled with the state's current
 * label. That box holds an old child box and a box with the quick-login switch id. The test then
 * gives the view a login page made for that parent. The login page's title and root box are set
 * before onLoginResult runs, because the assertions look for both in the parent's labelled box.
 */
package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.tencent.mtt.dom.css.CssNames;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.HtmlElement;
import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.ContainerBox;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.pagecontrol.BrowserPageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A finished login page puts its title and items into the labelled box of the page that asked
 * for it, and hides that page's switch box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginResultTest {

    /**
     * Makes an element with code 82 and a ContainerBox, and links each to the other through node
     * and renderer; a null parent leaves the element outside any tree.
     */
    private static ContainerBox box(BrowserPageController page, String id, DomElement parent) {
        HtmlElement node = (HtmlElement) DomElement.create(page.getParseState(), (short) 82);
        node.idValue = CssNames.toId(id);
        ContainerBox item = new ContainerBox(page, false);
        item.node = node;
        node.renderer = item;
        if (parent != null) {
            parent.appendChild(node);
        }
        return item;
    }

    @Test
    public void loginPageFillsTheLabelledBoxOfItsParent() {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        MttWebView view = new MttWebView(RuntimeEnvironment.getApplication());
        BrowserPageController parent = new BrowserPageController(view);
        ParseState state = parent.getParseState();
        ContainerBox labelled = box(parent, "login", null);
        ContainerBox old = box(parent, "old", null);
        // The old child is added at the box level, as the content that the login body is to
        // replace.
        labelled.appendChild(old);
        state.setRoot(labelled.node);
        // The switch box is put under the root element after setRoot, so it is part of the
        // parent's tree when the result arrives.
        ContainerBox switchBox = box(parent, "switchtoquicklogin", labelled.node);
        // The label equals the id given to the labelled box, and that match picks the box that
        // gets filled.
        state.label = "login";

        BrowserPageController login = new BrowserPageController(view, parent);
        login.getParseState().setTitle("Signed in");
        BaseItem body = new ContainerBox(login, false);
        login.getParseState().setRootBox(body);

        view.onLoginResult(login);

        assertEquals("Signed in", labelled.node.caption);
        // The body is both the first and the last child, so it is the box's one child and the old
        // box is gone.
        assertSame(body, labelled.firstChild);
        assertSame(body, labelled.lastChild);
        assertFalse(switchBox.layoutEnabled);
    }
}
