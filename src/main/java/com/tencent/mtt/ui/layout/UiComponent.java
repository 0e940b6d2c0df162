/*
 * Base node of a view tree drawn onto a Canvas. Each node keeps its position in its parent's
 * coordinates, size, margins, padding and a Vector of children. layoutChildren stacks the children
 * along one axis by orientation and alignment; children whose mode is -2 share the space the
 * others leave. draw clips to the node and calls drawBackground, drawChildren and drawForeground,
 * following an attached Tween while one is set. dispatchTouch walks the children from last to
 * first and translates coordinates into each child's space. The BoxLayout invalidator is copied
 * down to each child as it is added.
 */
package com.tencent.mtt.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.ui.animation.CanvasUtils;
import com.tencent.mtt.ui.animation.Tween;
import com.tencent.mtt.ui.layout2.BoxLayout;

import java.util.Vector;

public abstract class UiComponent {
	
	/**
	 * Position relative to the parent's content origin; draw and dispatchTouch add or subtract it
	 * when moving between levels.
	 */
	protected int left, top;
	
	/**
	 * -1 means no size set yet; setBackground takes the drawable's intrinsic size only while both
	 * are -1.
	 */
	protected int width = -1;
	
	protected int height = -1;
	
	/**
	 * Content offset applied to children when drawing; a negative scrollY moves the children up.
	 */
	protected int scrollX = 0, scrollY = 0;

	/**
	 * setWidth stores -1 and -2 here instead of in width; a real width leaves the mode unchanged,
	 * so a fill child stays fill.
	 */
	public byte widthMode = -1;

	public byte heightMode = -1;

	protected Vector children;
	
	protected int paddingLeft, paddingRight, paddingTop, paddingBottom;

	public int marginLeft, marginRight, marginTop, marginBottom;
	
	protected Drawable background;
	
	// -100 means no background color
	protected int backgroundColor = -100;
	
	/**
	 * Receives redraw requests; addChild and setInvalidator copy it down the tree.
	 */
	private BoxLayout invalidator;	
	
	/**
	 * While true with a scroller set, draw places the node at the tween's current position instead
	 * of left/top.
	 */
	private boolean scrolling = false;
	
	private Tween scroller;
	
	private boolean visible = true;
	
	// 0: horizontal, 1: vertical
	protected byte orientation = 0;
	
	// vertical: 0 top, 1 bottom; horizontal: 2 left, 3 right; anything else centers
	protected byte alignment = 2;	
	
	/**
	 * Set at the start of every layoutChildren call, even when there are no children.
	 */
	protected boolean laidOut = false;
	
	/**
	 * Nonzero, combined with a zero margin on the cross axis, centers the child on that axis
	 * during layout.
	 */
	protected byte autoCenter = 1;
	
	public UiComponent parent;

	public void setAutoCenter(byte autoCenter) {
		this.autoCenter = autoCenter;
	}
	
	public boolean isLaidOut() {
		return laidOut;
	}

	public UiComponent getParent() {
		return parent;
	}

	/**
	 * Also resets alignment to the first value of the chosen axis: top for vertical, left for
	 * horizontal.
	 */
	public void setOrientation(byte orientation) {
		this.orientation = orientation;
		if (this.orientation == 1) {
			this.alignment = 0;
		}
		else if (this.orientation == 0) {
			this.alignment = 2;
		}
	}
	
	public void setAlignment(byte alignment) {
		this.alignment = alignment;
	}	
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setMargins(int l, int t, int r, int b) {
		marginLeft = l;
		marginTop = t;
		marginRight = r;
		marginBottom = b;
	}
	
	public void setPadding(int l, int t, int r, int b) {
		paddingLeft = l;
		paddingTop = t;
		paddingRight = r;
		paddingBottom = b;
	}
	
