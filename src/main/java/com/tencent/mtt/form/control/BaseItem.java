package com.tencent.mtt.form.control;

import android.graphics.Region;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.LayoutChild;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

import java.util.ArrayList;

/**
 * Base for layout items. bounds holds size and local position; x and y are the placement offset
 * that getBoundsCopy applies.
 */
public abstract class BaseItem extends LayoutChild {
    public short x;
    public int y;
    public byte focusState;
    private BrowserPageController owner;
    protected Frame bounds;
    public boolean laidOut;
    public float density;
    protected int measuredWidth;
    protected int measuredHeight;
    public int nodeType;
    public DomElement node;
    public boolean visible;
    
    public BaseItem(final BrowserPageController controller) {
        this.visible = true;
        this.owner = controller;
        this.bounds = new Frame();
        this.laidOut = false;
        // Density is read once, at construction.
        this.density = this.owner.getDensity();
        this.measuredWidth = 0;
        this.measuredHeight = 0;
    }
    
    public BrowserPageController getOwner() {
        return this.owner;
    }
    
    /**
     * Returns a moved copy; the stored bounds do not move.
     */
    public Frame getBoundsCopy() {
        final Frame copy = new Frame(this.bounds);
        copy.move(this.x, this.y);
        return copy;
    }
    
    public int getMeasuredWidth() {
        return this.measuredWidth;
    }
    
    public int getMeasuredHeight() {
        return this.measuredHeight;
    }
    
    public void setPosition(final int x, final int y) {
        // x is kept as a short, so values outside its range wrap.
        this.x = (short)x;
        this.y = y;
    }
    
    public void onAttach() {
    }
    
    public void clipRegion(final Region region) {
    }
    
    public void onDetach() {
    }
    
    /**
     * Clears the item and every ancestor through parentNode so containers lay out again.
     */
    public static void clearLaidOutFlags(final BaseItem item) {
        if (item == null) {
            return;
        }
        for (BaseItem b = item; b != null; b = (BaseItem)b.parent) {
            b.laidOut = false;
        }
    }
    
    /**
     * Walks nextNode until null or back at stop; stop itself is not cleared. stop must not be
     * null.
     */
    public static void clearLaidOutFlagsUpTo(final BaseItem stop) {
        for (BaseItem b = (BaseItem)stop.nextNode(); b != null && b != stop; b = (BaseItem)b.nextNode()) {
            b.laidOut = false;
        }
    }
    
    /**
     * A new list per call, holding the live bounds frame rather than a copy.
     */
    public ArrayList getDrawables() {
        final ArrayList list = new ArrayList();
        list.add(this.bounds);
        return list;
    }
    
    public void reload() {
        this.laidOut = false;
    }
    
    /** Reads the item's values from its node; the default reads them through loadFromModel. */
    public void refreshFromNode() {
        loadFromModel();
    }
    
    /**
     * Paints the item. Items of the paint(...) generation override paint, the others draw; each
     * name reaches the one the item overrides.
     */
    public void draw(final Canvas2 p0, final int p1, final int p2, final boolean p3) {
        paint(p0, p1, p2, p3);
    }
    
    public abstract void measure(final TextMeasurer p0);
    
    public abstract void layout(final TextMeasurer p0, final LineBox p1);
    
    /** An item with no context menu of its own ignores the long press. */
    public void showContextMenu(InputEvent event) {
    }
    
    public boolean isHidden() {
        return !visible;
    }
    
    public boolean accept(final InputEvent p0) {
        return hitTest(p0);
    }
    
    public void onClick() {
    }
    
    /** The focused item is clicked (performClick of the view). */
    public void activate() {
        onClick();
    }

    /**
     * Puts body (the root box of a page loaded for this item, e.g. a login result) in place of
     * the item's children.
     */
    public void setBody(BaseItem body) {
        while (firstChild != null) {
            firstChild.remove();
        }
        appendChild(body);
    }
    
    public boolean isFocusable() {
        return isInteractive();
    }
    
    public byte getItemType() {
        return getType();
    }
    
    /** Unlinks the item from the item tree. */
    public void detach() {
        remove();
    }

    // The members the items of the paint(...) generation (ContainerBox, TextNode, InputField ...)
    // and their callers use.
    
    /** The tallest child run, kept by containers for their parents. */
    public int maxItemHeight;
    private boolean enabled = true;
    
    /** The item's kind: 0 container, 1 picture, 2 text, 11 line break, 12 table ... */
    public byte getType() {
        return getItemType();
    }
    
    public void paint(final Canvas2 canvas, final int x, final int y, final boolean clip) {
        draw(canvas, x, y, clip);
    }
    
    /** Reads the node's attributes into the item. Items with none keep their defaults. */
    public void loadFromModel() {
    }
    
    /** Applies the node's resolved style again. Items without style values keep theirs. */
    public void refresh() {
    }
    
    /** Restyles the item after the style rules were applied to its node. */
    public void layout() {
        refresh();
    }
    
    /** Called once the node is bound: the item reads its node. */
    public void initialize() {
        refreshFromNode();
    }
    
    public void init() {
        initialize();
    }
    
    /** Whether the parser makes this item the parent of the next items. */
    public boolean isContainer() {
        return false;
    }
    
    public boolean isBlock() {
        return false;
    }
    
    public boolean isClickable() {
        return false;
    }
    
    public boolean isInteractive() {
        return isClickable();
    }
    
    /** Whether key navigation stops on the item. */
    public boolean canLayout() {
        return isFocusable();
    }
    
    public boolean canScroll() {
        return false;
    }
    
    /** Whether the item is painted in other colours in night mode. */
    public boolean inverts() {
        return true;
    }
    
    /** A tap on the item; by default the same as a click. */
    public void focus(InputEvent event) {
        onClick();
    }
    
    public void onReturnPressed(InputEvent event) {
        onClick();
    }
    
    /** A long press on the focused item. */
    public void handleEvent(InputEvent event) {
        showContextMenu(event);
    }
    
    public boolean hitTest(InputEvent event) {
        return getBoundsCopy().containsPoint(event);
    }
    
    public boolean containsEvent(InputEvent event) {
        return hitTest(event);
    }
    
    /** The frames the item covers, in its parent's coordinates. */
    public ArrayList getRects() {
        final ArrayList list = new ArrayList();
        list.add(this.bounds);
        return list;
    }
    
    public Frame getFrame() {
        return getBoundsCopy();
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    /** Lets go of what the item holds while it has the focus. */
    public void dispose() {
        onDetach();
    }
}
