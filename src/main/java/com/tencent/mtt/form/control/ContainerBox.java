/*
 * Lays out, sizes, positions, paints and hit-tests a container form element whose children are
 * BaseItem siblings reached through firstChild and nextSibling. The inlineFlow flag picks one of
 * two modes: when isGroup is true, the children are laid straight into the parent's LineBox and
 * the box is drawn as the row rectangles built by getRects; otherwise the children fill a LineBox
 * of the box's own, whose size becomes the bounds added to the parent line. applyAttributes fills
 * the alignment fields that layout reads, measure sums child heights, and setPosition and paint
 * offset children by the same margins and padding. cachedRects is shared by layoutFixedChildren,
 * getRects, paint and hitTest, and is reset to null only at the start of layoutFixedChildren.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.dom.element.FieldsetElement;
import com.tencent.mtt.dom.element.AttrNode;
import com.tencent.mtt.dom.element.SelectMenuTag;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.DataListTag;
import com.tencent.mtt.dom.element.DefinitionTag;
import com.tencent.mtt.dom.element.PreTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ContainerBox extends FormElement {
	/**
	 * The stored inlineFlow is the negation of the argument, so passing true makes isGroup true.
	 * alignMode starts at 9 and pendingSize at -1, which layout reads as "use defaultAlign".
	 */
	public ContainerBox(BrowserPageController controller, boolean inlineFlow) {
		super(controller);
		this.inlineFlow = !inlineFlow;
		this.alignMode = 9;
		this.pendingSize = -1;
	}

	// Takes the alignment (and visibility) from the attributes of the backing node.
	@Override
	public void applyAttributes() {
		// Node types 21, 114, 75 and 136 copy their element's align into pendingSize, type 67 uses
		// a fixed 7, and type 132 also sets alignMode from boxAlign; any other type keeps the
		// constructor defaults.
		if (node.type == 21) {
			pendingSize = ((FieldsetElement) node).align;
		} else if (node.type == 114) {
			pendingSize = ((PreTag) node).align;
		} else if (node.type == 75) {
			pendingSize = ((DefinitionTag) node).align;
		} else if (node.type == 67) {
			pendingSize = 7;
		} else if (node.type == 132) {
			alignMode = ((SelectMenuTag) node).boxAlign;
			pendingSize = ((SelectMenuTag) node).align;
		} else if (node.type == 136) {
			pendingSize = ((DataListTag) node).align;
		} else if (node.type == 82) {
			// For node type 82, layout and paint are switched off when this node's renderer is the
			// controller's current focus item; nothing in this class sets layoutEnabled back to
			// true.
			BrowserPageController controller = node.getHost();
			if (controller != null && controller.getFocusItem() != null) {
				BaseItem focused = controller.getFocusItem();
				if (focused != null && focused.equals(node.renderer)) {
					layoutEnabled = false;
				}
			}
		}
	}

	/**
	 * Resolves bottomBorder to a length and maps a -1 result to 0; the line argument is not read.
	 * layout passes the value as the second LineBox constructor argument.
	 */
	private int computeSpan(LineBox line) {
		int maxWidth =
				resolveLength(bottomBorder);
		if (maxWidth != -1)
			return maxWidth;
		else
			return 0; 
	}

	/**
	 * Width left for content is the line's maxWidth minus left and right margin, left and right
	 * padding, trailing border and trailing inset. Node type 7 uses a fixed 2 for both of the last
	 * two, and types 132 and 30 also subtract what the line already holds. Example: maxWidth 300,
	 * margins 5 and 5, paddings 4 and 4, border 2 and inset 2 give 278. A negative result makes
	 * layout return early.
	 */
	private int computeInnerSpan(LineBox line) {
		short rightInset, rightBorder;
		if (this.node.type == 7) {
			rightInset = 2;
			rightBorder = 2;
		} else {
			rightBorder = getTrailingBorder();
			rightInset = getTrailingInset();
		}
		if (this.node.type == 132 || this.node.type == 30)
			return line.maxWidth - line.contentWidth - getLeftMargin() - getRightMargin() - getLeftPadding() - getRightPadding()
					- rightBorder - rightInset; 
		else
			return line.maxWidth - getLeftMargin() - getRightMargin() - getLeftPadding() - getRightPadding()
					- rightBorder - rightInset; 
	}

	/**
	 * Adds a gap of five density units after the content already on the line (density 1.5 gives 7
	 * pixels), depending on the type of the item's parent. layout calls it only for selectable
	 * TextNode items.
	 */
	private void addLeadingSpacing(LineBox line, BaseItem item) {
		DomElement element1 = null;
		DomElement element2;
		BaseItem previous = (BaseItem) item.parent;
		if (previous != null) {
			switch (previous.getType()) {
			// A type-0 parent adds the gap only when this box is a group and the parent's node is
			// missing or not type 123.
			case 0:
				if (previous.node == null ||
						previous.node.type != 123)
					if (this.isGroup())
						line.addSpacingAfter((int) (density * 5.0F));
				break;
			// For a text parent, the gap is added only when parent and item resolve to different
			// elements. Which link is followed depends on the node tree mode; any other mode
			// leaves both null, so no gap is added.
			case 2:
				byte treeType = previous.getOwner().getNodeTree().mode;
				if (treeType == 1) {
					element1 = ((AttrNode) previous.node).matchedElement;
					element2 = ((AttrNode) item.node).matchedElement;
				} else if (treeType == 0) {
					element1 = ((ElementHolder) previous.node).parentElement;
					element2 = ((ElementHolder) item.node).parentElement;
				} else {
					element2 = null;
				}

				if (((TextNode) previous).selectable && element1 != element2)
					line.addSpacingAfter((int) (density * 5.0F));
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
				line.addSpacingAfter((int) (density * 5.0F));
				break;
			default:
				break;
			}
		}

		// Without a parent, the gap is added when the previous sibling's parent is a type-0 item
		// whose node is type 51.
		if (previous == null) {
			BaseItem sibling = (BaseItem) item.prevSibling.parent;
			if (sibling != null &&
					sibling.node != null &&
					sibling.getType() == 0 &&
					sibling.node.type == 51)
				line.addSpacingAfter((int) (density * 5.0F));
		}
	}

	/**
	 * Runs before each child's layout and reserves border space around container children. An
	 * inline ContainerBox gets only the part of its leading border not already covered by
	 * trailingGap. With trailingGap 3 and border 5, 2 is added; a border of 3 or less adds
	 * nothing.
	 */
	private void addLeadingPadding(BaseItem item, LineBox line) {
		if (isContainerNode(item)) {
			FormElement element = (FormElement) item;
			if (element.node.type == 7) {
				line.addSpacingBefore(2);
				line.addSpacingAfter(2);
			} else if (element.node.type == 63) {
				line.addSpacingBefore(Math.min(2, element.getLeadingBorder()));
				line.addSpacingAfter(Math.min(2, element.getTrailingBorder()));
			} else {
				boolean inlineContainer = item.getType() == 0 && ((ContainerBox) item).inlineFlow;
				if (inlineContainer) {
					if (this.trailingGap < element.getLeadingBorder())
						line.addSpacingBefore(element.getLeadingBorder() - this.trailingGap);
				} else if (element.getTrailingBorder() > 0) {
					line.addSpacingAfter(element.getTrailingBorder());
				}
			}
		}
	}

	/**
	 * True for a FormElement whose node type is 7 or above 50; a null item or node gives false.
	 */
	private boolean isContainerNode(BaseItem item) {
		if (item == null || item.node == null) return false;
		return item instanceof FormElement && (item.node.type > 50
				|| item.node.type == 7);
	}

	/**
	 * Runs after each child's layout. For an inline ContainerBox it adds the child's leading inset
	 * and records it in trailingGap, so the next addLeadingPadding subtracts it. Other container
	 * children add their trailing inset after the content.
	 */
	private void addTrailingPadding(BaseItem item, LineBox line) {
		if (isContainerNode(item)) {
			FormElement element = (FormElement) item;
			boolean inlineContainer = item.getType() == 0 && ((ContainerBox) item).inlineFlow;
			if (inlineContainer) {
				if (element.getLeadingInset() > 0)
					line.addSpacingBefore(element.getLeadingInset());
				this.trailingGap = element.getLeadingInset();
			} else if (element.getTrailingInset() > 0) {
				line.addSpacingAfter(element.getTrailingInset());
			}
		}
	}

	@Override
	public void measure(TextMeasurer measurer) {
		int maxHeightToNextInlineBlock, maxHeight;
		boolean isInlineContainer;
		maxItemHeight = stackedHeight = 0;
		BaseItem item = (BaseItem) firstChild;
		maxHeight = maxHeightToNextInlineBlock = 0;

		while (item != null) {
			isInlineContainer = false;
			boolean explicitInlineBlock = false;
			// Each child is measured first, so its heights are ready for the sums below.
			item.measure(measurer);

			if (item instanceof EmptyItem) {
				explicitInlineBlock = true;
			} else {
				if (item instanceof ContainerBox) {
					isInlineContainer = ((ContainerBox) item).inlineFlow;
				}
			}

			if (isInlineContainer || explicitInlineBlock) {
				stackedHeight = Math.max(stackedHeight, maxHeightToNextInlineBlock);
				maxItemHeight = Math.max(maxItemHeight, maxHeight);

				maxHeightToNextInlineBlock = 0;
			}

			// An EmptyItem's own height starts the new run, while an inline container's run is
			// closed again right after it.
			maxHeightToNextInlineBlock += item.getMeasuredHeight();

			maxHeight = Math.max(maxHeight, item.maxItemHeight);

			if (isInlineContainer) {
				stackedHeight = Math.max(stackedHeight, maxHeightToNextInlineBlock);
				maxItemHeight = Math.max(maxItemHeight, maxHeight);

				maxHeightToNextInlineBlock = maxHeight = 0;
			}

			item = (BaseItem) item.nextSibling;
		}

		stackedHeight = Math.max(stackedHeight, maxHeightToNextInlineBlock);
		maxItemHeight = Math.max(maxItemHeight, maxHeight);

		stackedHeight = adjustSpan(stackedHeight);
		maxItemHeight = adjustSpan(maxItemHeight);
	}

	@Override
	public void layout(TextMeasurer measurer, LineBox line) {
		if (getOwner().isSpecialMode() && !visible) return;

		// Also skips when there is no parent line or applyAttributes disabled layout.
		if (line == null || !layoutEnabled)
			return;
		ArrayList layoutLines = new ArrayList();
		LineBox currentLine = null;

		// Child layout runs only on the first pass; later calls just add the existing bounds to
		// the parent line again.
		if (!laidOut) {
			// A group gets no box of its own: its children go straight into the parent line. It
			// returns before addElement and before laidOut is set, so a group is laid out anew on
			// every call.
			if (this.isGroup()) {
				layoutFixedChildren(measurer, line);
				return;
			}

			int innerSpan = computeInnerSpan(line);
			int span = computeSpan(line);

			if (innerSpan < 0 || span < 0)
				return;

			// Alignment for the box's own line comes from pendingSize, or from defaultAlign when
			// applyAttributes left it at -1.
			currentLine = new LineBox(innerSpan, span);
			if (pendingSize != -1) {
				currentLine.setAlign(pendingSize);
			} else {
				currentLine.setAlign(defaultAlign);
			}
			BaseItem item = (BaseItem) firstChild;
			// Reset so the first inline child gets its full leading border.
			this.trailingGap = 0;

			while (item != null) {
				// a block end keeps a snapshot of the line laid out so far
				if (item.getType() == 11) {
					// Skipping the first child avoids a snapshot of an empty line.
					if (item != firstChild) {
						layoutLines.add(new LineBox(currentLine));
					}
				}

				boolean addSpacing = item.getType() == 2 && ((TextNode) item).selectable;
				if (addSpacing)
					addLeadingSpacing(currentLine, item);
				addLeadingPadding(item, currentLine);
				// Padding is added around each child in this order, so the inset stored in
				// trailingGap is in place for the next sibling's leading border.
				item.layout(measurer, currentLine);
				addTrailingPadding(item, currentLine);
				item = (BaseItem) item.nextSibling;
			}

			currentLine.layoutFloating();
			layoutLines.add(currentLine);

			// An empty line takes its height from bottomBorder when that is a unit-1 length,
			// scaled by density.
			if (currentLine.contentHeight == 0 && bottomBorder != null &&
					bottomBorder.getType() != -2147483503 &&
					bottomBorder.getUnit() == 1) {
				currentLine.contentHeight = (int) (bottomBorder.getValue() * density);
			}

			// An inline box takes the whole inner span as its width; otherwise it shrinks to the
			// content width.
			if (this.inlineFlow) {
				this.setSize(new Size(innerSpan, currentLine.contentHeight));
			} else {
				this.setSize(new Size(currentLine.contentWidth, currentLine.contentHeight));
			}
		}

		// For node types 132 and 136 this runs only on the pass that laid out children. When the
		// box fits the line, alignment is not 8 and the node has children, every snapshot and the
		// final line are realigned to the full width.
		if ((this.node.type == 132 || this.node.type == 136) &&
				currentLine != null && bounds.getWidth() <= currentLine.maxWidth && currentLine.align != 8) { 
			if (node.firstChild != null || node.lastChild != null) {
				for (int i = 0; i < layoutLines.size(); ++i) {
					((LineBox) layoutLines.get(i)).alignElements((int) currentLine.maxWidth);
				}
			}
		}

		// alignMode, not the inner line alignment, places this box in the parent line.
		line.addElement(bounds, alignMode);
		laidOut = true;
	}

	private ArrayList cachedRects;

	/**
	 * Children share the parent line, with this box's left margin and padding added before them
	 * and right margin and padding after. When the left part would not fit, the parent line is
	 * flushed instead. maxWidth is lowered by the right part while children are laid out, so they
	 * wrap before it, and then restored. Example: maxWidth 300 and a right part of 8 leave
	 * children 292.
	 */
	public void layoutFixedChildren(TextMeasurer ms, LineBox line) {
		// Cleared so getRects rebuilds the rectangles from the new child positions.
		cachedRects = null;
		Frame child;
		boolean addSpacing;
		int paddingLeft = getLeftMargin() + getLeftPadding();
		int paddingRight = getRightMargin() + getRightPadding();
		if (line.boxBounds.size.width + paddingLeft >= line.maxWidth) {
			line.flushLine();
		} else {
			line.addSpacingAfter(paddingLeft);
		}

		line.maxWidth -= paddingRight;

		BaseItem item = (BaseItem) firstChild;
		while (item != null) {
			addSpacing = item.getType() == 2 && ((TextNode) item).selectable;
			if (addSpacing)
				addLeadingSpacing(line, item);
			addLeadingPadding(item, line);
			item.layout(ms, line);
			addTrailingPadding(item, line);
			item = (BaseItem) item.nextSibling;
		}

		line.maxWidth += paddingRight;
		line.addSpacingAfter(paddingRight);

		// An empty group still takes space: a frame at the origin, sized from topBorder as width
		// and bottomBorder as height when each is a unit-1 length and 0 otherwise. It is added to
		// the line and cached as the only rect.
		if (firstChild == null) {
			int min_width = 0;
			int max_height = 0;
			if (topBorder != null &&
					topBorder.getType() != -2147483503 &&
					topBorder.getUnit() == 1) {
				min_width = (int) (topBorder.getValue() * density);
			}

			if (bottomBorder != null &&
					bottomBorder.getType() != -2147483503 &&
					bottomBorder.getUnit() == 1) {
				max_height = (int) (bottomBorder.getValue() * density);
			}
			child = this.bounds = new Frame(0, 0, min_width, max_height);
			line.addElement(child, this.alignMode);
			if (cachedRects == null)
				cachedRects = new ArrayList();
			cachedRects.add(child);
		}
	}

	/**
	 * Passed to the parent line's addElement; 9 unless applyAttributes copied boxAlign for node
	 * type 132.
	 */
	protected short alignMode;
	/**
	 * Alignment for this box's own LineBox; -1 means fall back to defaultAlign.
	 */
	private short pendingSize;
	/**
	 * Leading inset of the last inline container child, subtracted from the next inline child's
	 * leading border.
	 */
	private short trailingGap;

	@Override
	public void paint(Canvas2 canvas, int x, int y, boolean enumerate) {
		if (!layoutEnabled) return;
		if (getOwner().isSpecialMode() && !visible) return;
		Frame child1 = new Frame(bounds);
		child1.move(x, y);
		if (!enumerate || getOwner().isInViewport(child1)) {
			if (ThemeManager.themeMode != 2) {
				// Refreshes cachedRects, which drawChildren and drawBorders read through getRects.
				cachedRects = getRects();
				drawChildren(canvas, x, y);
				drawBorders(canvas, x, y);
			}
			BaseItem child = (BaseItem) firstChild;
			if (!this.isGroup()) {
				x += this.bounds.getLeft() + getLeftMargin() + getLeftPadding();
				y += this.bounds.getTop() + getTopMargin() + getTopPadding();
			}
			while (child != null) {
				child.paint(canvas, x, y, enumerate);
				child = ((BaseItem) child.nextSibling);
			}
		}
	}

	@Override
	public void drawChildren(Canvas2 canvas, int tx, int ty)
	{
		if (getOwner().isSpecialMode()) return;

		if (this.isGroup()) {
			ArrayList frameList = this.getRects();
			for (int i = 0; i < frameList.size(); ++i) {
				Frame frame = (Frame) frameList.get(i);
				super.drawChildrenInFrame(canvas, tx, ty, new Frame(frame.getLeft() + tx - getLeftPadding(), frame.getTop() + ty,
						frame.getWidth() + getLeftPadding() + getRightPadding(), frame.getHeight()));
			}
			if (frameList != null && frameList.size() == 1) {
				Frame frame = (Frame) frameList.get(0);
				super.drawBordersInFrame(canvas, tx, ty, new Frame(frame.getLeft() + tx - getLeftPadding(), frame.getTop() + ty,
						frame.getWidth() + getLeftPadding() + getRightPadding(), frame.getHeight()));
			}
		} else {
			super.drawChildren(canvas, tx, ty);
		}
	}

	@Override
	public void drawBorders(Canvas2 canvas, int tx, int ty)
	{
		if (getOwner().isSpecialMode()) return;

		if (!this.isGroup()) {
			super.drawBorders(canvas, tx, ty);
		} else {
			Frame rect;
			ArrayList frameList = this.getRects();
			for (int i = 0; i < frameList.size(); ++i) {
				Frame frame = (Frame) frameList.get(i);
				rect = new Frame(frame.getLeft() + tx - getLeftPadding() - getLeftMargin(), frame.getTop() + ty,
						frame.getWidth() + getLeftPadding() + getRightPadding() + getLeftMargin() + getRightMargin(), frame.getHeight());

				if (i == 0) {
					rect.position.y -= getTopPadding() + getTopMargin();
					rect.size.height += getTopPadding() + getTopMargin();
				}

				if (i == frameList.size() - 1) {
					rect.size.height += getBottomPadding() + getBottomMargin();
				}

				if (i == 0) {
					if (borders[0] != null && borders[0].getType() != 0 &&
							borders[0].getType() != 2147483395) {
						for (int j = 0; j < this.borderWidths[0]; ++j) {
							int x = rect.getLeft();
							int y = rect.getTop() + j;
							int x1 = rect.getRight();
							int y1 = rect.getTop() + j;

							drawLine(canvas, borders[0].getType(), borderColors[0], x, y, x1, y1);
						}
					}
				}

				if (borders[1] != null && borders[1].getType() != 0 &&
						borders[1].getType() != 2147483395) {
					for (int j = 0; j < this.borderWidths[1]; ++j) {
						// Right-edge lines start one pixel inside getRight and move left.
						int x = rect.getRight() - j - 1;
						int y = rect.getTop() + borderWidths[0];
						int x1 = rect.getRight() - j - 1;
						int y1 = rect.getBottom() - borderWidths[2];

						drawLine(canvas, borders[1].getType(), borderColors[1], x, y, x1, y1);
					}
				}

				if (i == frameList.size() - 1) {
					if (borders[2] != null && borders[2].getType() != 0 &&
							borders[2].getType() != 2147483395) {
						// Counting from 1 keeps bottom lines inside the rectangle: a width of 2
						// with a bottom of 50 draws at y 49 and 48.
						for (int j = 1; j <= this.borderWidths[2]; ++j) {
							int x = rect.getLeft();
							int y = rect.getBottom() - j;
							int x1 = rect.getRight();
							int y1 = rect.getBottom() - j;

							drawLine(canvas, borders[2].getType(), borderColors[2], x, y, x1, y1);
						}
					}
				}

				if (borders[3] != null && borders[3].getType() != 0 &&
						borders[3].getType() != 2147483395) {
					for (int j = 0; j < this.borderWidths[3]; ++j) {
						int x = rect.getLeft() + j;
						int y = rect.getTop() + borderWidths[0];
						int x1 = rect.getLeft() + j;
						int y1 = rect.getBottom() - borderWidths[2];
						drawLine(canvas, borders[3].getType(), borderColors[3], x, y, x1, y1);
					}
				}
			}
		}
	}

	@Override
	public void setPosition(int x1, int y1) {
		// Each child then moves too. Group children get the same x and y; others get the position
		// inside the bounds past margin and padding, the same offset paint uses.
		super.setPosition(x1, y1);

		BaseItem item = (BaseItem) firstChild;
		while (item != null) {
			if (this.isGroup())
				item.setPosition(x1, y1);
			else
				item.setPosition(this.bounds.getLeft() + x1 + getLeftMargin() + getLeftPadding(),
						this.bounds.getTop() + y1 + getTopMargin() + getTopPadding());
			item = (BaseItem) item.nextSibling;
		}
	}

	@Override
	public boolean isBlock() {
		return true;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	/**
	 * Other items check for type 0 before casting to ContainerBox.
	 */
	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public void onHitTest(InputEvent event) {
	}

	@Override
	public ArrayList getRects()
	{
		if (cachedRects == null)
		{
			cachedRects = new ArrayList();

			ArrayList rectList = new ArrayList();
			Frame rect;
			int i, n;
			if (isGroup())
			{
				BaseItem item = (BaseItem) firstChild;
				while (item != null)
				{
					ArrayList list = item.getRects();
					rectList.addAll(list);
					item = (BaseItem) item.nextSibling;
				}
			}
			else rectList.add(this.bounds);

			n = rectList.size();
			if (n == 1) {
				cachedRects.add(rectList.get(0));
			} else if (n > 1) {
				Frame l = (Frame) rectList.get(0);
				Frame r = (Frame) rectList.get(n - 1);
				if (!l.intersects(r)) {
					// first row: rects overlapping the first one
					int miny = l.getTop();
					int maxy = l.getBottom();
					Frame current;
					for (i = 1; i < n; ++i) {
						current = (Frame) rectList.get(i);
						if (!l.intersects(current)) {
							break;
						} else {
							miny = Math.min(miny, current.getTop());
							maxy = Math.max(maxy, current.getBottom());
						}
					}

					// The first row runs from the first rect's left to the right edge of the last
					// rect that still intersects it.
					Frame firstRowEnd = (Frame) rectList.get(i - 1);
					rect = new Frame(l.getLeft(), miny, firstRowEnd.getRight() - l.getLeft(), maxy - miny);

					cachedRects.add(rect);

					// last row: rects overlapping the last one
					int lastMinY = r.getTop();
					int lastMaxY = r.getBottom();

					int j;
					for (j = n - 2; j >= 0; --j) {
						current = (Frame) rectList.get(j);
						if (!r.intersects(current)) {
							break;
						} else {
							lastMinY = Math.min(lastMinY, current.getTop());
							lastMaxY = Math.max(lastMaxY, current.getBottom());
						}
					}

					Frame lastRowStart = (Frame) rectList.get(j + 1);
					rect = new Frame(lastRowStart.getLeft(), lastMinY, r.getRight() - lastRowStart.getLeft(), lastMaxY - lastMinY);

					// rows in between
					if (lastMinY > maxy && i <= j) {
						current = new Frame(lastRowStart.getLeft(), maxy, firstRowEnd.getRight() - lastRowStart.getLeft(), lastMinY - maxy);
						cachedRects.add(current);
					}

					cachedRects.add(rect);
				} else {
					int miny = l.getTop();
					int maxy = l.getBottom();
					for (i = 1; i < n; ++i) {
						Frame current = (Frame) rectList.get(i);
						miny = Math.min(miny, current.getTop());
						maxy = Math.max(maxy, current.getBottom());
					}
					rect = new Frame(l.getLeft(), miny, r.getRight() - l.getLeft(), maxy - miny);
					cachedRects.add(rect);
				}
			}
		}

		return cachedRects;
	}

	public boolean isGroup() {
		// With getType returning 0 here, this is true exactly when inlineFlow is false.
		return !this.inlineFlow &&
				this.getType() != 12 &&
				this.getType() != 14 &&
				this.getType() != 15;
	}

	@Override
	public boolean hitTest(InputEvent event)
	{
		if (this.isGroup())
		{
			Frame rect = new Frame();
			ArrayList frameList = this.getRects();
			Iterator iterator = frameList.iterator();
			while (iterator.hasNext())
			{
				Frame frame = (Frame) iterator.next();
				rect.setLeft(x + frame.getLeft());
				rect.setTop(y + frame.getTop());
				rect.setWidth(frame.getWidth());
				rect.setHeight(frame.getHeight());

				if (rect.containsPoint(event))
					return true;
			}

			return false;
		}

		return super.hitTest(event);
	}
}
