/*
 * Holds a file path chosen through the app's file picker and draws it inside a boxed field.
 * onClick hands this object to the picker as its UrlCallback, and the picker later calls onUrl
 * with the path. That path goes through setValue, which clears laidOut, and the owner then records
 * its picture again. In special mode a click does nothing and the item reports itself as not
 * interactive. Paint draws at the bounds that layout sets, so layout must run first.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.UrlCallback;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

/**
 * A file input (input type 70): a field showing the chosen file's path. A click opens the file
 * picker; the path it hands back is the value the form sends.
 */
public class FileInputItem extends FormElement implements UrlCallback {
    /**
     * The vertical room added to the text height and, halved, the horizontal text inset, both at
     * density 1 and scaled by density.
     */
    private static final int PADDING = 8;
    private String value;

    public FileInputItem(BrowserPageController page) {
        super(page);
    }

    public String getValue() {
        return value;
    }

    /** Sets the chosen file's path. */
    public void setValue(String path) {
        value = path;
        // Clearing laidOut makes the next layout call set the box size again.
        laidOut = false;
    }

    /** The path the file picker hands back. */
    @Override
    public void onUrl(String path) {
        // The picker's result arrives here rather than as the return value of pickFile. It goes
        // through setValue so the size is redone before the owner records a new picture.
        setValue(path);
        getOwner().recordPicture();
    }

    /** No file chosen. */
    public void resetValue() {
        // A null value leaves the field blank, because paint draws text only when value is
        // non-null.
        setValue(null);
    }

    @Override
    public void onClick() {
        if (!getOwner().isSpecialMode()) {
            AppEngine.getInstance().getFilePicker().pickFile(this);
        }
    }

    @Override
    public boolean isInteractive() {
        return !getOwner().isSpecialMode();
    }

    @Override
    public void measure(TextMeasurer measurer) {
        // 60% of the view width plus the horizontal margins, paddings and borders. For example, a
        // 480 px view with no margins or insets gives 288.
        measuredWidth = measuredHeight = adjustSize(getOwner().getViewWidth() * 6 / 10);
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        if (!laidOut) {
            measurer.setTextSize((int) (getOwner().getPageRenderer().size * density));
            // The width is capped at the line's maxWidth. The height is the text height plus the
            // scaled padding, for example plus 12 at density 1.5. setSize then adds the margins,
            // paddings and borders.
            setSize(new Size(Math.min(getOwner().getViewWidth() * 6 / 10, line.maxWidth),
                    measurer.getTextHeight() + (int) (PADDING * density)));
        }
        // This runs on every call, even when already laid out, so the element is placed on each
        // line box it is laid onto.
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
        canvas.drawRadioBox(frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight(), focusState != 0);
        if (value != null) {
            canvas.setTextSize((int) (getOwner().getPageRenderer().size * density));
            canvas.setFontStyle(false, false);
            canvas.setColor(ThemeManager.editTextColor);
            Frame text = new Frame(frame);
            // Moves the text frame's sides horizontally by half the scaled padding (8 px at
            // density 2) and leaves its height unchanged.
            text.inflate((int) (PADDING * density) / 2, 0);
            canvas.drawAlignedText(text, value, (byte) 0);
        }
    }

    @Override
    public byte getType() {
        return 7;
    }
}
