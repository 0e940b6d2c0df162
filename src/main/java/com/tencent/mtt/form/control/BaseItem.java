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
    public byte itemType;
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
        for (BaseItem b = (BaseItem)item; b != null; b = (BaseItem)b.parentNode) {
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
    
    public abstract void refreshFromNode();
    
    public abstract void draw(final Canvas2 p0, final int p1, final int p2, final boolean p3);
    
    public abstract void measure(final TextMeasurer p0);
    
    public abstract void layout(final TextMeasurer p0, final LineBox p1);
    
    public abstract void showContextMenu(InputEvent event);
    
    public abstract boolean isHidden();
    
    public abstract boolean accept(final InputEvent p0);
    
    public abstract void onClick();
    
    public abstract boolean isFocusable();
    
    public abstract byte getItemType();
    
    public abstract void detach();
}
