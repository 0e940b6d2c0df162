/*
 * Lays out UiComponent children in one column or row, draws them and finds the one under a touch.
 * Orientation 1 stacks vertically and 0 horizontally; alignment picks the starting edge: 0 top, 1
 * bottom, 2 left, 3 right. After setSize, isScrollFinished positions the visible children, giving
 * each child in size mode -2 an equal share of the space that mode -1 children leave.
 * stopScrolling reruns it and repaints. Repaints go through the ScrollHost, and each added child
 * gets this layout as its invalidator.
 */
package com.tencent.mtt.ui.layout2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.scroll.ScrollHost;
import com.tencent.mtt.ui.scroll.ScrollLayout;

import java.util.Vector;

public class BoxLayout {
	protected Vector children;
	protected int width;
	protected int height;
	protected ScrollHost host;
	protected ScrollLayout listener;

	private byte orientation;

	private byte alignment = 0;
	/**
	 * -100 means no fill in draw; any other value goes to drawColor.
	 */
	private int backgroundColor = -100;
	
	public BoxLayout(ScrollHost host) {
		this.host = host;
		children = new Vector();
		
		// Starts as a top-aligned column, since setOrientation(1) also sets alignment 0.
		this.setOrientation( (byte)1);
	}
	

	public void setListener(ScrollHost host) {
		setListener(host.getScrollView());
	}

	public void setListener(ScrollLayout listener) {
		this.listener = listener;
	}

	public void invalidateView() {
		if (host != null) {
			host.invalidateView();
		}
	}

	public void invalidateRect(int left, int top, int right, int bottom) {
		if (host != null) {
			host.invalidateRect(left, top, right, bottom);
		}
	}

	public void addChild(UiComponent newChild) {
		newChild.setInvalidator(this);
		children.add(newChild);
	}

	/** Lays the children out again and redraws, after one of them was shown or hidden. */
	public void stopScrolling() {
		isScrollFinished();
		invalidateView();
	}

	/**
	 * Must run before layout: width and height bound the start edges, the shares, and the hit and
	 * draw tests.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// Places the visible children one after another along the orientation.
	public void isScrollFinished() {
		UiComponent child;

		int count = children.size();
		int left = 0;
		int top = 0;

		// A bottom-aligned column starts at height and moves up; a right-aligned row starts at
		// width and moves left.
		if (orientation == 1) {	
			if (alignment == 0) 
			{
				left = 0;
				top = 0;
			} else {
				left = 0;
				top = height;
			}
		}else if (orientation == 0) {	
			if (alignment == 2) {
				left = 0;
				top = 0;
			} else {
				left = width;
				top = 0;
			}
		}
		
		// Computed once before placing. E.g. a 300-wide row with one mode -1 child (80 wide,
		// margins 10 and 10) and two other visible children gives (300 - 100) / 2 = 100 each.
		int canecelPressWidth = cancelPress();
		int baseHeight = getScrollView();
		for (int i = 0; i < count; i++) {
			child = (UiComponent) children.get(i);
			body: {
				if (!child.isVisible()) {
					break body;
				}
				// A mode -2 child takes the share minus its own margins, e.g. 100 - 5 - 5 = 90.
				if (child.widthMode == -2) {
					child.setWidth(canecelPressWidth - child.marginLeft
							- child.marginRight);
				}
				if (child.heightMode == -2) {
					child.setHeight(baseHeight - child.marginTop
							- child.marginBottom);
				}

				// Bottom alignment places the child so its bottom margin ends at top: top 500,
				// height 40 and margin 10 give y 450.
				if (orientation == 1) {
					if (alignment == 1) {
						child.setPosition(child.marginLeft + left, top
								- child.getHeight() - child.marginBottom);
					} else {
						child.setPosition(child.marginLeft + left, child.marginTop
								+ top);
					}
				} else if (orientation == 0) {
					if (alignment == 3) {
						child.setPosition(left - child.getWidth()
								- child.marginRight, child.marginTop + top);
					} else {
						child.setPosition(child.marginLeft + left, child.marginTop
								+ top);
					}
				}

				// Runs after the child has its size and position, so it lays out its contents
				// inside them.
				child.layoutChildren();

				// The edge moves by the child's full extent with margins, forward for top or left
				// alignment and backward otherwise.
				if (orientation == 1) {
					if (alignment == 0) {
						top += child.getHeight() + child.marginTop
								+ child.marginBottom;
					} else {
						top -= child.getHeight() + child.marginTop
								+ child.marginBottom;
					}
				} else if (orientation == 0) {
					if (alignment == 2) {
						left += child.getWidth() + child.marginLeft
								+ child.marginRight;
					} else {
						left -= child.getWidth() + child.marginLeft
								+ child.marginRight;
					}
				}
			}
		}
	}

	/**
	 * Gives every child, hidden ones included, the same z-index.
	 */
	public void setAlpha(int zindex) {
		UiComponent child;
		int count = children.size();
		for (int i = 0; i < count; i++) {
			child = (UiComponent) children.get(i);
			child.setZIndex(zindex);
		}
	}
	
