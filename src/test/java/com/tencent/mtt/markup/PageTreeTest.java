/*
 * Parses HTML through a PageWriter into the node tree of a fresh page that has a view, then walks
 * the result in document order to find the elements made for one form. It checks the element type
 * picked for each tag and the values taken from attributes. It also checks the render items
 * attached to the inputs and the button, so parsing has to build those items too.
 */
package com.tencent.mtt.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.dom.element.ButtonTag;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.FormTag;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.dom.element.LabelTag;
import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.form.control.FileInputItem;
import com.tencent.mtt.form.control.RadioItem;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.PageWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageTreeTest {

    /**
     * open, write and close run in that order on one writer, and the tree is read only after
     * close, once parsing has finished.
     */
    private static List<DomElement> parse(String html) throws Exception {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        BrowserPageController page = new BrowserPageController(new MttWebView(RuntimeEnvironment.getApplication()));
        ParseState state = page.getNodeTree();
        PageWriter writer = new PageWriter(state);
        writer.open();
        writer.write(html.getBytes("UTF-8"));
        writer.close();
        List<DomElement> nodes = new ArrayList<DomElement>();
        // nextInDocument walks from the root in document order, parents before their children,
        // until it returns null.
        for (DomElement e = state.getRootNode(); e != null; e = (DomElement) e.nextInDocument()) {
            nodes.add(e);
        }
        return nodes;
    }

    @Test
    public void htmlBecomesElementsWithTheirItems() throws Exception {
        List<DomElement> nodes = parse("<html><form action=\"send\" method=post>"
                + "<input type=radio name=r value=1><input type=file name=f>"
                + "<label>User name</label><button>Go</button></form></html>");
        FormTag form = null;
        List<InputTag> inputs = new ArrayList<InputTag>();
        LabelTag label = null;
        ButtonTag button = null;
        // With one form, one label and one button, each variable ends up holding that element,
        // while the inputs are kept in source order.
        for (DomElement e : nodes) {
            if (e instanceof FormTag) form = (FormTag) e;
            if (e instanceof InputTag) inputs.add((InputTag) e);
            if (e instanceof LabelTag) label = (LabelTag) e;
            if (e instanceof ButtonTag) button = (ButtonTag) e;
        }
        // The two input tags give two elements in source order: the radio with value 1 first, then
        // the file input.
        assertEquals(2, inputs.size());
        assertEquals("1", inputs.get(0).value);
        assertTrue(inputs.get(0).renderer instanceof RadioItem);
        assertTrue(inputs.get(1).renderer instanceof FileInputItem);
        assertEquals("User name", label.text);
        // a button without attributes is still numbered in its form, so it gets an item
        assertEquals(0, button.index);
        assertTrue(button.renderer != null);
        // An identity check: the button is a direct child of the parsed form element.
        assertTrue(form == button.getParent());
    }
}
