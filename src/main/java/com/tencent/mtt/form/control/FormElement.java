package com.tencent.mtt.form.control;

import com.tencent.mtt.engine.graphics.Border;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

import java.util.ArrayList;

/**
 * Base of the items that have a box: margins, paddings, borders, a background and style sizes,
 * all taken from the node's resolved style. The four-entry arrays run top, right, bottom, left.
 */
public abstract class FormElement extends BaseItem {
    /** Style property numbers (see dom.css.CssNames). */
    private static final int BACKGROUND_COLOR = 3;
    private static final int BORDER_COLOR = 19;
    private static final int BORDER_STYLE = 23;
    private static final int BORDER_WIDTH = 27;
    private static final int MARGIN = 45;
    private static final int PADDING = 50;
    private static final int WIDTH = 58;
    private static final int HEIGHT = 59;
    /** The keyword value meaning "auto": no size of its own. */
    public static final int AUTO = -2147483503;
    /** Border styles that draw no line. */
    private static final int NONE = 2147483395;
    
    public Border[] borders = new Border[4];
    public short[] borderWidths = new short[4];
    public int[] borderColors = new int[4];
    public short[] margins = new short[4];
    public short[] paddings;
    /** Cell spacing of a table cell, taken over from its table. */
    public short[] spacings;
    /** The style values the box was resolved from: width, height, then the 4 margins. */
    public FontSpec[] fonts;
    public FontSpec widthSpec;
    public FontSpec heightSpec;
    /** The style width and height (the same values as widthSpec and heightSpec). */
    public FontSpec styleWidth;
    public FontSpec styleHeight;
    /** min-width and min-height of an empty box, as style values. */
    public FontSpec topBorder;
    public FontSpec bottomBorder;
    public int backgroundColor = FontSpec.TRANSPARENT;
    /** The row a table cell belongs to. */
    public BaseItem owningRow;
    public boolean layoutEnabled = true;
    public boolean inlineFlow;
    public short defaultAlign = 8;
    public int stackedHeight;
    
    public FormElement(BrowserPageController controller) {
        super(controller);
    }
    
    /** Reads the attributes of the node that decide the box (alignment and the like). */
    public void applyAttributes() {
    }
    
    /** Reads the node's current values into the item without restyling it. */
    public void syncWithNode() {
        loadFromModel();
    }
    
    @Override
    public void initialize() {
        super.initialize();
        applyAttributes();
    }
    
    /**
     * Takes the box from the node's resolved style: margins, paddings, border widths, styles and
     * colours, the background colour and the style width and height.
     */
    @Override
    public void refresh() {
        if (node == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            margins[i] = (short) toPixels(node.resolveStyle(MARGIN + i), 0);
            short padding = (short) toPixels(node.resolveStyle(PADDING + i), 0);
            if (padding != 0 || paddings != null) {
                if (paddings == null) {
                    paddings = new short[4];
                }
                paddings[i] = padding;
            }
            FontSpec style = node.resolveStyle(BORDER_STYLE + i);
            if (style != null && style.isSet() && style.getValue() != NONE && style.getValue() != 0) {
                borders[i] = new Border(style.getValue());
                borderWidths[i] = (short) Math.max(1, toPixels(node.resolveStyle(BORDER_WIDTH + i), 1));
                FontSpec color = node.resolveStyle(BORDER_COLOR + i);
                borderColors[i] = (color != null && color.isColor()) ? color.getColor() : 0xFF000000;
            } else {
                borders[i] = null;
                borderWidths[i] = 0;
            }
        }
        FontSpec background = node.resolveStyle(BACKGROUND_COLOR);
        backgroundColor = (background != null && background.isColor()) ? background.getColor() : FontSpec.TRANSPARENT;
        widthSpec = styleWidth = node.resolveStyle(WIDTH);
        heightSpec = styleHeight = node.resolveStyle(HEIGHT);
        fonts = new FontSpec[] { widthSpec, heightSpec, node.resolveStyle(MARGIN), node.resolveStyle(MARGIN + 1),
                node.resolveStyle(MARGIN + 2), node.resolveStyle(MARGIN + 3) };
        laidOut = false;
    }
    
