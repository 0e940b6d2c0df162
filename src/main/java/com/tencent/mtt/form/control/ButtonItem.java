/*
 * Turns a page element into a push button. loadFromModel copies the input type and label from an
 * InputTag, and measure and layout size the button from the label's text width plus padding. paint
 * draws the button face and the label inside the margins, and onClick hands the form off to the
 * owner for reset or submit. onAttach and onDetach set the pressed flag, which paint reads to pick
 * the pressed icon and text colour.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.ElementNode;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

/**
 * A push button: a button tag or an input of type 64 (button), 71 (reset) or 72 (submit). A
 * submit button submits its form, a reset button resets it.
 */
public class ButtonItem extends FormElement {
    static final int INPUT_RESET = 71;
    static final int INPUT_SUBMIT = 72;
    /** The space around the label at density 1. */
    private static final int PADDING = 8;
    private String value;
    private String initialValue;
    private int inputType;
    private boolean pressed;

    public ButtonItem(BrowserPageController page) {
        super(page);
    }

    @Override
    public void loadFromModel() {
        if (node instanceof InputTag) {
            InputTag input = (InputTag) node;
            inputType = input.inputType;
            // Both fields take the page's value, so resetValue later restores exactly what the
            // page gave.
            value = initialValue = input.value;
        }
        // Still null when the node is not an InputTag or its value is null; a reset input gets
        // "Reset" and every other type, plain buttons included, gets "Submit".
        if (value == null) {
            value = initialValue = inputType == INPUT_RESET ? "Reset" : "Submit";
        }
    }

    /** The label, which a submit button also sends as its value. */
    public String getValue() {
        return value;
    }

    public void resetValue() {
        value = initialValue;
    }

    @Override
    public void onClick() {
        // In special mode a click does nothing, matching isInteractive returning false.
        if (getOwner().isSpecialMode()) {
            return;
        }
        if (inputType == INPUT_RESET) {
            getOwner().resetForm(node);
        } else if (inputType == INPUT_SUBMIT || node.type == 65) {
            getOwner().submitForm(node, node.type == 65 ? ElementNode.SOURCE_BUTTON : ElementNode.SOURCE_INPUT);
        }
    }

    @Override
    public boolean isInteractive() {
        return !getOwner().isSpecialMode();
    }

    private void setFont(TextMeasurer measurer) {
        // paint sets the same size and style, so the measured width matches the drawn label.
        measurer.setTextSize((int) (getOwner().getPageRenderer().size * density));
        measurer.setFontStyle(false, false);
    }

    @Override
    public void measure(TextMeasurer measurer) {
        setFont(measurer);
        // Both measured sides take the same value: a label 40 px wide at density 2 gives 40 +
        // 2*8*2 = 72 before adjustSize.
        measuredWidth = measuredHeight = adjustSize(measurer.measureWidth(value) + (int) (2 * PADDING * density));
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        // The size is fixed on the first layout only; a later label change keeps the old bounds
        // while laidOut stays true.
        if (!laidOut) {
            setFont(measurer);
            int pad = (int) (PADDING * density);
            // Width pads both sides, height adds one pad to the text height.
            setSize(new Size(measurer.measureWidth(value) + 2 * pad, measurer.getTextHeight() + pad));
        }
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        Frame frame = getBoundsCopy();
        frame.move(x, y);
        if (clip && !getOwner().isInViewport(frame)) {
            return;
        }
        // The button face is the bounds inset by all four margins.
        Frame box = new Frame(frame.getLeft() + getLeftMargin(), frame.getTop() + getTopMargin(),
                frame.getWidth() - getLeftMargin() - getRightMargin(), frame.getHeight() - getTopMargin() - getBottomMargin());
        canvas.drawButtonIcon(box.getLeft(), box.getTop(), box.getWidth(), box.getHeight(), (byte) (pressed ? 1 : 0));
        canvas.setTextSize((int) (getOwner().getPageRenderer().size * density));
        canvas.setFontStyle(false, false);
        canvas.setUnderline(false);
        canvas.setColor(pressed ? ThemeManager.buttonTextDownColor : ThemeManager.buttonTextColor);
        canvas.drawAlignedText(box, value, (byte) 1);
    }

    @Override
    public void onAttach() {
        pressed = true;
    }

    @Override
    public void onDetach() {
        pressed = false;
    }

    @Override
    public byte getType() {
        return 3;
    }
}
