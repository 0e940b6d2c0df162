/*
 * Draws a form control as a text box with a label button at its right edge, and acts as an
 * EditHost whose editor reads text through getText and writes it back through onTextChanged. A
 * click dispatches an ItemCallback through AppEngine2. The picked path then arrives through
 * updateUrl and replaces text, which the next draw shows. text can also be reloaded from the node
 * by refreshFromNode or updateText. Layout has two size rules: a compact item registered as a
 * floating item of the line in form mode, and a box four fifths of the view width otherwise.
 */
package com.tencent.mtt.form.control;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.text.TextFormatter;
import com.tencent.mtt.engine.webview.EditHost;
import com.tencent.mtt.engine.webview.WebEditText;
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

/**
 * Element drawn as a text field with a labelled button on its right side.
 */
public class ExploringItem extends FormElement implements EditHost {

    /**
     * Resource string loaded once in the constructor and drawn in the button area at the right
     * edge.
     */
    private String label;
    /**
     * Width of the button area in unscaled units; draw multiplies it by density, so 42 becomes 63
     * px at density 1.5.
     */
    private int padding;
    /**
     * Shared by the picker callback, the editor and the node readers; each of them overwrites it
     * directly.
     */
    public String text;
    private WebEditText holder = null;

    /**
     * Creates an instance.
     * 
     * @param ctlr
     *            The page controller that manages it
     */
    public ExploringItem(BrowserPageController ctlr) {
        super(ctlr);
        padding = 42;
        label = AppEngine.getInstance().getContext().getResources()
                .getString(R.string.exploring);
    }

    /** Takes the path the file picker answered with. */
    public void updateUrl(String path) {
        // Only replaces the text. Size and layout are not touched, so the new path appears on the
        // next draw.
        text = path;
    }

    /**
     * Updates the text of the node.
     */
    public void updateText() {
        // Node type 15 supplies a MenuGroup label and type 97 an InputTag alt text; any other type
        // leaves text unchanged.
        if (node.type == 15) {
            text = ((MenuGroup) node).label;
        } else if (node.type == 97) {
            text = ((InputTag) node).alt;
        }
    }

    @Override
    public boolean isClickable() {
        // Clicks are accepted except in the owner's special mode.
        return !getOwner().isSpecialMode();
    }

    /**
     * Called when the element is clicked on.
     */
    @Override
    public void onClick() {
        // The click hands an ItemCallback to the file picker (AppEngine2.dispatchEvent); the
        // chosen path comes back through updateUrl.
        AppEngine2.getInstance().dispatchEvent(new ItemCallback(this));
    }

    /**
     * Does nothing on return press.
     */
    @Override
    public void onReturnPressed(InputEvent event) {
    }

    /**
     * Collects the text from the node.
     */
    @Override
    public void refreshFromNode() {
        // Unlike updateText, this casts unconditionally, so it requires the node to be an
        // InputTag.
        text = ((InputTag) node).alt;
    }

    /**
     * Gets whether the item will exhibit special color scheme in night mode.
     */
    @Override
    public boolean inverts() {
        return (false);
    }

    /**
     * Defines minimum dimensions.
     */
    @Override
    public void measure(TextMeasurer measurer) {

        // Measure ignores the font. The result is a square whose side is four fifths of the view
        // width plus 18, passed through adjustSize; a 480 px view gives 384 + 18 = 402.
        measurer.setTextSize((int) (
                getOwner().getPageRenderer().size * density));
        measurer.getCharHeight();

        Size min = new Size();
        min.width = getOwner().getViewWidth() * 4 / 5;
        min.width += 16;
        min.width += 2;
        measuredHeight = measuredWidth = adjustSize(min.width);
    }