    /** A length in pixels: px and tenths of an em (at 14 px) scaled by density; else fallback. */
    protected int toPixels(FontSpec spec, int fallback) {
        if (spec == null || !spec.isSet() || spec.getValue() == AUTO) {
            return fallback;
        }
        switch (spec.getUnit()) {
        case FontSpec.TYPE_PIXELS:
            return (int) (spec.getValue() * density);
        case FontSpec.TYPE_EM_TENTHS:
            return (int) (spec.getValue() * 14 * density / 10);
        default:
            return fallback;
        }
    }
    
    /** A style length in pixels, or -1 when it gives none (unset, auto, or a percentage). */
    public int resolveLength(FontSpec spec) {
        return toPixels(spec, -1);
    }
    
    public int resolveSize(FontSpec spec) {
        return resolveLength(spec);
    }
    
    /** A content size with the paddings and borders of both sides added. -1 stays -1. */
    public int resolveSize(int size) {
        if (size == -1) {
            return -1;
        }
        return size + getLeftInset() + getRightInset();
    }
    
    /** A content width with the horizontal margins, paddings and borders added. */
    public int adjustSize(int size) {
        return size + getLeftMargin() + getRightMargin() + getLeftInset() + getRightInset();
    }
    
    public int computeSize(int size) {
        return adjustSize(size);
    }
    
    public int scaleDimension(int size) {
        return adjustSize(size);
    }
    
    /** A content height with the vertical margins, paddings and borders added. */
    public int adjustSpan(int span) {
        return span + getTopMargin() + getBottomMargin() + getTopInset() + getBottomInset();
    }
    
    /** Grows a content size by the paddings and borders of each side. */
    public void applyPadding(Size size) {
        size.width += getLeftInset() + getRightInset();
        size.height += getTopInset() + getBottomInset();
    }
    
    /** Sets the laid-out size; the box grows by its margins, paddings and borders. */
    public void setSize(Size size) {
        bounds.setWidth(size.width + getLeftMargin() + getRightMargin() + getLeftPadding() + getRightPadding()
                + borderWidths[1] + borderWidths[3]);
        bounds.setHeight(size.height + getTopMargin() + getBottomMargin() + getTopPadding() + getBottomPadding()
                + borderWidths[0] + borderWidths[2]);
    }
    
    /** The bounds as laid out, not moved by x and y (callers add the origin they need). */
    public Frame copyBounds() {
        return new Frame(bounds);
    }
    
    public Frame getFrameCopy() {
        return getBoundsCopy();
    }
    
    public int getTopMargin() {
        return margins[0];
    }
    
    public int getRightMargin() {
        return margins[1];
    }
    
    public int getBottomMargin() {
        return margins[2];
    }
    
    public int getLeftMargin() {
        return margins[3];
    }
    
    public int getMarginTop() {
        return getTopMargin();
    }
    
    public int getMarginRight() {
        return getRightMargin();
    }
    
    public int getMarginBottom() {
        return getBottomMargin();
    }
    
    public int getMarginLeft() {
        return getLeftMargin();
    }
    
    public int getTopPadding() {
        return paddings == null ? 0 : paddings[0];
    }
    
    public int getRightPadding() {
        return paddings == null ? 0 : paddings[1];
    }
    
    public int getBottomPadding() {
        return paddings == null ? 0 : paddings[2];
    }
    
    public int getLeftPadding() {
        return paddings == null ? 0 : paddings[3];
    }
    
    /** Padding plus border width of one side. */
    public int getTopInset() {
        return getTopPadding() + borderWidths[0];
    }
    
    public int getRightInset() {
        return getRightPadding() + borderWidths[1];
    }
    
    public int getBottomInset() {
        return getBottomPadding() + borderWidths[2];
    }
    
    public int getLeftInset() {
        return getLeftPadding() + borderWidths[3];
    }
    
    /** The gap a block box keeps above itself. */
    public short getLeadingBorder() {
        return margins[0];
    }
    
