/*
 * Models parsed markup elements as layout-tree children keyed by a numeric tag code, and carries
 * each one from creation through styling to rendering. create maps a tag code to a concrete
 * subclass, stores the code in type and clears every tree link. applyDeferred applies class, id
 * and inline-style tokens and passes the rest to the subclass through handleTokens. attachContext
 * records chosen elements in the shared ParseState and reads parent and prevSibling, so those
 * links must already be set. applyRules scores selector chains and feeds matching declarations
 * into styles, createRenderer picks a BaseItem, and resolveStyle reads styles back, climbing
 * ancestors for inherited properties and falling back to defaultStyle.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.base.util.SpecificityCounter;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.LayoutChild;
import com.tencent.mtt.dom.css.CssEntry;
import com.tencent.mtt.dom.css.CssNames;
import com.tencent.mtt.dom.css.InlineStyleParser;
import com.tencent.mtt.dom.css.RuleTable;
import com.tencent.mtt.dom.css.SelectorPart;
import com.tencent.mtt.dom.css.SpecificityEntry;
import com.tencent.mtt.dom.css.StyleDeclaration;
import com.tencent.mtt.dom.css.StyleRule;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.form.control.AudioItem;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.EmptyItem;
import com.tencent.mtt.form.control.ButtonItem;
import com.tencent.mtt.form.control.CanvasItem;
import com.tencent.mtt.form.control.CheckBoxItem;
import com.tencent.mtt.form.control.ContainerBox;
import com.tencent.mtt.form.control.FileInputItem;
import com.tencent.mtt.form.control.ImageItem;
import com.tencent.mtt.form.control.InputField;
import com.tencent.mtt.form.control.LoginItem;
import com.tencent.mtt.form.control.ListMarkerItem;
import com.tencent.mtt.form.control.MarqueeItem;
import com.tencent.mtt.form.control.MeterItem;
import com.tencent.mtt.form.control.OptionItem;
import com.tencent.mtt.form.control.OrderedListBox;
import com.tencent.mtt.form.control.PictureItem2;
import com.tencent.mtt.form.control.ProgressItem;
import com.tencent.mtt.form.control.RadioItem;
import com.tencent.mtt.form.control.RuleItem;
import com.tencent.mtt.form.control.SelectItem;
import com.tencent.mtt.form.control.TableLayout;
import com.tencent.mtt.form.control.TextAreaItem;
import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.form.control.UnorderedListBox;
import com.tencent.mtt.form.control.VideoItem;
import com.tencent.mtt.engine.BrowserEngine;
import com.tencent.mtt.engine.download.StringDownloadTask;
import com.tencent.mtt.engine.css.CssCache;

import java.util.List;

public abstract class DomElement extends LayoutChild {
	/**
	 * Tag code stored by create; every switch below dispatches on it. applyDeferred handles
	 * attributes itself only for codes above 50, and resolveStyle returns null for codes below 50.
	 */
	public short type;
	/**
	 * Copied into the renderer's nodeType by createRenderer.
	 */
	public short subtype;
	/**
	 * Set by createRenderer when it builds an item for this element; create resets it to null, and
	 * a type that gets no item leaves it null.
	 */
	public BaseItem renderer;
	/**
	 * Raised by resolveStyle when a lookup of property 41 stops at an element of type 63; nothing
	 * in this class clears it again.
	 */
	public boolean hasPendingWrap = false;
	/**
	 * Parse state that built this element; getHost reads its page, so it must be non-null for that
	 * call.
	 */
	public ParseState owner;

	/** The title of a page shown in this element's box (the login page's, see MttWebView). */
	public String caption;
	public static int STATE_ON = 1;
	public static int STATE_OFF = 0;

	public DomElement(ParseState handler) {
		// create enters the owner's page context through PageContext before any constructor runs.
		owner = handler;
	}

	public DomElement getParent() {
		// Null for an element that has not been linked under a parent.
		return parent != null ? (DomElement) parent : null;
	}

	public BrowserPageController getHost() {
		return owner.page;
	}

	/** The same as getHost. */
	public BrowserPageController getController() {
		return getHost();
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/** The same as setCaption. */
	public void updateCaption(String caption) {
		setCaption(caption);
	}

	/**
	 * Receives the attribute tokens that applyDeferred leaves unhandled; it is called only when at
	 * least one token remains.
	 */
	protected abstract void handleTokens(List tokens);

	/**
	 * Applies queued attribute tokens. For HTML elements with a code above 50, class ('w'), id
	 * ('W') and inline style ('x') tokens are applied here and removed from the list; every other
	 * token goes to handleTokens.
	 */
	public void applyDeferred(List deferred) {
		if (type > 50 && this instanceof HtmlElement) {
			HtmlElement element = (HtmlElement) this;
			Attribute attr = null;
			// Walking from the end means removing the current index never shifts an entry that is
			// still to be visited.
			for (int pos = deferred.size() - 1; pos >= 0; pos--) {
				attr = (Attribute) deferred.get(pos);
				switch (attr.code) {
				case 'w':
					if (attr.value != null) {
						// Names are split on single spaces and converted to ids inside the
						// already-sized classes array, which is never grown: "a b c" against a
						// two-slot array stores only a and b, and c is dropped. A null value or
						// array stores nothing, but the token is still removed.
						String[] cls = attr.value.split(" ");
						if (cls != null && element.classes != null) {
							int length = cls.length;
							if (length > element.classes.length)
								length = element.classes.length;
							for (int i = 0; i < length; i++) {
								element.classes[i] = CssNames.toId(cls[i]);
							}
						}
					}
					deferred.remove(pos);
					break;
				case 'W':
					element.idValue = CssNames.toId(attr.value);
					deferred.remove(pos);
					break;
				case 'x':
					InlineStyleParser parser = new InlineStyleParser(null);
					// The style text is parsed straight into element.styles.
					parser.applyText(element.styles, attr.value);
					deferred.remove(pos);
					break;
				}
			}
		} // if

		// What remains are tokens with any other code, or every token of an element at code 50 or
		// below, still in their original order.
		if (deferred.size() > 0) {
			handleTokens(deferred);
		}
		// The caller's list is always emptied, also after handleTokens, so it can serve again as a
		// fresh queue.
		deferred.clear();
	} // applyDeferred

	/**
	 * Records this element in the parse state or marks it from its relatives, depending on type;
	 * unlisted types do nothing. Several cases keep only the first element of their kind, so later
	 * ones leave the parser field as it is.
	 */
	public void attachContext(ParseState Parser) {
		DomElement parent = (DomElement) this.parent;
		switch (type) {
		case 7: {
			FrameTag frame = (FrameTag) this;
			// Only the first type-7 element becomes both nextNode and cardNode and sets the parser
			// target to its src.
			if (Parser.nextNode == null) {
				Parser.nextNode = this;
				Parser.cardNode = this;
				Parser.setTarget(frame.src);
			}
			break;
		}
		case 14: {
			ImageNode image = (ImageNode) this;
			// image inside a link
			if (parent != null && (parent.type == 1 || parent.type == 3)) {
				image.linked = true;
			}
			break;
		}
		case 18: {
			// The first type-18 element is always kept; a later one replaces it only when its
			// eventType is 62.
			if (Parser.lastNode == null) {
				Parser.lastNode = this;
			} else {
				if (Parser.lastNode != null
						&& ((EventElement) this).eventType == 62) {
					Parser.lastNode = this;
				}
			}
			break;
		}
		case 32: {
			AttrNode attrNode = (AttrNode) this;

			// look at most five levels up for an enclosing link
			DomElement parentElement = parent;
			// level runs from 0 to 4, so the parent and at most four further ancestors are
			// checked, and the nearest of type 1 or 3 is recorded.
			for (int level = 0; parentElement != null && level < 5; level++) {
				if (parentElement.type == 1
						|| parentElement.type == 3) {
					attrNode.matched = true;
					attrNode.matchedElement = parentElement;
					break;
				}
				parentElement = (DomElement) parentElement.parent;
			}

			// Independently of the link search, a direct parent of type 12 makes this node's text
			// the parser target.
			if (parent != null && parent.type == 12) {
				Parser.setTarget(attrNode.text);
			}

			break;
		}
		case 33: {
			// Only the first type-33 element is kept as tailNode.
			if (Parser.tailNode == null) {
				Parser.tailNode = this;
			}
			break;
		}
		case 93:
			Parser.flush();
			break;
		case 96: {
			ImageElement img = (ImageElement) this;
			// The image is marked loaded when its parent or grandparent has type 51; flush runs
			// either way.
			if (parent != null
					&& (parent.type == 51 || (parent.parent != null && ((DomElement) parent.parent).type == 51))) {
				img.loaded = true;
			}
			Parser.flush();
			break;
		}
		case 103: {
			// number consecutive siblings of the same type
			FontSizeTag fontTag = (FontSizeTag) this;
			// Consecutive type-103 siblings are numbered upward, so three in a row get 1, 2 and 3.
			// A previous sibling whose size is zero or negative is first raised to 1, and this one
			// then gets 2.
			if (prevSibling != null
					&& ((DomElement) prevSibling).type == 103 && prevSibling != null) {
				if (((FontSizeTag) prevSibling).fontSize <= 0) {
					((FontSizeTag) prevSibling).fontSize = 1;
				}
				fontTag.fontSize = ((FontSizeTag) prevSibling).fontSize + 1;
			} else {
				fontTag.fontSize = 1;
				if (fontTag.fontSize <= 0)
					fontTag.fontSize = 1;
			}
			break;
		}
		case 104: {
			CssCache cache = BrowserEngine.getInstance().getCssCache();
			CanonicalLinkElement canonicalLink = (CanonicalLinkElement) this;
			String path = canonicalLink.href;
			short type = canonicalLink.kind;
			// Only kind 74 with an href containing "css" in any letter case is handled; the parser
			// is marked waiting and its pending count goes up before the cache is consulted.
			if (path != null && type == 74) {
				if (path.toLowerCase().indexOf("css") != -1) {
					Parser.waiting = true;
					Parser.pendingCount++;
					// A stylesheet not in the cache is fetched through the engine's picture
					// manager with the web view as owner; a cached one gets a task that is built
					// and stopped, not started, here.
					if (!cache.hasCss(path)) {
						StringDownloadTask download = new StringDownloadTask(
								getHost(), path);
						download.setOwner(getHost().getWebView());
						BrowserEngine.getInstance().getPicManager().startDownload(
								download);
					} else {
						StringDownloadTask download = new StringDownloadTask(
								getHost(), path);
						download.setOwner(getHost().getWebView());
						download.stop();
					}
				}
			}
			break;
		}
		case 107: {
			MetaTag metaNode = (MetaTag) this;
			// Only the first meta element whose property equals "refresh", ignoring case, becomes
			// prevNode.
			if ("refresh".equalsIgnoreCase(metaNode.property)
					&& Parser.prevNode == null) {
				Parser.prevNode = this;
			}
			break;
		}
		case 133: {
			ElementHolder holder = (ElementHolder) this;
			// look at most five levels up for an enclosing link
			DomElement parentElement = parent;
			// Same five-level climb as for type 32, but it looks for the nearest ancestor of type
			// 51, which is stored while flag is set.
			for (int level = 0; parentElement != null && level < 5; level++) {
				if (parentElement.type == 51) {
					holder.flag = true;
					holder.parentElement = parentElement;
					break;
				}
				parentElement = (DomElement) parentElement.parent;
			}

			// A direct parent of type 138 makes the holder's label the parser target; flush then
			// runs in every case.
			if (parent != null && parent.type == 138) {
				Parser.setTarget(holder.label);
			}
			Parser.flush();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Tests one selector part against one element and adds its weight to spec only on a match. Op
	 * 0 matches anything and adds nothing. Op 1 compares the type and adds 0x100 for value 51,
	 * otherwise 1. Op 2 compares idValue and adds 0x10000. Op 4 searches classes and adds 0x100
	 * once. Other ops never match, so an id part plus a class part add 0x10100.
	 */
	private static boolean matchOp(byte op, int value, HtmlElement element,
			SpecificityCounter spec) {
		boolean match = false;
		switch (op) {
		case 0:
			match = true;
			break;
		case 1:
			if (value == element.type) {
				if (value == 51)
					spec.setValue(spec.getValue() + 0x100);
				else
					spec.setValue(spec.getValue() + 1);
				match = true;
			}
			break;
		case 2:
			if (element.idValue == value) {
				spec.setValue(spec.getValue() + (0x10000));
				match = true;
			}
			break;
		case 4:
			// An element with no classes array cannot match a class part.
			if (element.classes == null) {
				match = false;
				break;
			}
			for (int cls = 0; cls < element.classes.length; cls++)
				if (element.classes[cls] == value) {
					spec.setValue(spec.getValue() + 0x100);
					match = true;
					break;
				}
			break;
		default:
			break;
		}
		return match;
	}

	/**
	 * Matches a selector chain from its rightmost part leftward. Delimiter 64, the starting value,
	 * zeroes spec and tests the part against the element itself. 16 requires the part to match the
	 * node now in runner too. Any other value climbs from runner's parent to the nearest matching
	 * ancestor, and later parts are tested from that ancestor. A null chain or element, or an
	 * empty part list, gives false.
	 */
	private static boolean matchChain(StyleRule chain, HtmlElement element,
			SpecificityCounter spec) {
		boolean matched;
		if (chain != null && element != null) {
			HtmlElement runner = element;
			matched = false;
			// combinator that joins the current part to the one on its right
			byte delimiter = 64;
			for (int part = chain.parts.size() - 1; part >= 0; part--) {
				byte prefix = ((SelectorPart) chain.parts.get(part)).getOp();
				if (delimiter == 64) {
					spec.setValue(0);
					matched = matchOp(
							prefix,
							((SelectorPart) chain.parts.get(part)).value,
							element, spec);
					runner = element;
				} else if (delimiter == 16) {
					// Once matched is false it stays false through same-node parts, and the
					// short-circuit skips matchOp, so no weight is added.
					matched = matched
							&& matchOp(
									prefix,
									((SelectorPart) chain.parts
											.get(part)).value,
									runner, spec);
				} else if (matched) {
					// search the ancestors for a match
					for (runner = (HtmlElement) runner.parent; runner != null
							&& !matchOp(
									prefix,
									((SelectorPart) chain.parts
											.get(part)).value,
									runner, spec); runner = (HtmlElement) runner.parent) {
					}
					// With no matching ancestor runner ends at null and the chain fails; an op-0
					// part matches the parent at once.
					matched = runner != null;
				}
				// The part just tested supplies the delimiter that is applied to the part on its
				// left.
				delimiter = ((SelectorPart) chain.parts.get(part)).getNextOp();
			}
		} else {
			matched = false;
		}
		return matched;
	}

	/**
	 * Runs every rule in table order against this element and hands each matching rule's
	 * declarations to styles.applyRule, weighted by the selector's specificity plus the table's
	 * specificity; which value wins is decided by applyRule. A null table or a non-HTML element is
	 * ignored.
	 */
	public void applyRules(RuleTable ruleTable) {
		HtmlElement element = null;

		if (ruleTable == null || !(this instanceof HtmlElement))
			return;

		element = (HtmlElement) this;
		final SpecificityCounter counter = new SpecificityCounter();
		counter.setValue(0);

		StyleRule rule;
		for (int r = 0; r < ruleTable.rules.size(); r++) {
			rule = (StyleRule) ruleTable.rules.get(r);
			// matchChain zeroes the counter at each rule's rightmost part, so no weight carries
			// over between rules; an id selector in a table of specificity 3 gives 0x10003.
			if (matchChain(rule, element, counter) == true) {
				counter.setValue(counter.getValue() + ruleTable.specificity);
				for (int ent = 0; ent < rule.entries.size(); ent++) {
					// With no styles object the matched declarations are skipped.
					if (element.styles != null) {
						element.styles.applyRule(
								((StyleDeclaration) rule.entries.get(ent)).name,
								((StyleDeclaration) rule.entries.get(ent)).value,
								counter.getValue());
					}
				}
			}

		}
	}

	/**
	 * Builds the element class for a tag code after entering the owner's page context. Codes 37 to
	 * 40, 42 and every code not listed give null. A built element gets the tag as its type, no
	 * renderer and no tree links, so the caller must link it into the tree itself.
	 */
	public static DomElement create(ParseState owner, short tag) {
		DomElement result;
		PageContext.enter(owner);
		switch (tag) {
		case -2:
			result = new TextElement(owner);
			break;
		case 1:
			result = new AnchorTag(owner);
			break;
		case 2:
			result = new WmlElement(owner);
			break;
		case 3:
			result = new AnchorElement(owner);
			break;
		case 4:
			result = new AccessElement(owner);
			break;
		case 5:
			result = new DoElement(owner);
			break;
		case 6:
			result = new WmlBreakElement(owner);
			break;
		case 7:
			result = new FrameTag(owner);
			break;
		case 8:
			result = new GoElement(owner);
			break;
		case 9:
			result = new PrevElement(owner);
			break;
		case 10:
			result = new ParagraphTag(owner);
			break;
		case 11:
			result = new NoopElement(owner);
			break;
		case 12:
			result = new WmlHeadElement(owner);
			break;
		case 13:
			result = new TemplateElement(owner);
			break;
		case 14:
			result = new ImageNode(owner);
			break;
		case 15:
			result = new WmlInputElement(owner);
			break;
		case 16:
			result = new SelectElement(owner);
			break;
		case 17:
			result = new OptionElement(owner);
			break;
		case 18:
			result = new EventElement(owner);
			break;
		case 20:
			result = new OptionGroupElement(owner);
			break;
		case 21:
			result = new FieldsetElement(owner);
			break;
		case 22:
			result = new PostfieldElement(owner);
			break;
		case 23:
			result = new SetvarElement(owner);
			break;
		case 24:
			result = new RefreshElement(owner);
			break;
		case 25:
			result = new WmlTableElement(owner);
			break;
		case 26:
			result = new RowElement(owner);
			break;
		case 27:
			result = new CellElement(owner);
			break;
		case 28:
			result = new PreElement(owner);
			break;
		case 29:
			result = new BoldElement(owner);
			break;
		case 30:
			result = new ItalicElement(owner);
			break;
		case 31:
			result = new UnderlineElement(owner);
			break;
		case 32:
			result = new AttrNode(owner);
			break;
		case 33:
			result = new TimerElement(owner);
			break;
		case 34:
			result = new BigElement(owner);
			break;
		case 35:
			result = new SmallElement(owner);
			break;
		case 36:
			result = new EmphasisElement(owner);
			break;
		case 37:
			result = null;
			break;
		case 38:
			result = null;
			break;
		case 39:
			result = null;
			break;
		case 40:
			result = null;
			break;
		case 42:
			result = null;
			break;
		case 51:
			result = new ElementNode(owner);
			break;
		case 57:
			result = new AbbrTag(owner);
			break;
		case 58:
			result = new AddressTag(owner);
			break;
		case 61:
			result = new AreaTag(owner);
			break;
		case 63:
			result = new BlockquoteTag(owner);
			break;
		case 64:
			result = new BrTag(owner);
			break;
		case 65:
			result = new ButtonTag(owner);
			break;
		case 67:
			result = new CenterTag(owner);
			break;
		case 72:
			result = new DivItem(owner);
			break;
		case 75:
			result = new DefinitionTag(owner);
			break;
		case 77:
			result = new DtTag(owner);
			break;
		case 78:
			result = new EmTag(owner);
			break;
		case 79:
			result = new FontTag(owner);
			break;
		case 80:
			result = new FormTag(owner);
			break;
		case 81:
			result = new FrameElement(owner);
			break;
		case 82:
			result = new FieldsetTag(owner);
			break;
		case 84:
			result = new HeadTag(owner);
			break;
		case 85:
			result = new H1Tag(owner);
			break;
		case 86:
			result = new H2Tag(owner);
			break;
		case 87:
			result = new H3Tag(owner);
			break;
		case 88:
			result = new H4Tag(owner);
			break;
		case 89:
			result = new H5Tag(owner);
			break;
		case 90:
			result = new H6Tag(owner);
			break;
		case 91:
			result = new HtmlTag(owner);
			break;
		case 92:
			result = new HrTag(owner);
			break;
		case 93:
			result = new ItalicTag(owner);
			break;
		case 94:
			result = new IframeTag(owner);
			break;
		case 96:
			result = new ImageElement(owner);
			break;
		case 97:
			result = new InputTag(owner);
			break;
		case 101:
			result = new LabelTag(owner);
			break;
		case 102:
			result = new LegendTag(owner);
			break;
		case 103:
			result = new FontSizeTag(owner);
			break;
		case 104:
			result = new CanonicalLinkElement(owner);
			break;
		case 107:
			result = new MetaTag(owner);
			break;
		case 108:
			result = new NoscriptTag(owner);
			break;
		case 109:
			result = new ObjectTag(owner);
			break;
		case 110:
			result = new OlTag(owner);
			break;
		case 111:
			result = new ParagraphElement(owner);
			break;
		case 112:
			result = new ParamTag(owner);
			break;
		case 113:
			result = new OptionTag(owner);
			break;
		case 114:
			result = new PreTag(owner);
			break;
		case 115:
			result = new QuoteTag(owner);
			break;
		case 120:
			result = new ScriptTag(owner);
			break;
		case 121:
			result = new TableElement(owner);
			break;
		case 122:
			result = new SmallTag(owner);
			break;
		case 123:
			result = new SpanTag(owner);
			break;
		case 125:
			result = new StrikeTag(owner);
			break;
		case 126:
			result = new StrongTag(owner);
			break;
		case 129:
			result = new FramesetTag(owner);
			break;
		case 132:
			result = new SelectMenuTag(owner);
			break;
		case 133:
			result = new ElementHolder(owner);
			break;
		case 134:
			result = new OptionItemTag(owner);
			break;
		case 136:
			result = new DataListTag(owner);
			break;
		case 138:
			result = new TitleTag(owner);
			break;
		case 139:
			result = new TextAreaTag(owner);
			break;
		case 141:
			result = new TbodyTag(owner);
			break;
		case 142:
			result = new TdTag(owner);
			break;
		case 146:
			result = new UlTag(owner);
			break;
		case 148:
			result = new MarqueeTag(owner);
			break;
		case 154:
			result = new EmbedTag(owner);
			break;
		case 156:
			result = new VideoTag(owner);
			break;
		case 157:
			result = new SourceTag(owner);
			break;
		case 158:
			result = new AudioTag(owner);
			break;
		case 159:
			result = new SectionTag(owner);
			break;
		case 160:
			result = new CanvasTag(owner);
			break;
		case 161:
			result = new ProgressTag(owner);
			break;
		case 162:
			result = new MeterTag(owner);
			break;
		case 163:
			result = new ArticleTag(owner);
			break;
		case 164:
			result = new MttLoginElement(owner);
			break;
		default:
			result = null;
		}

		if (result == null)
			result = null;
		else {
			result.type = tag;
			result.renderer = null;
			result.parent = null;
			result.firstChild = null;
			result.lastChild = null;
			result.prevSibling = null;
			result.nextSibling = null;
		}
		return result;
	}

	/**
	 * Chooses the layout item for this element's type, sometimes refined by a subclass field or
	 * the parent's type, and returns null where the element draws nothing itself. A built item is
	 * linked back to this element, stored in renderer and initialized; a null result leaves
	 * renderer as it was.
	 */
	public BaseItem createRenderer(ParseState owner) {
		BrowserPageController page = owner.page;
		BaseItem renderer;
		switch (type) {
		case -2:
			renderer = new TextNode(page);
			break;
		case 6:
			renderer = new EmptyItem(page);
			break;
		case 7:
		case 10:
		case 21:
		case 36:
			renderer = new ContainerBox(page, false);
			break;
		case 14:
			renderer = new PictureItem2(page);
			break;
		case 15:
			// Type 15 gets no item when its inputType is 67 and an input field otherwise.
			switch (((WmlInputElement) this).inputType) {
			case 67:
				renderer = null;
				break;
			default:
				renderer = new InputField(page);
				break;
			}
			break;
		case 25:
			renderer = new TableLayout(page);
			break;
		case 32:
			// Text under a type-20 parent draws nothing here.
			if (this.getParent() != null && this.getParent().type == 20) {
				renderer = null;
				break;
			}
			renderer = new TextNode(page);
			break;
		case 37:
			renderer = null;
			break;
		case 38:
			renderer = null;
			break;
		case 39:
			renderer = null;
			break;
		case 40:
			renderer = null;
			break;
		case 43:
			renderer = new ImageItem(page);
			break;
		case 51:
			// Type 51 is skipped only when both its styles are disabled and it has no rootNode;
			// this reads styles, so styles must be non-null for this type.
			if (!((HtmlElement) this).styles.enabled
					&& ((ElementNode) this).rootNode == null) {
				renderer = null;
				break;
			}
			renderer = new ContainerBox(page, true);
			break;
		case 63:
		case 67:
		case 72:
		case 75:
		case 77:
		case 78:
		case 82:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 111:
		case 114:
		case 142:
			// Among these block codes, type 114 directly inside a type-132 parent gets an empty
			// item instead of a container.
			if (this.type == 114 && this.getParent() != null
					&& this.getParent().type == 132) {
				renderer = new EmptyItem(page);
				break;
			}
			renderer = new ContainerBox(page, false);
			break;
		case 64:
			renderer = new EmptyItem(page);
			break;
		case 65:
			// A type-65 button draws only when its index is zero or more.
			if (((ButtonTag) this).index > -1) {
				renderer = new ButtonItem(page);
				break;
			}
			renderer = null;
			break;
		case 92:
			renderer = new RuleItem(page);
			break;
		case 93:
			renderer = new ContainerBox(page, false);
			break;
		case 96:
			renderer = new PictureItem2(page);
			break;
		case 97:
			// Type 97 picks its item from inputType: 64, 71 and 72 give buttons, 69 and 73 input
			// fields, 68 a picture, and unlisted input types draw nothing.
			switch (((InputTag) this).inputType) {
			case 64:
				renderer = new ButtonItem(page);
				break;
			case 65:
				renderer = new CheckBoxItem(page);
				break;
			case 66:
				renderer = new FileInputItem(page);
				break;
			case 68:
				renderer = new PictureItem2(page);
				break;
			case 69:
			case 73:
				renderer = new InputField(page);
				break;
			case 70:
				renderer = new RadioItem(page);
				break;
			case 71:
				renderer = new ButtonItem(page);
				break;
			case 72:
				renderer = new ButtonItem(page);
				break;
			default:
				renderer = null;
				break;
			}
			break;
		case 101:
			renderer = new ContainerBox(page, true);
			break;
		case 103:
			// container with a leading marker item
			renderer = new ContainerBox(page, false);
			// The marker child is in place before initialize runs; the node set here is replaced
			// by this element in the shared tail below.
			renderer.node = new DefinitionTag(page.getParseState());
			renderer.addChild((LayoutChild) new ListMarkerItem(page));
			break;
		case 110:
			renderer = new OrderedListBox(page);
			break;
		case 121:
			renderer = new TableLayout(page);
			break;
		case 123:
			renderer = new ContainerBox(page, true);
			break;
		case 129:
			renderer = new ContainerBox(page, false);
			break;
		case 132:
			renderer = new SelectItem(page);
			break;
		case 133: {
			DomElement parentElement = this.getParent();
			if (parentElement != null) {
				short parentType = parentElement.type;
				// Type 133 draws no text of its own under parents of type 113, 134, 138 or 65;
				// with no parent or any other parent it becomes a text node.
				if (parentType == 113 || parentType == 134
						|| parentType == 138) {
					renderer = null;
					break;
				}
				if (parentType == 65) {
					renderer = null;
					break;
				}
			}
			renderer = new TextNode(page);
			break;
		}
		case 134:
			renderer = new OptionItem(page);
			break;
		case 136:
			renderer = new SelectItem(page);
			break;
		case 139:
			renderer = new TextAreaItem(page);
			break;
		case 146:
			renderer = new UnorderedListBox(page);
			break;
		case 148:
			renderer = new MarqueeItem(page);
			break;
		case 154:
			renderer = new ImageItem(page);
			break;
		case 156:
			renderer = new VideoItem(page);
			break;
		case 157:
			renderer = null;
			break;
		case 158:
			renderer = new AudioItem(page);
			break;
		case 159:
			renderer = new ContainerBox(page, false);
			break;
		case 160:
			renderer = new CanvasItem(page);
			break;
		case 161:
			renderer = new ProgressItem(page);
			break;
		case 162:
			renderer = new MeterItem(page);
			break;
		case 163:
			renderer = new ContainerBox(page, false);
			break;
		case 164:
			renderer = new LoginItem(page, false);
			break;
		default:
			renderer = null;
			break;
		}

		// nodeType and node are already set when initialize runs, and renderer is replaced only
		// when an item was built.
		if (renderer != null) {
			renderer.nodeType = subtype;
			renderer.node = this;
			this.renderer = renderer;
			this.renderer.initialize();
		}
		return renderer;
	}

	/**
	 * Gives the effective value of one style property. Codes below 50 get null, not a default.
	 * From this element upward, an entry is taken only if its specificity beats the best so far,
	 * which starts at 0; a valid one ends the search, while an invalid one is kept as a candidate
	 * and raises the bar. A null styles object on the way returns the default at once.
	 */
	public CssEntry resolveStyle(int property) {
		HtmlElement element = null;
		CssEntry entry = null;
		CssEntry service = null;

		if (this.type < 50)
		{
			entry = null;
			return entry;
		}

		element = (HtmlElement) this;

		int max = 0;
		while (element != null) {
			int specificity = -1;
			if (element.styles == null) {
				return defaultStyle(property);
			}

			SpecificityEntry peer = element.styles.lookupStyle(property);
			if (peer != null) {
				service = peer.spec;
				specificity = peer.specificity;
			}
			else {
				service = null;
				specificity = -1;
			}

			// Because the bar only rises, a nearer invalid entry hides ancestors: an invalid child
			// entry of weight 5 blocks a parent's valid weight-3 value, and the default is
			// returned. Entries of specificity 0 are never chosen.
			if (specificity > max) {
				if (service.isValid()) {
					entry = service;
					break;
				}
				max = specificity;
				entry = service;
			}

			// An element of type 63 ends the climb for every property, including inherited ones.
			if (element.type == 63) {
				break;
			}

			// decide whether the property is inherited from the parent
			switch (property) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 45:
			case 46:
			case 47:
			case 48:
			case 50:
			case 51:
			case 52:
			case 53:
			case 58:
			case 59:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
				// These properties are read from the starting element only.
				element = null;
				break;
			case 31:
			case 32:
			case 33:
			case 35:
			case 36:
			case 37:
			case 38:
			case 40:
			case 41:
			case 42:
			case 43:
			case 55:
			case 56:
			case 57:
			case 60:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
				// These properties are inherited: the search goes on at the parent and ends above
				// the root, where parent is null.
				element = (HtmlElement) element.parent;
				break;
			case 34:
				// Property 34 is inherited, except that it never climbs out of a type-132 element.
				element = element.type == 132 ? null
						: (HtmlElement) element.parent;
				break;
			default:
				// Unlisted properties are not inherited.
				element = null;
				break;
			}
		}
		// element is still non-null only when the loop broke, at a type-63 element or on a valid
		// entry; a property-41 lookup that stopped at type 63 sets the wrap flag.
		if (element != null && element.type == 63
				&& property == 41) {
			hasPendingWrap = true;
		}

		// A missing entry and an invalid candidate both fall back to the type-independent default.
		if (entry == null || !entry.isValid())
			entry = defaultStyle(property);

		return entry;
	}

	/**
	 * This function returns the expected vanilla value for this property
	 * independent of dom tree
	 */
	public static CssEntry defaultStyle(int property) {
		CssEntry result = null;
		// Each call builds a new entry with its flags cleared, so changing one result never
		// affects another; properties with no case of their own keep flags 0.
		result = new CssEntry();
		result.setFlags(0);
		switch (property) {
		case 1:
			result.setFlags(0);
			break;
		case 2:
			result.setFlags(2147483392);
			break;
		case 3:
			result.setFlags(2147483394);
			break;
		case 4:
			result.setFlags(2147483395);
			break;
		case 5:
			result.setFlags(0);
			break;
		case 6:
			// Some properties get a metrics pair instead of a flag word.
			result.setMetrics((byte) 1, 0);
			break;
		case 7:
			result.setMetrics((byte) 1, 0);
			break;
		case 8:
			result.setFlags(2147483396);
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			result.setFlags(0);
			break;
		case 19:
		case 20:
		case 21:
		case 22:
			result.setFlags(2147483394);
			break;
		case 23:
		case 24:
		case 25:
		case 26:
			result.setFlags(2147483395);
			break;
		case 27:
		case 28:
		case 29:
		case 30:
			result.setMetrics((byte) 1, 2);
			break;
		case 31:
			// Property 31 gets a boolean flag instead of a flag word.
			result.setFlag(true);
			break;
		case 32:
			result.setFlags(2147483593);
			break;
		case 33:
			result.setFlags(2147483595);
			break;
		case 34:
			result.setFlags(2147483596);
			break;
		case 35:
			result.setFlags(2147483395);
			break;
		case 36:
			result.setMetrics((byte) 1, 0);
			break;
		case 37:
			result.setFlags(2147483395);
			break;
		case 38:
			result.setFlags(2147483595);
			break;
		case 39:
			result.setFlags(0);
			break;
		case 40:
			// Property 40 gets a null font family.
			result.setFamily(null);
			break;
		case 41:
			result.setFlags(2147483494);
			break;
		case 42:
			result.setFlags(2147483595);
			break;
		case 43:
			result.setFlags(2147483595);
			break;
		case 44:
			result.setFlags(0);
			break;
		case 45:
		case 46:
		case 47:
		case 48:
			result.setMetrics((byte) 1, 0);
			break;
		case 49:
			result.setFlags(0);
			break;
		case 50:
		case 51:
		case 52:
		case 53:
			result.setMetrics((byte) 1, 0);
			break;
		case 54:
			result.setFlags(-2147483401);
			break;
		case 55:
			result.setFlags(2147483395);
			break;
		case 56:
			result.setFlags(-2147483402);
			break;
		case 57:
			result.setFlags(0);
			break;
		case 58:
			result.setFlags(-2147483503);
			break;
		case 59:
			result.setFlags(-2147483503);
			break;
		case 60:
			result.setFlags(2147483595);
			break;
		case 69:
			result.setFlags(-2147483302);
			break;
		case 70:
			result.setFlags(0);
			break;
		case 71:
		case 72:
			result.setMetrics((byte) 1, 0);
			break;
		case 73:
			result.setFlags(-2147483301);
			break;
		case 74:
			result.setFlags(-2147483298);
			break;
		case 75:
			result.setFlags(-2147483297);
			break;
		case 76:
			result.setFlags(2147483395);
			break;
		default:
			result.setFlags(0);
			break;
		}
		return result;
	}

	@Override
	public String toString() {
		// Debug text carrying only the type code, such as "Element Type = 96" for an element
		// created with code 96.
		return "Element Type = " + type;
	}

}
