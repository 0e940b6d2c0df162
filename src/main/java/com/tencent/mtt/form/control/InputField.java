/*
 * Text field drawn on the page canvas and edited through a native WebEditText. loadFromModel and
 * syncText copy text, type, size and max length from a type 15 or type 97 node. Measure and layout
 * size the box from that size or a style width, and paint draws a border plus the text, masked
 * when inputType is 0. onClick or focus attach the editor, which reports back through
 * onTextChanged and onImeDone, and dispose drops it again.
 */
package com.tencent.mtt.form.control;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mtt.engine.webview.EditHost;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.engine.webview.WebEditText;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.dom.element.MenuGroup;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

import java.util.ArrayList;

public class InputField extends FormElement implements EditHost {

    public int width;
    public int lines;
    public byte inputType = (byte) 1;
    public String text;
    /**
     * Non-null only while an edit session is open. Paint skips the text while it is set and
     * editing is active.
     */
    private WebEditText editor = null;

    public InputField(BrowserPageController page) {
        super(page);
    }

    public String getValue() {
        return this.text;
    }

    public void syncText() {
        int type = this.node.type;
        // Only re-reads the value; inputType, width and lines stay as loadFromModel set them.
        // Other node types leave the text unchanged.
        if (type == 15) {
            this.text = ((MenuGroup) this.node).value;
        } else if (type == 97) {
            this.text = ((InputTag) this.node).value;
        }
    }

    @Override
    public void loadFromModel() {
        int type = this.node.type;
        if (type == 15) {
            MenuGroup form = (MenuGroup) this.node;
            // Menu groups get 0 (masked) only when the input type is 69; input tags take the
            // password flag directly.
            this.inputType = form.getInputType() == 69 ? (byte)0 : (byte)1;
            this.text = form.value;
            this.width = form.size;
            this.lines = form.maxLength;
        } else if (type == 97) {
            InputTag input = (InputTag) this.node;
            this.inputType = input.getPasswordFlag();
            this.text = input.value;
            this.width = input.tabIndex;
            this.lines = input.maxLength;
        }
    }

    @Override
    public void measure(TextMeasurer tm) {
        tm.setFontSize((int) (((float) getOwner().getPageRenderer().size) * this.density));
        short lineHeight = tm.getLineHeight();
        Size defaultSize = new Size();
        // Width starts at two line heights and height at 60% of the view. A resolved style width
        // sets both values. Otherwise a positive size sets both to size × 7 × density (10 at
        // density 1.5 gives 105), while size 0 sets only the height, to 120 × density. Each value
        // then gets 18 added.
        this.measuredWidth = lineHeight * 2;
        this.measuredHeight = (getOwner().getViewWidth() * 6) / 10;
        int h = resolveSize(this.styleWidth);
        if (h != -1) {
            this.measuredHeight = h;
            this.measuredWidth = h;
        } else if (this.width >= 0) {
            if (this.width == 0) {
                this.measuredHeight = (int) (((float) 120) * this.density);
            } else {
                this.measuredWidth = this.measuredHeight = (int) (((float) (this.width * 7)) * this.density);
            }
        }
        this.measuredWidth += 18;
        this.measuredHeight += 18;
        this.measuredWidth = resolveSize(this.measuredWidth);
        this.measuredHeight = resolveSize(this.measuredHeight);
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        if (!getOwner().isSpecialMode()) {
            if (!this.laidOut) {
                // In form mode, a field without a positive size is widened by a quarter of the
                // line width (at least one line height) plus 18; line width 400 and line height 20
                // add 118. Its bounds are registered as floating on the line, which is marked
                // dirty.
                if (getOwner().isFormMode() && this.width <= 0) {
                    Size defaultSize = new Size();
                    tm.setFontSize((int) (((float) getOwner().getPageRenderer().size) * this.density));
                    int lineHeight = tm.getLineHeight();
                    defaultSize.width = (int) (((double) defaultSize.width) + (Math.max((double) lineHeight, ((double) line.maxWidth) * 0.25d) + ((double) 16)));
                    defaultSize.width += 2;
                    defaultSize.height = lineHeight + 22;
                    defaultSize.height += 2;
                    line.dirty = true;
                    if (line.floatingItems == null) {
                        line.floatingItems = new ArrayList();
                    }
                    line.floatingItems.add(this.bounds);
                    setSize(defaultSize);
                } else {
                    tm.setFontSize((int) (((float) getOwner().getPageRenderer().size) * this.density));
                    int lineHeight2 = tm.getLineHeight();
                    Size defaultSize2 = new Size();
                    defaultSize2.width = (getOwner().getViewWidth() * 6) / 10;
                    int h = resolveSize(this.styleWidth);
                    if (h != -1) {
                        defaultSize2.width = h;
                    } else if (this.width >= 0) {
                        // A size of 0 is replaced in the field itself by 120 × density, so later
                        // passes treat it as positive. It is then multiplied by 7, so at density 1
                        // it gives 840, capped to 288 for a 480 view.
                        if (this.width == 0) {
                            this.width = (int) (((float) 120) * this.density);
                        }
                        defaultSize2.width = Math.min((int) (((float) (this.width * 7)) * this.density), defaultSize2.width);
                    }
                    // Width gets 16 + 2 and height 22 + 2 of padding, so width 105 with line
                    // height 20 makes a 123 by 44 box.
                    defaultSize2.width += 16;
                    defaultSize2.height = lineHeight2 + 22;
                    defaultSize2.width += 2;
                    defaultSize2.height += 2;
                    setSize(defaultSize2);
                }
            }
            line.addElement(this.bounds, (short) 9);
            this.laidOut = true;
        }
    }

