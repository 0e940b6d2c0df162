/*
 * Text field control that reads its row count and lock flag from an input node, and its initial
 * text from the node's first type 133 child. It lays out a box whose height scales with that row
 * count and draws a border with the text inside. Clicking an unlocked field scrolls it into view
 * if needed and creates a native WebEditText with this element as host, whose callbacks keep text
 * in sync. While the editor is focused the element skips drawing its own text. After focus is
 * lost, draw or onImeDone destroys the editor, hides the keyboard and records a new picture.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.InputNode;
import com.tencent.mtt.engine.webview.EditHost;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.engine.webview.WebEditText;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

public class EditElement extends FormElement implements EditHost {
    /**
     * Copied from the node's width. Layout uses it as a row count for the height and replaces 0
     * with 3.
     */
    public short width;
    public short height;
    /**
     * A locked field is not clickable, so no editor is ever created for it.
     */
    public boolean locked;
    public String text;
    /**
     * Native editor, created on the first click and released by destroyEditor. It is null while
     * this element draws the text itself.
     */
    private WebEditText editor = null;

    public EditElement(BrowserPageController parent) {
        super(parent);
    }

    public String getText2() {
        return text;
    }

    public void loadFromNode() {
        if (node != null) {
            readInnerText(node);
        }
    }

    private void readInnerText(DomElement file) {
        if (file == null)
            return;
        // Only the first child of type 133 counts. Its label is trimmed, and a null label leaves
        // text unchanged.
        DomElement child = (DomElement) file.firstChild;
        while (child != null) {
            if (child.type == 133) {
                ElementHolder eh = (ElementHolder) child;
                if (eh.label != null) {
                    text = eh.label.trim();
                }
                break;
            }
            child = (DomElement) child.nextSibling;
        }
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public void loadFromModel() {
        if (node != null) {
            InputNode osc = (InputNode) node;
            width = (short) osc.width;
            height = (short) osc.height;
            locked = osc.locked;
            readInnerText(node);
        }
    }

    public boolean isClickable() {
        return !locked && !getOwner().isSpecialMode();
    }

    public void onClick() {
        if (editor == null) {
            // The scroll offset is negated to compare with the field's top. With a scroll position
            // of 500 and a field top of 300, the page scrolls by -204, leaving the top 4 px inside
            // the view.
            int curScroll = -getOwner().getScrollOffset();
            int constY = getLayoutSpec().getTop();
            MttWebView view = getOwner().getWebView();
            // bring the field into view before the native editor is shown
            if (constY < curScroll) {
                view.scrollPageBy(-curScroll + constY - 4);
            }
            // Only one editor exists at a time; further clicks while it is alive do nothing.
            editor = new WebEditText(view.getContext(), view, this, false);
        }
    }

    public byte getType() {
        return 7;
    }

    public void measureWidth(TextMeasurer paint) {
        paint.setTextSize((int) (getOwner().getPageRenderer().size * density));
        // Width is 80% of the widest line plus 10. For example, a 300 px line gives 250 before
        // computeSize.
        measuredWidth = getOwner().getMaxLineWidth() * 8 / 10;
        measuredWidth += 10;
        measuredWidth = measuredHeight = computeSize(measuredWidth);
    }

    public void layout(TextMeasurer paint, LineBox line) {
        if (getOwner().isSpecialMode()) {
            return;
        }
        if (!laidOut) {
            // Form mode takes the full line width. Otherwise the width is 80% of the max line
            // width plus 8 padding and 2 border.
            if (getOwner().isFormMode()) {
                paint.setTextSize((int) (getOwner().getPageRenderer().size * density));
                short charHeight = paint.lineHeight();
                Size size = new Size();
                size.width = line.maxWidth;
                if (width == 0) {
                    width = 3; // default value
                }
                // Height is line height times rows times 1.3, plus 8 padding and 2 border. For
                // example, 20 px lines and the default 3 rows give 78 + 10 = 88.
                size.height = (int) (charHeight * width * 1.3); // 两个字符间的空隙
                size.height += 8;
                size.height += 2; // outline(1), inline(1)
                setSize(size);
            }
            else {
                paint.setTextSize((int) (getOwner().getPageRenderer().size * density));
                paint.charWidth();
                short charHeight = paint.lineHeight();
                Size size = new Size();
                size.width = getOwner().getMaxLineWidth() * 8 / 10;
                if (width == 0) {
                    width = 3; // default value
                }
                size.height = (int) (charHeight * width * 1.3); // 两个字符间的空隙

                size.width += 8;
                size.height += 8;

                size.width += 2; // outline(1), inline(1)
                size.height += 2;
                setSize(size);
            }
        }
        line.addElement(bounds, (short) 9);
        // 添加EDIT对象
        laidOut = true;
    }

    public void draw(Canvas2 canvas, int offsetX, int offsetY, boolean clip) {
        if (!laidOut)
            return;
        if (getOwner().isSpecialMode())
            return;

        Frame clipRect = copyBounds();
        clipRect.move(offsetX, offsetY);

        if (clip && !getOwner().isInViewport(clipRect)) {
            // 剪裁.
            return;
        }

        // 1,draw border.
        clipRect.inflate(1, 1);
        canvas.strokeRect(clipRect.getLeft(), clipRect.getTop(), clipRect.getWidth(), clipRect.getHeight(), false);
        // 2,draw text
        if ((editor != null) && !editor.isFocused()) {
            // An editor that has lost focus is disposed here, so this frame draws the text itself.
            destroyEditor();
        }
        // 需要自绘页面元素的文字
        if (editor == null || !editor.isFocused()) {
            // 缩小边框
            clipRect.inflate(4, 4);
            // Uses the same size that the editor reads from getTextSize.
            canvas.drawText(clipRect, text, (int) (getOwner().getPageRenderer().size * density), 1f,
                    ThemeManager.editTextColor);
        }
    }

    public void destroyEditor() {
        // A repeat call only reruns dispose and recordPicture, since editor is already null.
        super.dispose();
        if (editor != null) {
            editor.hideKeyboard();
            editor = null;
        }
        if (getOwner() != null)
            getOwner().recordPicture();
    }

    /**
     * Frame given to the editor: the bounds moved by x and y, then inflated by the same 1 and 4
     * steps draw applies before drawing text. onClick reads its top to decide whether to scroll.
     */
    public Frame getLayoutSpec() {
        Frame frame = copyBounds();
        frame.move(x, y);
        frame.inflate(1, 1);
        frame.inflate(4, 4);
        return frame;
    }

    public void onTextChanged(String currentText) {
        text = currentText;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return getOwner().getPageRenderer().size * density;
    }

    public int getMaxLength() {
        return -1;
    }

    public byte getInputType() {
        return 1;
    }

    public void handleEvent(InputEvent event) {
    }

    public void onImeDone() {
        destroyEditor();
    }

    public void setHintText(String hintText) {

    }

    public int getTextColor() {
        // Theme mode 2 gets the dark grey colour; every other mode gets the light one.
        return (ThemeManager.themeMode == 2)? 0xFF333333: 0xFFD8E9F7;
    }

}