    /**
     * Lays out the item into the line box.
     */
    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        // In special mode nothing is added to the line and laidOut stays false, which also keeps
        // draw from painting.
        if (!getOwner().isSpecialMode()) {
            if (!laidOut) {

                // Form mode sizing is built only from the character height h: width h + 18 and
                // height h + 24. For example, h = 20 gives 38 x 44.
                if (getOwner().isFormMode()) {

                    Size size = new Size();
                    measurer.setTextSize((int) (
                            getOwner().getPageRenderer().size * density));
                    short h = measurer.getCharHeight();
                    size.width += h + 8;
                    size.width += 8;
                    size.width += 2;

                    size.height = h + 11 * 2;
                    size.height += 2;

                    setSize(size); 

                    // The line is marked dirty and the bounds are recorded as a floating item. The
                    // list is created on first use, and the same bounds are also added through
                    // addElement below.
                    line.dirty = true;

                    // Register the bounds as a floating item of the line
                    if (line.floatingItems == null)
                        line.floatingItems = new ArrayList<>();
                    line.floatingItems.add(bounds);

                } else {

                    measurer.setTextSize((int) (
                            getOwner().getPageRenderer().size * density));
                    short h = measurer.getCharHeight();

                    Size size = new Size();
                    // Outside form mode the width follows the view: 480 px with h = 20 gives 402 x
                    // 44, matching the measured width.
                    size.width = getOwner().getViewWidth() * 4 / 5;
                    size.width += 16;
                    size.height = h + 11 * 2;
                    size.width += 2;
                    size.height += 2;
                    setSize(size);

                }
            }

            // Runs on every non-special-mode call, so a re-layout adds the existing bounds to the
            // new line without resizing.
            line.addElement(bounds, (short) 9);
            laidOut = true;
        }
    }

    /**
     * Renders itself.
     */
    @Override
    public void draw(Canvas2 canvas,
            int originX, int originY, boolean clip) {

        // Drawing needs a completed layout and is also skipped in special mode.
        if (laidOut) {
            if (!getOwner().isSpecialMode()) {
                Frame frame = copyBounds();
                frame.move(originX, originY);
                if (!clip || getOwner().isInViewport(frame)) {

                    // The button graphics
                    frame.inflate(1, 1);
                    // The button is drawn on the frame after it has been inflated by 1 on each
                    // axis.
                    canvas.drawButton(
                            frame.getLeft(), frame.getTop(),
                            frame.getWidth(), frame.getHeight(), false);

                    // The button label
                    canvas.setColor(ThemeManager.buttonTextColor);
                    canvas.setBold(false);
                    canvas.setFontStyle(false, false);
                    canvas.setTextSize((int) (
                            getOwner().getPageRenderer().size * density));
                    // The label occupies the rightmost padding * density pixels of the frame and
                    // is drawn with alignment code 1.
                    Frame r = new Frame();
                    r.setLeft((int) (frame.getLeft() +
                            frame.getWidth() - padding * density));
                    r.setTop(frame.getTop());
                    r.setHeight(frame.getHeight());
                    r.setWidth((int)(padding * density));
                    canvas.drawText(
                            r, label, (byte) 1);

                    // The entered text, if any
                    if (text != null) { 

                        // Text color
                        int color =
                            ThemeManager.editTextColor;
                        canvas.setTextSize((int) (getOwner()
                                .getPageRenderer().size * density));
                        canvas.setColor(color);
                        canvas.setBold(false);
                        canvas.setFontStyle(false, false);

                        // The text
                        frame.inflate(8, 8);
                        // The text is shown through TextFormatter and drawn in the frame after its
                        // inflate(8, 8), narrowed by the label width so the two do not overlap.
                        String s = TextFormatter.format(
                                AppEngine2.getInstance().getContext(), text);
                        canvas.drawText(new Frame(
                                frame.getLeft(), frame.getTop(), 
                                frame.getWidth() - r.getWidth(), 
                                frame.getHeight()), s, (byte) 0);

                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // DYNAMIC PROPERTIES
    // -----------------------------------------------------------------------

    /*
     * The type code of the element.
     */
    @Override
    public byte getItemType() {
        // Type code 16 identifies this item kind to callers of getItemType.
        return 16;
    }

    /*
     * The text, or an empty string if the formatted text is empty.
     */
    public String getDisplayText() {
        // The formatted form is used only to test for emptiness: an empty result gives "",
        // otherwise the raw unformatted text is returned.
        String cc = TextFormatter.format( 
                AppEngine2.getInstance().getContext(), text);
        return ("".equals(cc) ? "" : text);
    }

    /*
     * Exhibits the bounds of the element.
     */
    @Override
    public Frame getLayoutSpec() {
        // The bounds are moved by x and y and inflated by 1 and then by 8, the same two inflations
        // draw applies to the button and the text.
        Frame r = copyBounds();
        r.move(x, y);
        r.inflate(1, 1);
        r.inflate(8, 8);
        return (r);
    }

    // -----------------------------------------------------------------------
    // INTERFACE IMPLEMENTATION
    // -----------------------------------------------------------------------

    @Override
    public byte getInputType() {
        // The EditHost settings are fixed: input type 0, maximum length 0 and text size 0.
        return 0;
    }

    @Override
    public int getMaxLength() {
        return 0;
    }

    @Override
    public float getTextSize() {
        return 0.0F;
    }

    @Override
    public int getTextColor() {
        // ARGB opaque black when themeMode is 2, otherwise opaque white.
        return (ThemeManager.themeMode == 2) ?
                0xFF000000 : 0xFFFFFFFF;
    }

    @Override
    public String getText() {
        return (text);
    }

    @Override
    public void setHintText(String hint) {
    }

    @Override
    public void onTextChanged(String value) {
        // The editor's value replaces text as is, with no formatting or length check.
        text = value;
    }

    @Override
    public void onImeDone() {
    }

}