    @Override
    public void paint(Canvas2 canvas, int xOffset, int yOffset, boolean checkViewport) {
        if (this.laidOut && !getOwner().isSpecialMode()) {
            Frame frame = copyBounds();
            frame.move(xOffset, yOffset);
            if (!checkViewport || getOwner().isInViewport(frame)) {
                // The border frame is the bounds after inflate(1, 1), and the text frame is a
                // further inflate(8, 8). getLayoutSpec repeats both steps.
                frame.inflate(1, 1);
                canvas.drawRect(frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight(), false);
                // While the native editor shows the field, only the border is painted, so the
                // typed text is not drawn twice.
                if (this.editor != null && WebEditText.isEditing()) {
                    return;
                }
                if (this.text != null) {
                    canvas.setFontSize((int) (((float) getOwner().getPageRenderer().size) * this.density));
                    canvas.setColor(ThemeManager.editTextColor);
                    canvas.setBold(false);
                    canvas.setTextDecoration(false, false);
                    frame.inflate(8, 8);
                    StringBuilder newText = new StringBuilder(this.text);
                    if (this.inputType == (byte)0) {
                        for (int i = 0; i < newText.length(); i++) {
                            // Mask password characters
                            newText.setCharAt(i, '\u25CF');
                        }
                    }
                    canvas.drawText(frame, StringUtils.normalize(newText.toString()), (byte) 0);
                }
            }
        }
    }

    @Override
    public byte getType() {
        return (byte) 4;
    }

    @Override
    public Frame getLayoutSpec() {
        Frame box = copyBounds();
        box.move(this.x, this.y);
        box.inflate(1, 1);
        box.inflate(8, 8);
        return box;
    }

    @Override
    public boolean canScroll() {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Hides the keyboard before the editor reference is dropped. A second call finds the
        // editor null and only records the picture again.
        if (this.editor != null) {
            this.editor.hideKeyboard();
            this.editor = null;
        }
        if (getOwner() != null) {
            getOwner().recordPicture();
        }
    }

    @Override
    public void onImeDone() {
        dispose();
    }

    @Override
    public boolean isInteractive() {
        return !getOwner().isSpecialMode();
    }

    @Override
    public void onClick() {
        if (this.editor == null) {
            // When the field's top lies before the negated scroll offset, the view scrolls by the
            // difference less 8; an offset of -300 and a top of 200 scroll by -108. A new editor
            // is made only if none is open.
            int offsetX = -getOwner().getScrollOffset();
            int scrollY = getLayoutSpec().getTop();
            MttWebView webView = getOwner().getWebView();
            // Scroll the field into view before attaching the editor
            if (scrollY < offsetX) {
                webView.scrollByOffset((-offsetX) + scrollY - 8);
            }
            this.editor = new WebEditText(webView.getContext(), webView, this, true);
        }
    }

    @Override
    public void setHintText(String str) {
        if (this.editor != null) {
            this.editor.setText(str);
            this.editor.setSelection(this.editor.getText().length());
            return;
        }
        // With no editor, the string is not stored here; the page picture is recorded again and
        // the view invalidated.
        if (getOwner() != null) {
            getOwner().recordPicture();
            getOwner().getWebView().invalidate();
        }
    }

    @Override
    public int getTextColor() {
        if (ThemeManager.themeMode == 2) {
            return -13421773;
        }
        return -2561545;
    }

    @Override
    public int getMaxLength() {
        return this.lines;
    }

    @Override
    public float getTextSize() {
        return ((float) getOwner().getPageRenderer().size) * this.density;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public void onTextChanged(String str) {
        this.text = str;
    }

    @Override
    public byte getInputType() {
        return this.inputType;
    }

    @Override
    public void focus(InputEvent event) {
        // onClick ensures the editor exists. Any active soft input is hidden before showEditor is
        // called.
        onClick();
        InputMethodManager imm = (InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editor.getApplicationWindowToken(), 0);
        }
        editor.showEditor();
    }

    public void setText(String text) {
        this.text = text;
        // Clearing laidOut makes the next layout recompute the box size from the new text state.
        this.laidOut = false;
    }

    /** Back to the text the page gave the field. */
    public void resetValue() {
        syncText();
        this.laidOut = false;
    }
}
