/*
 * Renders a run of text from a DOM node (a comment, attribute or element holder) as one or more
 * line segments, possibly as a clickable link. loadFromModel reads the text, link flag and a base
 * style, and refresh resolves style properties for element-holder nodes into font, colors, indent
 * and line height. layout then splits the text across line boxes into Placement segments, which
 * hitTest, clipRegion, paint and getRects all read from the last layout. Clicking a link dims it
 * and the link text around it, then refreshes the page or loads the node's target.
 */
package com.tencent.mtt.form.control;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.webview.MttWebView;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.markup.Scope;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.CommentNode;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementNode;
import com.tencent.mtt.dom.element.AttrNode;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.TextStyle;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.form.render.graphics.display.DisplayInfo;
import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class TextNode extends BaseItem{
    /**
     * Loaded once per class; a selectable text equal to any entry gets a SubmitItem registered
     * with that entry's index.
     */
    private static String[] nextPageDescs = StringUtils.getStringArray(R.array.next_page_desc);
	public String text;
	public TextStyle insets;
	public boolean selectable;
	public int contentHeight;
	/**
	 * Filled by layout with Placement objects, each holding a frame that readers offset by this
	 * item's x and y, plus the start index x and length y of its slice of text.
	 */
	public LinkedList segments = new LinkedList();
	public int textColor;
	public int backgroundColor;
	public int strokeColor;
	public boolean colorOverride;
	public boolean inverted;
	public int wrapWidth;
	/**
	 * Set by onClick and markDimmedChildren; paint then uses the visited link color unless a
	 * refresh is pending.
	 */
	boolean dimmed = false;
	public boolean refreshPending;
	public boolean linked;
	/**
	 * Pixels of spacing added before the first segment when it starts an empty line; refresh sets
	 * it from style property 36.
	 */
	public int indent = 0;
	private boolean pendingFocus = false;
	// 行高
	public int lineHeight = -1;

	public boolean isDimmed() {
		return dimmed;
	}
	
	public boolean isRefreshPending() {
		return refreshPending;
	}
	
	public void setRefreshPending(boolean p) {
		refreshPending = p;
	}
	
	public TextNode(BrowserPageController owner) {
		super(owner);
	}
	
	public int getTextSize() {
		// The size preference: -1 or any value outside 0 to 2 keeps the style's own size, while 0
		// to 2 pick fixed sizes, larger on QVGA screens; preference 1 gives 16 there and 14
		// elsewhere.
		int pref = IconCache.count;
				
		if (DisplayInfo.isQvgaScreen()) {
			switch (pref) {
			case -1:
			default:
				return insets.size;
							
			case 0:
				return 14;
				
			case 1:
				return 16;
							
			case 2:
				return 18;					

			}			
		} else {
			switch (pref) {
			case -1:
			default:
				return insets.size;
							
			case 0:
				return 12;
				
			case 1:
				return 14;
							
			case 2:
				return 15;					

			}			
		}
	}
		
	@Override
	public void loadFromModel() {
		
		// Text comes from whichever node kind this is; for any other type the text and link flag
		// keep their previous values.
		switch (node.type) {
		case -2:
			text = ((CommentNode) node).text;
			break;
			
		case 32:		
			text = ((AttrNode) node).text;
			selectable = ((AttrNode) node).matched;
			break;
			
		case 133:		
			text = ((ElementHolder) node).label;
			selectable = ((ElementHolder) node).flag;
			DomElement elem = ((ElementHolder) node).parentElement;
			if (elem != null) {
				inverted = ((ElementNode) elem).inverted;
			}				
			break;
		}

		// One-character texts are never checked; a text equal to several entries registers one
		// SubmitItem per match.
		if (selectable && text != null && text.length() >= 2) {
			for (int i = 0; i < nextPageDescs.length; i++) {
				if (nextPageDescs[i].equals(text)) {
					getOwner().addFormItem(new SubmitItem(node, this, i));
				}
			}			
		}
		
		// The same value paint tests before drawing a background rect, so none is drawn until
		// refresh stores another color.
		strokeColor = 2147483394;

		if (selectable) {
			textColor = 2903698;
			colorOverride = FlingHandler.linkColorOverride;
		} else {
			textColor = Canvas2.makeColor(0, 0, 0);
			colorOverride = false;
		}
		
		boolean nextSibling = false;
		boolean bst = false;
		// Scans earlier siblings to choose bold, underline and link color override; the first
		// sibling is always examined, then the scan stops at an earlier sibling that already has a
		// renderer, without examining it.
		DomElement curr = (DomElement) node.prevSibling;
		while (curr != null) {
			switch (curr.type) {
			case 4:		
			case 28:		
			case 57:		
			case 125:
				bst = true;
				break;
			case 5:
			case 61:
				break;
			case 9:
			case 79:
				nextSibling = true;
				break;
				
			case 13:		
			case 94:
				nextSibling = true;
				break;
				
			case 27:
			case 122:
				break;
			
			case 35:
			case 141:
				colorOverride = true;
				break;
			}
			curr = (DomElement) curr.prevSibling;
			if (curr != null && curr.renderer != null) {
				break;
			}
		}
		
		// The arguments follow the order refresh uses (size, bold, underline), so the sibling scan
		// decides the bold and underline flags of a size-14 style.
		insets = node.owner.scope.getStyle(
				14, bst, nextSibling);
	}
	
	@Override
	public boolean hitTest(InputEvent pos) {
		if (text == null || pos == null) {
			return false;
		}
		
		Frame local = new Frame();
		Iterator iter = segments.iterator();
		Placement currSeg;
		
		// Each segment rect is offset by this item's x and y before the point test; with no
		// segments nothing is hit.
		while (iter.hasNext()) {
			currSeg = (Placement) iter.next();
			local.setLeft(currSeg.rect.getLeft() + x);
			local.setTop(currSeg.rect.getTop() + y);
			local.setWidth(currSeg.rect.getWidth());
			local.setHeight(currSeg.rect.getHeight());
			if (local.containsPoint(pos)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void clipRegion(Region r) {
		// Only selectable text has a content node, so other text adds nothing to the region.
		collectRegions(r, getContentNode());
	}
	
	private void collectRegions(Region r, DomElement parent) {
		if (parent != null) {
			DomElement e = (DomElement) parent.firstChild;
			while (e != null) {
				// Text renderers add their own segments and picture renderers clip themselves; the
				// walk descends only into children with neither renderer.
				if (e.renderer != null && e.renderer.getType() == 2) {
					((TextNode) e.renderer).addSegmentsToRegion(r);
				} else if (e.renderer != null && e.renderer.getType() == 1) {
					((PictureItem2) e.renderer).clipRegion(r);
				} else {
					collectRegions(r, e);
				}
				e = (DomElement) e.nextSibling;
			}
		}
	}

	public void addSegmentsToRegion(Region r) {
		RectF rectF = new RectF();
		Rect rect = new Rect();
		Placement currSeg;
		Iterator iter = segments.iterator();
		while (iter.hasNext()) {
			currSeg = (Placement) iter.next();
			rectF.left = currSeg.rect.getLeft() + x;
			rectF.top = currSeg.rect.getTop() + y;
			rectF.right = rectF.left + currSeg.rect.getWidth();
			rectF.bottom = rectF.top + currSeg.rect.getHeight();
			rectF.round(rect);			
			// The negative inset grows the rect by 2 px on each side: a segment at 10,20 of 100 by
			// 16, with x 5 and y 0, becomes 15,20 to 115,36, then 13,18 to 117,38.
			rect.inset(-2, -2);
			r.op(rect, Region.Op.UNION);

		}		
	}
	
	@Override
	public void measure(TextMeasurer tm) {
		if (tm == null) {
			return;
		}
		
		if (text == null || text.length() == 0) {
			return;
		}
		tm.setTextSize((int)(getTextSize() * density));
		tm.setFontStyle(insets.isBold(), insets.isUnderline());
		// measuredWidth ends as the smaller of text height and text width, and measuredHeight as
		// the text width capped at the view width: height 18, width 300 and view 240 give 18 and
		// 240.
		measuredWidth = tm.getTextHeight();
		measuredHeight = tm.measureWidth(text);
		if (measuredWidth > measuredHeight) {
			measuredWidth = measuredHeight;	
		}
		
		if (measuredHeight > getOwner().getViewWidth()) {
			measuredHeight = getOwner().getViewWidth();
		}

	}	
	
	@Override
	public void layout(TextMeasurer tm, LineBox line) {
		// In special mode only visible text is laid out.
		if (getOwner().isSpecialMode() && !visible) {
			return;
		}
				
		if (tm == null || line == null) {
			return;
		}
		
		if (text == null || text.length() == 0) {
			return;
		}
		
		// Cleared only after the early returns, so those leave the previous segments in place.
		segments.clear();

		int x = 0;
		tm.setTextSize((int)(getTextSize() * density));
		tm.setFontStyle(insets.isBold(), insets.isUnderline());

        contentHeight = 0;

		while (x < text.length()) {
            // The indent applies only to the first segment, and only when the line has no content
            // yet.
            if (x ==  0 && indent > 0) {
                if (line.boxBounds.size.width == 0) {
    		        line.addSpacingAfter(indent);
                }
            }

			Frame frame = new Frame();
			// addText fills frame and returns how many characters from x fit on the line.
			short len = line.addText(tm, text.substring(x), frame);
			
			// Without an explicit line height each segment grows by half, 16 becoming 24; a set
			// line height replaces it only while the size preference is -1, e.g. 20 at density 1.5
			// gives 30.
			if (lineHeight == -1) {
				frame.size.height += frame.size.height / 2;
			} else if (IconCache.count == -1) {
				frame.size.height = (int) (lineHeight * density);
			} else {
				frame.size.height += frame.size.height / 2;
			}
			
			// With no characters placed x would never advance, so the loop stops and this frame is
			// dropped.
			if (len == 0) {
				break;
			}
			
			boolean flush = line.addElement(frame, (short) 9);
            contentHeight += frame.getHeight();
			
			segments.add(new Placement(this, frame, x, len, selectable, flush));
			x += len;
		}
		
		// The bounds are that of the FIRST segment
		if (segments.size() > 0) {
			if(segments.getFirst() != null) {
				this.bounds.setLeft(((Placement)segments.getFirst()).rect.getLeft());
				this.bounds.setTop(((Placement)segments.getFirst()).rect.getTop());
				this.bounds.setWidth(((Placement)segments.getFirst()).rect.getWidth());
				this.bounds.setHeight(((Placement)segments.getFirst()).rect.getHeight());
			}
		}
		// Set even when no segment fit, so paint then walks an empty list.
		laidOut = true;
	}
	
	@Override
	public void paint(Canvas2 canvas, int x, int y, boolean clip) {
		
		if (segments == null || text == null || !laidOut) {
			return;
		}
		
		// Marks this text linked when the focused item is a selectable text node with the same
		// parent element, read from matchedElement in document mode 1 and parentElement in mode 0.
		if(selectable) {
			BaseItem itemTmp = getOwner().getFocusItem();
			if (itemTmp != null && itemTmp.getType() == 2 && ((TextNode)itemTmp).selectable) {
				DomElement curr = itemTmp.node;
				DomElement parent = null;
				DomElement parentSrc = null;
				byte docMode = getOwner().getNodeTree().mode;
				if(docMode == 1) {
					parentSrc = ((AttrNode) curr).matchedElement;
					if (parentSrc != null) {
						parent = ((AttrNode) node).matchedElement;
					}
				} else if(docMode == 0) {
					parentSrc = ((ElementHolder) curr).parentElement;
					if (parentSrc != null) {
						parent = ((ElementHolder) node).parentElement;
					}					
				}
				
				if (parentSrc == parent) {
					linked = true;
				}
			}
		}
		
		Frame local = new Frame();
        Iterator iter = segments.iterator();
        Placement currSeg;
		while (iter.hasNext()) {
			currSeg = (Placement) iter.next();
			local.setFrom(currSeg.rect);
			local.move(x, y);

			// With clipping on, segments outside the viewport are skipped before any font setup.
			if (clip && !getOwner().isInViewport(local)) {
				continue;
			}
			
			canvas.setTextSize((int)(getTextSize() * density));
			canvas.setFontStyle(insets.isBold(), insets.isUnderline());
            if (currSeg.visible) {
            	canvas.setColorOverride(FlingHandler.linkColorOverride);
            } else {
                canvas.setColorOverride(colorOverride);           	
            }

			int x1 = x;
			int y1 = y;
			int xc = currSeg.rect.position.x;
			int yc = currSeg.rect.position.y;
			
			// The background rect is drawn only in theme mode 1 and only once refresh has stored a
			// color other than the load-time value.
			if (ThemeManager.themeMode == 1 && strokeColor != 2147483394) {
				canvas.setColor(strokeColor);
				canvas.drawRect(currSeg.rect, true);
			}
			
			// Centers the text in the taller segment: a 24 px segment with 16 px text gives an
			// offset of 4.
			int yOffset = (currSeg.rect.getHeight() - canvas.getTextHeight()) >> 1;
			
			int cc = textColor;

			// A pending refresh wins, then dimmed, then theme mode 2's link or body color; special
			// mode below overrides all of these.
			if (isRefreshPending()) {
				cc = ThemeManager.linkPrereadColor;
			} else if (isDimmed()) {
				cc = ThemeManager.linkVisitedColor;
			} else if (ThemeManager.themeMode == 2) {
				cc = selectable ? ThemeManager.linkTextColor : ThemeManager.textColor;
			}
			
			canvas.setColor(cc);
			
			if (getOwner().isSpecialMode()) {
				canvas.setColor(ThemeManager.textColor);
			}
			
			int tx, ty, itemIndex, thisLen;

			tx = xc + x1;
			ty = yc + y1 + yOffset;

			// x is the slice start and y its length, so the substring end is their sum.
			itemIndex = currSeg.x;
			thisLen = currSeg.x + currSeg.y;
			canvas.drawText(tx, ty, text.substring(itemIndex, thisLen));
		}
	}
	
	@Override
	public boolean isBlock() {
		return false;
	}


	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public boolean isInteractive() {
		// A frozen owner makes every text interactive, link or not.
		return (selectable && !getOwner().isSpecialMode()) || getOwner().isFrozen();
	}

	/**
	 * Returns -1 when the spec is null, unset or of another type; type 1 scales by density alone
	 * and type 3 also by 1.4, so 20 at density 1.5 gives 30 or 42.
	 */
	private int toPixels(FontSpec fs) {
		int pixels = -1;
		
		if (fs != null) {
			if (fs.isSet()) {
				switch (fs.getType()) {
				case 1:
					pixels = (int) (fs.getNumeric() * density);
					break;
					
				case 3:
					pixels = (int) (fs.getNumeric() * density
							* 14.0F / 10.0);
					break;
				}
			}
		}
		
		return pixels;
	}
	/**
	 * Returns the parent element used for dimming and region collection: matchedElement in mode 1,
	 * parentElement in mode 0, and null in other modes or for non-link text.
	 */
	private DomElement getContentNode() {
		if (this == null || !selectable || node == null) {
			return null;
		}
		
		DomElement focus = node;
		DomElement parent;
		byte docMode = node.owner.mode;
		if(docMode == 1) {
			parent = ((AttrNode) focus).matchedElement;
		} else if(docMode == 0) {
			parent = ((ElementHolder) focus).parentElement;
		} else
			return null;
		return parent;
	}

	private void markDimmedChildren(DomElement node) {
		if (node == null) {
			return;
		}
		
		// The mode comes from the subtree node's host tree and decides which cast and flag mark a
		// link.
		byte docMode = node.getHost().getNodeTree().mode;
		DomElement elem = (DomElement) node.firstChild;
		
		while (elem != null) {
			if (elem.renderer != null && elem.renderer.getType() == 2) {
				if((docMode == 0 && ((ElementHolder)elem).flag) ||(docMode == 1 && ((AttrNode)elem).matched))
					((TextNode) elem.renderer).dimmed = true;
			}
			// Children of types 51 and 1 are not descended into; all others are.
			if ((elem != null && elem.type == 51) || elem.type == 1) {
				elem = (DomElement) elem.nextSibling;
				continue;
			} else {
				markDimmedChildren(elem);
				elem = (DomElement) elem.nextSibling;
			}
		}
	}

	@Override
	public void onClick() {
		if (!isInteractive()) {
			return;
		}
		
		// The clicked text and each link text under its content node are dimmed before navigation.
		dimmed = true;
		markDimmedChildren(getContentNode());
		
		// A pending refresh takes priority over the link target and is cleared once used.
		if (refreshPending) {
			getOwner().getWebView().refreshPage();
			refreshPending = false;
		} else {
			switch (node.type) {
			case 32:
				getOwner().loadNodeContent(node);
				break;
				
			case 133:
				int count = 0;
				DomElement parent = node.getParent();
				while ((count < 3) && (parent != null)) {
					if (parent.type != 51) {
						parent = parent.getParent();
					}
					count++;
				}
				// The inverted flag read in loadFromModel is passed along with the node.
				getOwner().loadNodeUrlWithFlag(node, inverted);
				break;
			}			
		}
	}
		
	@Override
	public void refresh() {
		if (node == null) {
			return;
		}
		
		FontSpec styleSpec = new FontSpec();
		// Only element-holder nodes resolve styles, but every non-null node gets the fixed wrap
		// width and background color at the end.
		boolean docMode = node.type == 133;
		if(docMode) {
			Scope scope = node.owner.scope;
			
			if(insets == null) {
				insets = new TextStyle();
			}
			// Re-fetches the scope style for the current size and flags; the style built below
			// replaces it only if they differ.
			insets = scope.getStyle(insets.size, insets.isBold(), insets.isUnderline());		
			TextStyle newStyle = new TextStyle();
			
			styleSpec = node.resolveStyle(41);
			if (styleSpec != null && styleSpec.isSet()) {
				if (styleSpec.getValue() != 0) {
					FontSpec hack = new FontSpec();
					// Each listed keyword value maps to a fixed type-1 size from 11 to 19; other
					// keywords leave the size unset.
					switch (styleSpec.getValue()) {
					case -2147483596:
						hack.set((byte) 1, 19);
						newStyle.applySpec(hack);
						break;
						
					case -2147483597:
						hack.set((byte) 1, 18);
						newStyle.applySpec(hack);
						break;
						
					case -2147483598:
						hack.set((byte) 1, 17);
						newStyle.applySpec(hack);
						break;
						
					case -2147483603:
						hack.set((byte) 1, 11);
						newStyle.applySpec(hack);
						break;
						
					case -2147483602:
						hack.set((byte) 1, 12);
						newStyle.applySpec(hack);
						break;
						
					case -2147483601:
						hack.set((byte) 1, 13);
						newStyle.applySpec(hack);
						break;
						
					case 2147483494:
						hack.set((byte) 1, 14);
						newStyle.applySpec(hack);
						break;
						
					case -2147483600:
						hack.set((byte) 1, 15);
						newStyle.applySpec(hack);
						break;
						
					case -2147483599:
						hack.set((byte) 1, 16);
						newStyle.applySpec(hack);
						break;
											
					default:
						break;
					}
				} else if (styleSpec.getType() != 0) {
					newStyle.applySpec(styleSpec);
				}
			}
			
			// Bold and underline are resolved only when the current style lacks them; otherwise
			// the new style keeps its default.
			if (!insets.isBold()) {
				styleSpec = node.resolveStyle(43);
				newStyle.setBold((styleSpec.getValue() == -2147483592) || (styleSpec.getValue() == -2147483593));
			}
			
			if (!insets.isUnderline()) {
				styleSpec = node.resolveStyle(42);
				newStyle.setUnderline(styleSpec.getValue() == -2147483595 || styleSpec.getValue() == -2147483594);
			}			
			
			// On a change the new style is also passed to scope.updateStyle.
			if (!insets.equals(newStyle)) {
				insets = newStyle;
				scope.updateStyle(insets);
			}
			
			int textIndent = toPixels(node.resolveStyle(36));
			// -1 means toPixels found no usable value, so the previous indent stays.
			if (textIndent != -1) {
				indent = textIndent;
			}

			styleSpec = node.resolveStyle(3);
			if (styleSpec.getValue() == 2147483394) {
				strokeColor = 2147483394;					
			} else {
				strokeColor = styleSpec.getColorSpec().color;
			}
			
			styleSpec = node.resolveStyle(31);
			// Falls back to the link color for selectable text and opaque black otherwise.
			if (styleSpec.getColorSpec() != null && styleSpec.getValue() != 2147483394 && !(styleSpec.getColorSpec().isDefault)) {				
				textColor = styleSpec.getColorSpec().color;
			} else if (selectable) {
				textColor = 2903698;
			} else {
				textColor = 0xFF000000;
			}
			
			// Once true, from the sibling scan or an earlier refresh, the override is not
			// recomputed.
			if (!colorOverride) {
				styleSpec = node.resolveStyle(35);
				if (styleSpec.getValue() != 2147483395) {
					colorOverride = styleSpec.getValue() == 2147483600;
				} else {
					colorOverride = false;
				}				
			}
			
			node.resolveStyle(43);
			
			styleSpec = node.resolveStyle(60);
			
			// Type 2 divides by 100, type 3 by 10, type 1 is taken raw, and anything else gives
			// 1.5 times the size: numeric 150 of type 2 at size 16 gives 24.
			if (styleSpec.getValue() == -2147483295) {
				lineHeight = insets.size + (insets.size / 2);
			} else {
				switch (styleSpec.getType()) {
				case 2:
					lineHeight = (int) ((styleSpec.getNumeric() * insets.size) / 100.0);					
					break;
					
				case 3:
					lineHeight = (int) ((styleSpec.getNumeric() * insets.size) / 10.0);
					break;
					
				case 1:
					lineHeight = styleSpec.getNumeric();
					break;
					
				default:
					lineHeight = insets.size + (insets.size / 2);
					break;
				}
			}

			// Values below the font size are raised to 1.5 times it: 80 of type 2 at size 16 gives
			// 12, replaced by 24.
			if (lineHeight < insets.size) {
				lineHeight = insets.size + (insets.size / 2);
			}
		}

		wrapWidth = 500461;
		backgroundColor = 16777215;

	}
	public MttWebView getWebView(){
		return node.getHost().getWebView();
	}

	@Override
	public void showContextMenu(InputEvent pos) {
		// Shown only when no window view holds focus; the three items pass ids 1 to 3 to a
		// TouchHelper for this text and touch point.
		if (AppEngine.getInstance().getWindow().getFocus() == null) {
			MttCenterPopMenu menu = MttCenterPopMenu.create(AppEngine2.getInstance().getContext(), MttCenterPopMenu.modeNone);
			TouchHelper helper = new TouchHelper(this, pos);
			
			menu.addItem(R.drawable.center_pop_menu_open_back, R.string.center_pop_menu_open_back, helper, 1);
			menu.addItem(R.drawable.center_pop_menu_copy_link, R.string.center_pop_menu_copy_link, helper, 2);
			menu.addItem(R.drawable.center_pop_menu_select_copy_normal, R.string.center_pop_menu_select_copy, helper, 3);			
			menu.show();
		}		
	}
	
	@Override
	public ArrayList getRects() {
		// The list is new, but it holds the segments' own rect objects.
		ArrayList segs = new ArrayList();
		int length = segments.size();
		for (int i = 0; i < length; i++) {
			segs.add((((Placement) segments.get(i))).rect);
		}
		return segs;
	}

	/** Marks the text as leading to a page that was read ahead. */
	public void setChanged(boolean changed) {
		// onClick tests this flag to refresh the page instead of loading the link, and paint uses
		// the preread color while it is set.
		setRefreshPending(changed);
	}
}