    /** The gap a block box keeps below itself. */
    public short getLeadingInset() {
        return margins[2];
    }
    
    /** The left border width. */
    public short getTrailingBorder() {
        return borderWidths[3];
    }
    
    /** The right border width. */
    public short getTrailingInset() {
        return borderWidths[1];
    }
    
    /** Measures every child. */
    public void measureChildren(TextMeasurer measurer) {
        for (BaseItem item = (BaseItem) firstChild; item != null; item = (BaseItem) item.nextSibling) {
            item.measure(measurer);
        }
    }
    
    /** Lays every child onto the line. */
    public void layoutChildren(TextMeasurer measurer, LineBox line) {
        for (BaseItem item = (BaseItem) firstChild; item != null; item = (BaseItem) item.nextSibling) {
            item.layout(measurer, line);
        }
    }
    
    @Override
    public void measure(TextMeasurer measurer) {
        measureChildren(measurer);
    }
    
    /** A box with no layout of its own takes the size its style gives it. */
    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        if (!laidOut) {
            int width = resolveLength(widthSpec);
            int height = resolveLength(heightSpec);
            setSize(new Size(Math.max(width, 0), Math.max(height, 0)));
        }
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }
    
    /** The frame inside the margins, moved by the origin. */
    private Frame borderFrame(int tx, int ty) {
        return new Frame(bounds.getLeft() + tx + getLeftMargin(), bounds.getTop() + ty + getTopMargin(),
                bounds.getWidth() - getLeftMargin() - getRightMargin(),
                bounds.getHeight() - getTopMargin() - getBottomMargin());
    }
    
    /** Paints the background of the box. */
    public void drawChildren(Canvas2 canvas, int tx, int ty) {
        drawChildrenInFrame(canvas, tx, ty, borderFrame(tx, ty));
    }
    
    public void drawChildrenInFrame(Canvas2 canvas, int tx, int ty, Frame frame) {
        if (backgroundColor == FontSpec.TRANSPARENT) {
            return;
        }
        canvas.setColor(backgroundColor);
        canvas.drawFrame(frame, true);
    }
    
    public void drawBorders(Canvas2 canvas, int tx, int ty) {
        drawBordersInFrame(canvas, tx, ty, borderFrame(tx, ty));
    }
    
    /** Draws each side that has a border style, one line per pixel of its width. */
    public void drawBordersInFrame(Canvas2 canvas, int tx, int ty, Frame rect) {
        for (int j = 0; j < borderWidths[0]; j++) {
            if (hasBorder(0)) {
                drawLine(canvas, borders[0].getType(), borderColors[0], rect.getLeft(), rect.getTop() + j, rect.getRight(), rect.getTop() + j);
            }
        }
        for (int j = 0; j < borderWidths[1]; j++) {
            if (hasBorder(1)) {
                drawLine(canvas, borders[1].getType(), borderColors[1], rect.getRight() - j - 1, rect.getTop(), rect.getRight() - j - 1, rect.getBottom());
            }
        }
        for (int j = 1; j <= borderWidths[2]; j++) {
            if (hasBorder(2)) {
                drawLine(canvas, borders[2].getType(), borderColors[2], rect.getLeft(), rect.getBottom() - j, rect.getRight(), rect.getBottom() - j);
            }
        }
        for (int j = 0; j < borderWidths[3]; j++) {
            if (hasBorder(3)) {
                drawLine(canvas, borders[3].getType(), borderColors[3], rect.getLeft() + j, rect.getTop(), rect.getLeft() + j, rect.getBottom());
            }
        }
    }
    
    private boolean hasBorder(int side) {
        return borders[side] != null && borders[side].getType() != 0 && borders[side].getType() != NONE;
    }
    
    /** One border line in the colour of its side; the style keyword goes to the canvas as is. */
    public void drawLine(Canvas2 canvas, int style, int color, int x, int y, int x1, int y1) {
        canvas.setColor(color);
        canvas.drawLine(x, y, x1, y1, (byte) style);
    }
    
    /** A tap inside the box; boxes with no action of their own ignore it. */
    public void onHitTest(InputEvent event) {
    }
}