	/*
	 * Width left for each visible child whose width mode is not -1,
	 * or -1 when there is none or no width is left.
	 */
	private int cancelPress(){
		// A column gives each child the full width.
		if(orientation == 1){
			return width;
		}
		else{
			int count = children.size();
			int size = 0;
			int wrapChildCount = 0;
			for (int i = 0; i < count; i++) {
				UiComponent child = (UiComponent) children.get(i);
				if (child.isVisible()) {
					if (child.widthMode == -1) {
						size += child.getWidth() + child.marginLeft
								+ child.marginRight;
					} else {
						wrapChildCount++;
					}
				}
			}
			if (size < width && wrapChildCount > 0) {
				// Integer division drops the remainder: 100 left over three children gives 33
				// each.
				return (width - size) / wrapChildCount;
			}
	
			return -1;
		}
	}
	
	/*
	 * Height left for each visible child whose height mode is not -1,
	 * or -1 when there is none or no height is left.
	 */
	private int getScrollView(){
		// A row gives each child the full height.
		if(orientation == 0){
			return height;
		}
		else{
			int count = children.size();
			int size = 0;
			int wrapChildCount = 0;
			for (int i = 0; i < count; i++) {
				UiComponent child = (UiComponent) children.get(i);
				if (child.isVisible()) {
					if (child.heightMode == -1) {
						size += child.getHeight() + child.marginTop
								+ child.marginBottom;
					} else {
						wrapChildCount++;
					}
				}
			}
			if (size < height && wrapChildCount > 0) {
				return (height - size) / wrapChildCount;
			}
	
			return -1;
		}
	}

	/**
	 * Resets alignment to the orientation's default, so setAlignment must come afterwards to
	 * override it.
	 */
	public void setOrientation(byte orientation) {
		this.orientation = orientation;
		if (this.orientation == 1) {
			this.alignment = 0;
		} else if (this.orientation == 0) {
			this.alignment = 2;
		}
	}

	public void setAlignment(byte alignment) {
		this.alignment = alignment;
	}

	/**
	 * Children are tested from last to first. "break body" skips only the current child, one that
	 * is off screen.
	 */
	public UiComponent findChildAt(MotionEvent event, int x, int y) {
		if (children != null) {
			int count = children.size();
			if (count > 0) {
				UiComponent child;
				for (int i = count - 1; i >= 0; i--) {
					child = (UiComponent) children.get(i);
					body: {
						if (!child.isVisible()) {
							break body;
						}
						int right = child.getLeft() + child.marginLeft
								+ child.getWidth();
						int bottom = child.getTop() + child.marginTop
								+ child.getHeight();

						// Both alignments use the same test: skip children ending before 0 or
						// starting past height, or past width in a row.
						if (orientation == 1) {
							if (alignment == 0) {
								if (bottom < 0) {
									break body;
								}
								if (child.getTop() + child.marginTop > height) {
									break body;
								}
								// The first child from the end whose dispatchTouch returns a
								// component wins; null means none did.
								UiComponent sub = child.dispatchTouch(event, x, y);
								if (sub != null) {
									return sub;
								}
							}

							else {
								if (bottom < 0) {
									break body;
								}

								if (child.getTop() + child.marginTop > height) {
									break body;
								}
								UiComponent sub = child.dispatchTouch(event, x, y);
								if (sub != null) {
									return sub;
								}
							}

						} else if (orientation == 0) {
							if (alignment == 2) {
								if (right < 0) {
									break body;
								}
								if (child.getLeft() + child.marginLeft > width) {
									break body;
								}
								UiComponent sub = child.dispatchTouch(event, x, y);
								if (sub != null) {
									return sub;
								}
							} else {
								if (right < 0) {
									break body;
								}

								if (child.getLeft() + child.marginLeft > width) {
									break body;
								}
								UiComponent sub = child.dispatchTouch(event, x, y);
								if (sub != null) {
									return sub;
								}
							}
						}

					}

				}
			}
		}
		return null;
	}

	public void draw(Canvas c) {
		if (backgroundColor != -100) {
			c.drawColor(backgroundColor);
		}

		if (children == null) {
			return;
		}
		int count = children.size();
		UiComponent child;
		// One Paint serves every child in this pass.
		Paint p = new Paint();
		for (int i = 0; i < count; i++) {
			child = (UiComponent) children.get(i);
			body: {
				if (!child.isVisible()) {
					break body;
				}
				// Children inside the 0..width, 0..height box draw at offset 0,0. The first one
				// reported outside ends the pass, so later children are not drawn, and a child
				// that is neither is skipped.
				if (child.intersects(0, 0, width, height)) {
					child.draw(c, p, 0, 0);
				} else if (child.isOutside(0, 0, width, height)) {
					return;
				}

			}

		}
	}
}