	/**
	 * Applied recursively, so a subtree attached before the invalidator was known gets it too.
	 */
	public void setInvalidator(BoxLayout invalidator) {
		this.invalidator = invalidator;
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); ++i) {
				UiComponent child = (UiComponent)children.get(i);
				child.setInvalidator(invalidator);
			}
		}
	}
	
	public BoxLayout getInvalidator() {
		return invalidator;
	}
	
	/**
	 * set the scroller
	 */
	public void attachScroller(Tween s) {
		// Draw follows the tween from now on and detaches it when done; the invalidate starts the
		// first animated frame.
		scrolling = true;
		scroller = s;
		
		if (invalidator != null) invalidator.invalidateView();
	}
	
	/**
	 * add child and set its invalidator
	 */
	public void addChild(UiComponent child) {
		if (children == null) {
			children = new Vector();
		}
		
		// The child inherits this node's invalidator, which may still be null at this point.
		child.setInvalidator(this.getInvalidator());
		child.parent = this;
		children.add(child);
	}
	
	public void insertChild(UiComponent child, int position) {
		if (children == null) {
			children = new Vector();
		}
		
		// Positions outside 0..size-1 are ignored, so it cannot append or insert into an empty
		// list; addChild does that.
		if (position < 0 || position > children.size() - 1) return;
		
		child.setInvalidator(this.getInvalidator());
		child.parent = this;
		children.insertElementAt(child, position);
	}
	
	public void removeChild(UiComponent child) {
		if (children != null) {
			children.remove(child);
		}
	}
	
	public void setBackground(Drawable bg) {
		background = bg;

		// A background sizes the component only if no dimension has been set yet.
		if (bg != null && width == -1 && height == -1) {
			setSize(bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
		}
	}
	
	public void setAlpha(int alpha) {
		if (background != null) background.setAlpha(alpha);
	}
	
	public void setZIndex(int zIndex) {
	}

	/**
	 * Applies the current theme; by default through setZIndex, where the components that follow
	 * the theme take their colors and drawables.
	 */
	public void applyTheme(int type) {
		setZIndex(type);
	}
	
	public void setPosition(int x, int y) {
		left = x;
		top = y;
	}
	
	/**
	 * -1 and -2 only change the mode and keep the previous width.
	 */
	public void setWidth(int w) {
		if(w == -1)
			widthMode = -1;
		else if(w == -2)
			widthMode = -2;
		else
			width = w;
	}

	public void setHeight(int h) {
		if (h == -1) {
			heightMode = -1;
		}
		else if(h == -2)
			heightMode = -2;
		else 
			height = h;
	}

	public void setSize(int w, int h) {
		setWidth(w);
		setHeight(h);
	}
	
	public int getLeft() {
		return left;
	}
	
	public int getTop() {
		return top;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	/**
	 * Test if the component intersects with the given rectangle
	 */
	public boolean intersects(int x, int y, int w, int h) {
		// Edges are inclusive: a component whose bottom equals y, or whose top equals y + h, still
		// intersects.
		if (left + width < x || top + height < y) return false;
		if (left > x + w || top > y + h) return false;
		
		return true;
	}
	
	/**
	 * Test if the component is outside of the given rectangle
	 */
	public boolean isOutside(int x, int y, int w, int h) {
		// True only when the component lies wholly to the right of or below the rectangle; drawing
		// and touch loops use it to stop early in ordered children.
		if (left > x + w || top > y + h) return true;
		
		return false;
	}
	
	/**
	 * Layout the children within this component
	 * subclass can override this method to implement it's custom layout logic
	 */
	public void layoutChildren() {
		// Vertical lays children downward from y 0 for alignment 0 or 4, and upward from the
		// bottom otherwise; horizontal lays them from x 0 for alignment 2 or 4, and leftward from
		// the right otherwise.
		laidOut = true;
		if (children == null || children.size() == 0) {
			return;
		}
		
		int x = 0, y = 0;
		
		int size = children.size();
		
		if (orientation == 1) {
			if (alignment == 0 || 
					 alignment == 4) {
				y = 0;
			} 
			else {
				y = height;
			}
		}
		else if (orientation == 0){
			if (alignment == 2 || 
					alignment == 4) {
				x = 0;
			} 
			else {
				x = width;
			}
		}
			
		// Computed once before the loop, so every fill child gets the same share.
		int computedWidth = computeChildWidth();
		int computedHeight = computeChildHeight();
		
		for (int i = 0; i < size; ++i) {
			UiComponent child = (UiComponent)children.get(i);
			if (!child.isVisible()) continue;

			if (child.widthMode == -2) {
				child.setWidth(computedWidth - child.marginLeft -child.marginRight);	
			}

			if (child.heightMode == -2) {
				child.setHeight(computedHeight - child.marginTop - child.marginBottom);
			}

			if (orientation == 1) {
				if (alignment == 0) {
					// A child is centered across the axis only when autoCenter is set and its
					// leading cross margin is 0; otherwise that margin positions it.
					if(child.autoCenter != 0 && child.marginLeft == 0)
						child.setPosition(x + (width - child.getWidth())/2, y + child.marginTop);
					else
						child.setPosition(x + child.marginLeft, y + child.marginTop);
				}
				else if(alignment == 1){
					// Bottom alignment places each child above the running y; e.g. height 200 with
					// 50 px children and no margins gives tops 150, then 100.
					if(child.autoCenter != 0 && child.marginLeft == 0)
						child.setPosition(x + (width - child.getWidth())/2 , y - child.getHeight() - child.marginBottom);						
					else
						child.setPosition(x + child.marginLeft, y - child.getHeight() - child.marginBottom);
				}
				else{
					if(child.autoCenter != 0 && child.marginLeft == 0)
						child.setPosition(x + (width - child.getWidth())/2, y + (height - child.getHeight())/2);
					else
						child.setPosition(x + child.marginLeft, y + (height - child.getHeight())/2);
				}
			}
			else if (orientation == 0){
				if (alignment == 3) {
					if(child.autoCenter != 0 && child.marginTop == 0)
						child.setPosition(x - child.getWidth() - child.marginRight, y + (height - child.getHeight())/2);
					else
						child.setPosition(x - child.getWidth() - child.marginRight, y + child.marginTop);
				} 
				else if(alignment == 2){
					if(child.autoCenter != 0 && child.marginTop == 0)
						child.setPosition(x + child.marginLeft, y + (height - child.getHeight())/2);
					else
						child.setPosition(x + child.marginLeft, y + child.marginTop);
				}
				else {
					if(child.autoCenter != 0 && child.marginTop == 0)
						child.setPosition(x + (width - child.getWidth())/2 , y + (height - child.getHeight())/2);
					else
						child.setPosition(x + (width - child.getWidth())/2 , y + child.marginTop);
				}
			}

			child.layoutChildren();
			// The cursor moves by the child's size plus both margins, forward for top or left
			// alignment and backward otherwise.
			if (orientation == 1) {
				if (alignment == 0) {
					y += child.getHeight() + child.marginTop + child.marginBottom;
				}
				else {
					y -= child.getHeight() + child.marginTop + child.marginBottom;
				}
			}
			else if (orientation == 0){
				if (alignment == 2) {
					x += child.getWidth() + child.marginLeft + child.marginRight;
				}
				else {
					x -= child.getWidth() + child.marginLeft + child.marginRight;
				}
			}
		}
	}
	
	/**
	 * On the main axis, fixed children's widths and margins are subtracted and the rest is split
	 * among the other children; e.g. width 300 with one 100 px child and two fill children gives
	 * 100 each.
	 */
	protected int computeChildWidth() {
		if (orientation == 1) {
			return width;
		}
		
		int totalWidth = 0;
		
		int countAttachToChildren = 0;
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			UiComponent child = (UiComponent)children.get(i);
			
			if (!child.isVisible()) continue;
			
			if (child.widthMode != -1) {
				countAttachToChildren++;
			}
			else {
				totalWidth += child.getWidth() + child.marginLeft + child.marginRight;
			}
		}
		
		// Returns -1 when the fixed children already fill the width or there is no child to share
		// it.
		if (totalWidth < width && countAttachToChildren > 0) {
			return (width - totalWidth)/countAttachToChildren;
		}
		else {
			return  -1;
		}
		
	}
	
	protected int computeChildHeight() {
		if (orientation == 0) {
			return height;
		}
		
		int totalHeight = 0;
		
		int countAttachToChildren = 0;
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			UiComponent child = (UiComponent)children.get(i);
			
			if (!child.isVisible()) continue;
			
			if (child.heightMode != -1) {
				countAttachToChildren++;
			}
			else {
				totalHeight += child.getHeight() + child.marginTop + child.marginBottom;
			}
		}
		
		if (totalHeight < height && countAttachToChildren > 0) {
			return (height - totalHeight)/countAttachToChildren;
		}
		else {
			return  -1;
		}
		
	}
	
	protected int getContentTop()
	{
		// While a tween is active the animated Y is the real top; ScrollContainer uses this for
		// visibility checks.
		return (scrolling && scroller != null ? scroller.getCurrentY() : top);
	}
	
	public Vector getChildren() {
		return children;
	}
	
	public void draw(Canvas canvas, Paint paint, int offX, int offY) {
		// Animated path: the tween position replaces left/top, and each frame ends with a sleep
		// and an invalidate to request the next one.
		if (scrolling && scroller != null) {
			canvas.save();

			canvas.clipRect(new Rect(left + offX, top + offY, left + offX + width, top + offY + height));
			
			long start = System.currentTimeMillis();
			
			if (!scroller.isFinished()) scroller.begin();
			
			// begin runs on every frame while unfinished, then the tween advances one step before
			// its position is read.
			scroller.step();
			
			int currentX = scroller.getCurrentX();
			int currentY = scroller.getCurrentY();
			
			drawBackground(canvas, paint, offX + currentX, offY + currentY);
			drawChildren(canvas, paint, offX + currentX, offY + currentY);
			drawForeground(canvas, paint, offX + currentX, offY + currentY);
			
			canvas.restore();
			
			// Detaching here makes the invalidate below draw one more frame through the static
			// path at the final position.
			if (scroller.isDone()) {
				detachScroller();
			}
			
			long diff = System.currentTimeMillis() - start;
			
			// Paces frames to about 20 ms, blocking the calling thread; e.g. an 8 ms frame sleeps
			// 12 ms, and a frame of 20 ms or more still sleeps 5 ms.
			if (diff < 20/*ms*/) {
				sleepQuietly(20 - diff);
			}
			else {
				sleepQuietly(5);
			}
			
			// Invalidates in the same coordinates as the clip rectangle, i.e. the node's static
			// bounds plus the offset.
			if (invalidator != null)
				invalidator.invalidateRect(left + offX, top + offY, left + offX + width, top + offY + height);
		}
		else {
			// The clip keeps the background and the children inside the node's rectangle.
			canvas.save();
			
			canvas.clipRect(new Rect(left + offX, top + offY, left + offX + width, top + offY + height));
			
			drawBackground(canvas, paint, left + offX, top + offY);
			drawChildren(canvas, paint, left + offX, top + offY);
			drawForeground(canvas, paint, left + offX, top + offY);
			
			canvas.restore();
		}
	}
	
	private void detachScroller() {
		scroller.end();
		scrolling = false;
		scroller = null;
	}
	
	/**
	 * An interrupted sleep is printed and ignored; the frame continues.
	 */
	private void sleepQuietly(long t) {
		try {
			Thread.sleep(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The color fill is painted first and the background drawable over it; -100 skips the fill.
	 */
	protected void drawBackground(Canvas canvas, Paint paint, int absX, int absY) {
		if(this.backgroundColor != -100)
		{
			paint.setColor(this.backgroundColor);
			CanvasUtils.drawBounds(canvas, paint, new Frame(absX, absY, this.width, this.height), true);
		}
		if(background != null)
		{
			background.setBounds(0, 0, width, height);
			canvas.save();
			canvas.translate(absX, absY);
			background.draw(canvas);
			canvas.restore();
		}
	}
	
	/**
	 * Children are tested in this node's content coordinates; the scan stops at the first visible
	 * child lying wholly right of or below the node.
	 */
	protected void drawChildren(Canvas canvas, Paint paint, int absX, int absY) {
		if (children != null && children.size() > 0) {
			for (int i = 0, size = children.size(); i < size; ++i) {
				UiComponent child = (UiComponent)children.get(i);
				if (child.isVisible()) {
					if (child.intersects(-scrollX, -scrollY, width, height)) {
						child.draw(canvas, paint, absX + scrollX, absY + scrollY);
					}
					else if (child.isOutside(-scrollX, -scrollY, width, height)) {
						break;
					}
				}
			}
		}
	}

	protected void drawForeground(Canvas canvas, Paint paint, int absX, int absY) {
		onDraw(canvas, paint, absX, absY);
	}

	/**
	 * Drawn over the children; subclasses that paint decorations (page dots ...) override it.
	 */
	public void onDraw(Canvas canvas, Paint paint, int absX, int absY) {
	}

	/**
	 * Called with the new theme's style id; components that take colors or drawables from the
	 * theme override it.
	 */
	public void onThemeChanged(int themeId) {
	}
	
	/**
	 * Goes from the last child to the first, so the topmost drawn child wins; the first non-null
	 * result ends the search.
	 */
	public UiComponent dispatchTouch(MotionEvent e, int absX, int absY) {
		if (children != null && children.size() > 0) {
			for (int i = children.size() - 1; i >= 0; --i) {
				UiComponent child = (UiComponent)children.get(i);
				if (!child.isVisible()) continue;
				
				UiComponent component = null;
				if ((component = child.dispatchTouch(e, absX - left, absY - top)) != null) {
					return component;
				}
			}
		}
		
		return null;
	}
}
