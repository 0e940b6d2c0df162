/*
 * Builds a collapsible section from two items. The hidden content item stays in the tree, and a
 * visible header made by copy is linked in front of it by setContent. The header draws a panel
 * with an expand or collapse icon and a one-line summary. Clicking it flips the visibility of its
 * next sibling, lays the page out again and records a new picture. Both paint and the toggles read
 * that next sibling by cast.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.LayoutChild;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.OptionTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.ImageRef;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class FoldableItem extends ContainerBox {
    /**
     * Shared by all instances; paint overwrites it with the expand or collapse icon before each
     * use.
     */
    private static ImageRef font = null;
    public String summary = null;
    public boolean foldable = false;
    public boolean expanded = false;

    public FoldableItem(BrowserPageController page) {
        super(page, false);
        this.visible = false;
    }

    /**
     * The copy shares this node and summary but has no tree links. It must be placed with
     * setContent before it is painted, because paint reads its next sibling.
     */
    public FoldableItem copy() {
        FoldableItem item = new FoldableItem(getOwner());
        if (item != null) {
            item.node = this.node;
            item.visible = true;
            item.foldable = true;
            item.summary = this.summary;
            item.firstChild = null;
            item.lastChild = null;
            item.nextSibling = null;
            item.parent = null;
            item.prevSibling = null;
        }
        return item;
    }

    /**
     * Puts header (the foldable copy) in front of this item, so that the header's next sibling is
     * this hidden content, which its summary and clicks act on.
     */
    public void setContent(LayoutChild header) {
        header.parent = this.parent;
        header.prevSibling = this.prevSibling;
        header.nextSibling = this;
        // When this item was the first child, the parent's firstChild moves to the header. This
        // item's nextSibling and the parent's lastChild are left as they are.
        if (this.prevSibling != null) {
            this.prevSibling.nextSibling = header;
        } else if (this.parent != null) {
            this.parent.firstChild = header;
        }
        this.prevSibling = header;
    }

    @Override
    public void loadFromModel() {
        int type = this.node.type;
        // Only type 146 nodes supply these values; for any other type, expanded and summary keep
        // their current values.
        if (type == 146) {
            OptionTag opt = (OptionTag) this.node;
            this.expanded = opt.selected;
            this.summary = opt.caption;
        }
    }

    @Override
    public void layout(TextMeasurer tm, LineBox line) {
        if (!getOwner().isSpecialMode()) {
            if (this.foldable) {
                if (!this.laidOut) {
                    // The header box spans the view width less 4 and is 29 scaled pixels tall; for
                    // example, a 480 view at density 1.5 gives 476 by 43.
                    Size defaultSize = new Size();
                    defaultSize.width = getOwner().getViewWidth() - 4;
                    defaultSize.height = (int) (((float) 29) * this.density);
                    setSize(defaultSize);
                }
                line.addSpacingBefore(1);
                line.addElement(this.bounds, (short) 9);
                this.laidOut = true;
                return;
            }
            super.layout(tm, line);
        }
    }

    @Override
    public void paint(Canvas2 canvas, int xOffset, int yOffset, boolean checkViewport) {
        // Content items, and any item in special mode, use the container paint. A header paints
        // only after it has been laid out.
        if (!this.foldable || getOwner().isSpecialMode()) {
            super.paint(canvas, xOffset, yOffset, checkViewport);
        } else if (this.laidOut) {
            Frame frame = copyBounds();
            frame.move(xOffset, yOffset);
            if (!checkViewport || getOwner().isInViewport(frame)) {
                canvas.drawPanel(frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight(), (byte) 5);
                if (this.expanded) {
                    font = IconCache.getUnexpandIcon();
                } else {
                    font = IconCache.getExpandIcon();
                }
                // The icon is centred vertically, 9 pixels from the left, and text starts 11
                // pixels past it; a 20 pixel icon puts the text at 40. The text also uses iconY as
                // its top.
                int iconY = (this.bounds.getHeight() - font.getHeight()) / 2;
                int iconX = 9;
                canvas.drawImage(frame.getLeft() + iconX, frame.getTop() + iconY, font, 1.0f);
                int textX = iconX + font.getWidth() + 8 + 3;
                canvas.setFontSize((int) (((float) getOwner().getPageRenderer().size) * this.density));
                canvas.setBold(false);
                canvas.setTextDecoration(false, false);
                canvas.setColor(ThemeManager.mttmoreTextColor);
                StringBuilder summary = new StringBuilder();
                // The summary of the content's text is built even when a caption is set, but the
                // caption is what gets drawn when present.
                if (((FoldableItem) this.nextSibling).node != null) {
                    appendSummary(((FoldableItem) this.nextSibling).node, summary);
                }
                if (this.summary != null) {
                    canvas.drawString(frame.getLeft() + textX, frame.getTop() + iconY, this.summary);
                } else {
                    canvas.drawString(frame.getLeft() + textX, frame.getTop() + iconY, summary.toString());
                }
            }
        }
    }

    /**
     * Walks the subtree depth first and appends the trimmed label of each type 133 holder followed
     * by a space. Other nodes are descended into, so a holder's own children are never read.
     */
    private void collectText(DomElement element, StringBuilder text) {
        if (element != null) {
            DomElement node = (DomElement) element.firstChild;
            while (node != null) {
                if (node.type == 133) {
                    ElementHolder holder = (ElementHolder) node;
                    text.append(holder.label.trim());
                    text.append(" ");
                } else {
                    collectText(node, text);
                }
                node = (DomElement) node.nextSibling;
            }
        }
    }

    private void appendSummary(DomElement element, StringBuilder summary) {
        StringBuilder text = new StringBuilder();
        collectText(element, text);
        int textSize = (int) (((float) getOwner().getPageRenderer().size) * this.density);
        String[] words = text.toString().split(" ");
        // The room for text is the header width less the icon, margins and three characters. With
        // view 480, icon 20 and text size 16: 476 - 20 - 9 - 8 - 3 - 48 = 388. Word width is
        // estimated as characters times text size.
        int boxWidth = (((((getOwner().getViewWidth() - 4) - IconCache.getExpandIcon().getWidth()) - 9) - 8) - 3) - (textSize * 3);
        int x = 0;
        int len = words.length;
        int i = 0;
        // Counts how many leading words fit. With a box of 388 and size 16, Name (64) and Address
        // (112) total 176, so both fit and len stays 2.
        while (i < words.length) {
            int wordWidth = words[i].length() * textSize;
            if (x + wordWidth >= boxWidth) {
                len = i;
                break;
            } else {
                x += wordWidth;
                i++;
            }
        }
        // Not even the first word fits: cut the text character by character
        if (len == 0) {
            boolean overflow = false;
            x = 0;
            i = 0;
            while (i < words.length) {
                int j = 0;
                while (j < words[i].length()) {
                    // Characters are added while the next one stays under the limit, which with
                    // 388 and size 16 is 24 characters. Words run together without spaces across
                    // word boundaries.
                    if (x + textSize >= boxWidth) {
                        overflow = true;
                        break;
                    }
                    summary.append(words[i].charAt(j));
                    x += textSize;
                    j++;
                }
                if (overflow) {
                    break;
                }
                i++;
            }
            summary.append(" ");
        }
        for (i = 0; i < len; i++) {
            summary.append(words[i]);
            summary.append(" ");
        }
        // The ellipsis is appended in every case, even when all the words fitted.
        summary.append("...");
    }

    @Override
    public boolean canScroll() {
        return true;
    }

    @Override
    public byte getType() {
        return (byte) 18;
    }

    @Override
    public boolean isInteractive() {
        return this.foldable && !getOwner().isSpecialMode();
    }

    @Override
    public void focus(InputEvent event) {
    }

    private void expand() {
        if (this.foldable && this.nextSibling != null) {
            ((ContainerBox) this.nextSibling).visible = true;
        }
        // Layout is redone before expanded flips, so layout still sees the old flag; the next
        // paint shows the icon for the new state.
        getOwner().layoutContent(true);
        this.expanded = !this.expanded;
    }

    private void collapse() {
        if (this.foldable && this.nextSibling != null) {
            ((ContainerBox) this.nextSibling).visible = false;
        }
        getOwner().layoutContent(true);
        this.expanded = !this.expanded;
    }

    @Override
    public void onClick() {
        // Only type 146 headers toggle, but focus state 2 is set for every node type.
        if (this.node.type == 146) {
            if (this.expanded) {
                collapse();
            } else {
                expand();
            }
            if (getOwner() != null) {
                getOwner().recordPicture();
            }
        }
        getOwner().setFocusWithState(this, (byte) 2);
    }
}
