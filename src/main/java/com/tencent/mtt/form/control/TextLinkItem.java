/*
 * Draws a radio button for an input node and keeps its checked state in visited. refreshFromNode,
 * also reached through refresh, copies the node's checked flag. layout sizes the button once from
 * the page font and centres it vertically on the line. A click clears visited on same-named inputs
 * of type 70 under the nearest ancestor of type 82, 93 or 36, then sets it on the clicked node's
 * item. In special mode the item takes no place on the line and is not drawn.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class TextLinkItem extends FormElement {
    public boolean visited;
    
    public TextLinkItem(final BrowserPageController owner) {
        super(owner);
    }
    
    public void refresh() {
        this.refreshFromNode();
    }
    
    @Override
    public void refreshFromNode() {
        if (this.node.type == 97) {
            final InputTag input = (InputTag)this.node;
            this.visited = input.checked;
        }
    }
    
    /**
     * Square: each side is one character width plus 12 density-scaled pixels, passed through
     * adjustSize; e.g. char width 8 at density 2 gives 32.
     */
    @Override
    public void measure(final TextMeasurer measurer) {
        measurer.setFontSize((int)(this.getOwner().getPageRenderer().size * this.density));
        final Size size = new Size();
        size.width += measurer.getCharWidth() + (int)(12.0f * this.density);
        this.measuredWidth = this.adjustSize(size.width);
        this.measuredHeight = this.measuredWidth;
    }
    
    @Override
    public void layout(final TextMeasurer measurer, final LineBox layout) {
        if (this.getOwner().isSpecialMode()) {
            return;
        }
        if (!this.laidOut) {
            // Char width and line height each grow by 12 times density.
            measurer.setFontSize((int)(this.getOwner().getPageRenderer().size * this.density));
            final Size size = new Size();
            size.width += measurer.getCharWidth();
            size.height += measurer.getLineHeight();
            size.width = (int)(size.width + this.density * 12.0f);
            size.height = (int)(size.height + this.density * 12.0f);
            this.setSize(size);
        }
        layout.addElement(this.bounds, (short)9);
        this.laidOut = true;
    }
    
    @Override
    public void draw(final Canvas2 canvas, final int x, final int y, final boolean clip) {
        if (!this.laidOut || this.getOwner().isSpecialMode()) {
            return;
        }
        final Frame bounds = this.getFrameCopy();
        bounds.move(x, y);
        if (clip && !this.getOwner().isInViewport(bounds)) {
            return;
        }
        // The shift halves the free space, so a 40-wide frame and a 24-wide bitmap give an offset
        // of 8.
        final int bitmapX = (bounds.getWidth() - ThemeManager.radioRawBitmap.getWidth() >> 1) + bounds.getLeft();
        final int bitmapY = (bounds.getHeight() - ThemeManager.radioRawBitmap.getHeight() >> 1) + bounds.getTop();
        canvas.drawRadio(bitmapX, bitmapY, this.visited, this.focusState != 0);
    }
    
    @Override
    public boolean isFocusable() {
        return false;
    }
    
    @Override
    public boolean isHidden() {
        return !this.getOwner().isSpecialMode();
    }
    
    @Override
    public void onClick() {
        DomElement anchor;
        // Stops at the nearest ancestor of type 82, 93 or 36; without one the click does nothing.
        // The clear runs before the set, so the clicked item ends visited even when the name match
        // cleared it.
        for (anchor = this.node; anchor != null && anchor.type != 82 && anchor.type != 93 && anchor.type != 36; anchor = (DomElement)anchor.parent) {}
        if (anchor != null) {
            this.markVisited(anchor, ((InputTag)this.node).name);
            ((TextLinkItem)this.node.renderer).visited = true;
            if (this.getOwner() != null) {
                this.getOwner().recordPicture();
            }
        }
    }
    
    /**
     * Depth-first over the subtree; a matching input is cleared and its children are not searched,
     * while its siblings still are.
     */
    private void markVisited(final DomElement root, final String selected) {
        if (selected == null || root == null) {
            return;
        }
        if (97 == root.type) {
            final InputTag input = (InputTag)root;
            if (70 == input.inputType && selected.equals(input.name)) {
                ((TextLinkItem)input.renderer).visited = false;
                return;
            }
        }
        for (DomElement e = (DomElement)root.firstChild; e != null; e = (DomElement)e.nextSibling) {
            this.markVisited(e, selected);
        }
    }
    
    @Override
    public byte getItemType() {
        return 5;
    }
    
    /**
     * Overridden to leave the item in the item tree.
     */
    @Override
    public void detach() {
    }
    
    @Override
    public void showContextMenu(InputEvent event) {	
    }
}
