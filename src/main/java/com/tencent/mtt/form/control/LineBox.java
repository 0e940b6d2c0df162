/*
 * Flows item frames into lines no wider than maxWidth. Items hand their frames to addElement,
 * which calls flushLine to break the line when the next frame would overflow it, grows the current
 * line box and realigns the line with alignElements. Each PositionedElement holds the item's own
 * frame, so alignment writes straight into the item's bounds. flushLine finishes a line by
 * aligning it, spreading any floating frames and moving boxBounds below it. contentWidth and
 * contentHeight track the widest line and the bottom of the current one.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

import java.util.ArrayList;

public class LineBox {
    public short align;
    public short contentWidth;
    public short maxWidth;
    /**
     * Height given to a line that ends up with none, so flushLine still advances by baseY on an
     * empty line.
     */
    public int baseY;
    public int contentHeight;
    public Frame boxBounds;
    /**
     * Never created in this class; layoutFloating skips it while it is null.
     */
    public ArrayList floatingItems;
    public ArrayList elements;
    public boolean dirty;
    
    public LineBox(final int maxWidth, final int baseY) {
        this.maxWidth = (short)maxWidth;
        this.baseY = baseY;
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.align = 8;
        this.boxBounds = new Frame();
        this.elements = new ArrayList();
    }
    
    /**
     * A null source leaves every field at its Java default, including a null element list. The new
     * list holds the same PositionedElement objects, so aligning one box also moves the other's
     * elements.
     */
    public LineBox(final LineBox other) {
        if (other == null) {
            return;
        }
        this.maxWidth = other.maxWidth;
        this.baseY = other.baseY;
        this.contentWidth = other.contentWidth;
        this.contentHeight = other.contentHeight;
        this.align = other.align;
        this.boxBounds = new Frame(other.boxBounds.position, other.boxBounds.size);
        this.elements = new ArrayList();
        for (int i = 0; i < other.elements.size(); ++i) {
            this.elements.add(other.elements.get(i));
        }
    }
    
    public void setAlign(final short align) {
        this.align = align;
    }
    
    public boolean isEmpty() {
        return this.elements.size() == 0;
    }
    
    /**
     * Goes negative when a single element wider than maxWidth sits alone on the line, because
     * addElement accepts the first element of a line whatever its width.
     */
    public short getRemainingWidth() {
        return (short)(this.maxWidth - this.boxBounds.getWidth());
    }
    
    /**
     * Sets each element's left from the widths, then its top from the line box. Alignment 8 packs
     * from 0, 7 starts at half the free space, 10 at all of it, and 12 spreads the free space
     * between elements, with a lone element at 0. E.g. scopeWidth 300 and a 200-wide line: 7
     * starts at 50, 10 at 100.
     */
    public void alignElements(final int scopeWidth) {
        if (this.isEmpty()) {
            return;
        }   
        final int count = this.elements.size();
        switch (this.align) {
            case 8: {
            	short x = 0;
                for (int i = 0; i < count; ++i) {
                    final PositionedElement element = (PositionedElement)this.elements.get(i);
                    element.bounds.setLeft(x);
                    x += (short)element.bounds.getWidth();
                }
                break;
            }
            case 7: {
            	short x = (short)((scopeWidth - this.boxBounds.getWidth()) / 2);
                for (int i = 0; i < count; ++i) {
                    final PositionedElement element = (PositionedElement)this.elements.get(i);
                    element.bounds.setLeft(x);
                    x += (short)element.bounds.getWidth();
                }
                break;
            }
            case 10: {
            	short x = (short)(scopeWidth - this.boxBounds.getWidth());
                for (int i = 0; i < count; ++i) {
                    final PositionedElement element = (PositionedElement)this.elements.get(i);
                    element.bounds.setLeft(x);
                    x += (short)element.bounds.getWidth();
                }
                break;
            }
            case 12: {    
                if (count == 1) {
                    final PositionedElement element2 = (PositionedElement)this.elements.get(0);
                    element2.bounds.setLeft(0);
                    break;
                }
                // Scope 300 with three 60-wide elements gives step 60. Each left is set outright,
                // so realigning does not accumulate.
                final short step = (short)((scopeWidth - this.boxBounds.getWidth()) / (count - 1));
                short x = 0;
                for (int i = 0; i < count; ++i) {
                    final PositionedElement element = (PositionedElement)this.elements.get(i);
                    element.bounds.setLeft(x);
                    x += element.bounds.getWidth() + step;
                }
                break;
            }
        }
        // Element alignment 9 centres the element in the line height, 11 puts it at the line top,
        // and any other value, such as the spacers' 6, sets it on the line bottom. E.g. a 40-high
        // line at top 100 with a 20-high element: 9 gives top 110, the default 120.
        for (int i = 0; i < count; ++i) {
            final PositionedElement element = (PositionedElement)this.elements.get(i);
            switch (element.alignment) {
                case 9: {
                    element.bounds.setTop(this.boxBounds.getTop() + (this.boxBounds.getHeight() - element.bounds.getHeight()) / 2);
                    continue;
                }
                case 11: {
                    element.bounds.setTop(this.boxBounds.getTop());
                    continue;
                }
                default: {
                    element.bounds.setTop(this.boxBounds.getTop() + this.boxBounds.getHeight() - element.bounds.getHeight());
                    continue;
                }
            }
        }
    }
    
    /**
     * Must run before the next line's first element is added. Alignment and floating layout are
     * done while the elements are still listed, since the list is cleared at the end.
     */
    public void flushLine() {    
        this.alignElements(this.maxWidth);
        this.layoutFloating();
        if (this.boxBounds.getHeight() <= 0) {
            this.boxBounds.setHeight(this.baseY);
        }
        this.boxBounds.setLeft(0);
        this.boxBounds.shiftY(this.boxBounds.getHeight());
        this.boxBounds.setWidth(0);
        this.boxBounds.setHeight(0);
        this.elements.clear();
    }
    
    public void addSpacingAfter(final int width) {
        if (width == 0) {
            return;
        }
        final Frame spacer = new Frame();
        spacer.setWidth(width);
        spacer.setHeight(0);
        this.addElement(spacer, (short)6);
    }
    
    /**
     * The spacer is maxWidth wide, so it breaks any line that already has width, and the next
     * element with any width breaks after it again.
     */
    public void addSpacingBefore(final int height) {
        if (height == 0) {
            return;
        }
        final Frame spacer = new Frame();
        spacer.setWidth(this.maxWidth);
        spacer.setHeight(height);
        this.addElement(spacer, (short)6);
    }
    
    public boolean addElement(final Frame bounds, final short alignment) {
        if (bounds == null) {
            return false;
        }
        boolean shifted = false;
        if (!this.isEmpty() 
        		&& this.boxBounds.getWidth() + bounds.getWidth() > this.maxWidth) {
            this.flushLine();
            shifted = true;
        }
        this.boxBounds.growWidth(bounds.getWidth());
        if (this.boxBounds.getHeight() < bounds.getHeight()) {
            this.boxBounds.setHeight(bounds.getHeight());
        }
        this.elements.add(new PositionedElement(bounds, alignment));
        this.alignElements(this.maxWidth);
        if (this.contentWidth < this.boxBounds.getWidth()) {
            this.contentWidth = (short)this.boxBounds.getWidth();
        }
        this.contentHeight = this.boxBounds.getTop() + this.boxBounds.getHeight();
        return shifted;
    }
    
    public short addText(final TextMeasurer measurer, final String text, final Frame bounds) {
        short charsLaidOut = 0;
        if (text != null && bounds != null) {
            final float[] width = new float[1];
            final int w = (this.getRemainingWidth() < measurer.getCharWidth()) ? this.maxWidth : (this.maxWidth - this.boxBounds.getWidth());
            charsLaidOut = measurer.fitText(text, w, width);
            bounds.setWidth((int)width[0]);
            bounds.setHeight(measurer.getLineHeight());
        }
        return charsLaidOut;
    }
    
    /**
     * Splits the free line width into equal integer shares, one per floating frame. Each floating
     * frame gains one share, and every element shifts right by the shares of the floating frames
     * before it. E.g. 30 free and two floating frames give shares of 15, so the second floating
     * frame moves 15 and anything after it 30.
     */
    public void layoutFloating() {
        if (!this.dirty || this.align != 8) {
            return;
        }
        if (this.floatingItems != null && this.floatingItems.size() > 0) {
            final int amount = this.getRemainingWidth() / this.floatingItems.size();
            int offset = 0;
            for (int i = 0; i < this.elements.size(); ++i) {
                final Frame b = ((PositionedElement)this.elements.get(i)).bounds;
                if (this.floatingItems.contains(b)) {
                    b.position.x += offset;
                    b.size.width += amount;
                    offset += amount;
                }
                else {
                    b.position.x += offset;
                }
            }
        }
        if (this.floatingItems != null) {
            this.floatingItems.clear();
        }
        this.dirty = false;
    }
}
