package com.tencent.mtt.markup;

import android.text.TextUtils;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.ContainerBox;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementNode;
import com.tencent.mtt.dom.element.HtmlElement;
import com.tencent.mtt.dom.style.PacketFactory;
import com.tencent.mtt.dom.css.RuleTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cursor and shared state for one parse: the DOM insertion point, the renderer insertion point
 * (currentBox), the tag table, and the counters that decide when per-element layout data can be
 * dropped.
 */
public class ParseState
{
  public DomElement current;
  public DomElement prevNode;
  public DomElement nextNode;
  public Scope scope;
  private boolean nameExplicit;
  public DomElement root;
  public DomElement lastNode;
  public DomElement tailNode;
  public BaseItem layout;
  public BaseItem rootBox;
  public BaseItem currentBox;
  private String target;
  private String name;
  public String alias;
  public HashMap variables;
  public ArrayList nodes;
  public RuleTable tagTable;
  public BrowserPageController page;
  public boolean ready;
  public boolean enabled;
  public boolean finishing;
  private boolean finished;
  public boolean waiting;
  public String label;
  public short processedCount;
  public short pendingCount;
  public short nodeIndex;
  private boolean tracking;
  public byte mode;
  public boolean fromCache;
  public boolean cacheable;
  public boolean fallback;
  private String title;
  /** The charset of the page's bytes (PageWriter); null until the response names one. */
  private String encoding;
  /** The WML card shown: the first card of the deck, as attachContext finds it. */
  public DomElement cardNode;
  /** The page's focusable items in document order, built and dropped by BrowserPageController. */
  public ArrayList flatItems;
  /** The rule table linked style sheets are read into: the same table as tagTable. */
  public RuleTable resources;
  /** The href of the page's base element; null when it has none. */
  public String baseHref;
  /** A quick-login element may turn this off; nothing turns it on again. */
  public boolean loginEnabled = true;
  public String loginKey;
  private boolean canonical;
  private String canonicalUrl;

  /**
   * mode starts at -1, so tags are looked up with plainTagId until the mode is changed; cacheable
   * starts true and label and title start as "".
   */
  public ParseState(BrowserPageController page)
  {
    this.cacheable = true;
    this.fromCache = false;
    this.fallback = false;
    this.label = "";
    this.title = "";
    this.page = page;
    this.nodeIndex = 0;
    this.current = null;
    this.currentBox = null;
    this.rootBox = null;
    this.root = null;
    this.nodes = null;
    this.target = null;
    this.layout = null;
    this.ready = false;
    this.name = null;
    this.alias = null;
    this.tagTable = new RuleTable();
    this.resources = this.tagTable;
    this.prevNode = null;
    this.nextNode = null;
    this.lastNode = null;
    this.tailNode = null;
    this.variables = null;
    this.finished = false;
    this.finishing = false;
    this.waiting = false;
    this.enabled = false;
    this.mode = -1;
    this.scope = new Scope();
    this.tracking = false;
  }

  public void setTracking(boolean tracking)
  {
    this.tracking = tracking;
  }

  /**
   * A null or empty title is ignored, so it never clears a title that was already set.
   */
  public void setTitle(String title)
  {
    if (!TextUtils.isEmpty(title))
      this.title = title;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getTarget()
  {
    return this.target;
  }

  /**
   * The field stores "" for null, but onTargetChanged receives the argument as given, which can be
   * null.
   */
  public void setTarget(String target)
  {
    this.target = target == null ? "" : target;
    this.page.getWebView().onTargetChanged(this.page, target);
  }

  /**
   * finished is set only here, so onParseFinished fires at most once per state.
   */
  public void flush()
  {
    if (!this.finished)
    {
      this.finished = true;
      this.page.getWebView().onParseFinished(this.page, this.cacheable, this.fromCache);
    }
  }

  /**
   * Walks the whole tree in document order. Strict mode re-lays out existing renderers; otherwise
   * an ElementNode whose layoutInfo is marked wrapped gets a new ContainerBox linked into the
   * renderer tree.
   */
  public void buildLayout()
  {
    if (this.root != null)
    {
      for (DomElement element = this.root; element != null; element = (DomElement)element.nextInDocument())
      {
        element.applyRules(this.tagTable);
        if (isStrict() && element.renderer != null)
        {
          element.renderer.layout();
        }
        else if (element instanceof ElementNode && ((HtmlElement)element).layoutInfo.wrapped)
        {
          BaseItem box = new ContainerBox(this.page, true);
          if (box != null)
          {
            box.nodeType = element.subtype;
            box.node = element;
            element.renderer = box;
            element.renderer.init();
            element.renderer.layout();
            if (element.firstChild != null && element.lastChild != null)
            {
              // Put the new box in place of the children's renderers and make them its children
              BaseItem first = ((DomElement)element.firstChild).renderer;
              BaseItem last = ((DomElement)element.lastChild).renderer;
              if (first != null && last != null)
              {
                // The box takes the outer links of the children's range: the parent, first's
                // previous and last's next.
                box.parent = first.parent;
                box.prevSibling = first.prevSibling;
                box.nextSibling = last.nextSibling;
                box.firstChild = first;
                box.lastChild = last;
                if (box.parent.firstChild == first)
                  box.parent.firstChild = box;
                if (box.parent.lastChild == last)
                  box.parent.lastChild = box;
                first.parent = box;
                last.parent = box;
                // Unlink the range ends from their old outer siblings so that the range becomes
                // the box's child list.
                if (first.prevSibling != null)
                {
                  first.prevSibling.nextSibling = box;
                  first.prevSibling = null;
                }
                if (last.nextSibling != null)
                {
                  last.nextSibling.prevSibling = box;
                  last.nextSibling = null;
                }
              }
            }
            else
            {
              // No children: insert the box among the siblings' renderers
              BaseItem parentBox = ((DomElement)element.parent).renderer;
              if (parentBox != null)
              {
                BaseItem previousBox;
                if (element.prevSibling != null)
                  previousBox = ((DomElement)element.prevSibling).renderer;
                else
                  previousBox = null;
                BaseItem nextBox;
                if (element.nextSibling != null)
                  nextBox = ((DomElement)element.nextSibling).renderer;
                else
                  nextBox = null;
                box.parent = parentBox;
                // With no sibling renderers both checks compare null to null, so the box becomes
                // the parent's only child.
                if (box.parent.firstChild == nextBox)
                  box.parent.firstChild = box;
                if (box.parent.lastChild == previousBox)
                  box.parent.lastChild = box;
                // Insert after previousBox when there is one; otherwise insert before nextBox.
                if (previousBox != null)
                {
                  box.nextSibling = previousBox.nextSibling;
                  if (box.nextSibling != null)
                    box.nextSibling.prevSibling = box;
                  box.prevSibling = previousBox;
                  previousBox.nextSibling = box;
                }
                else if (nextBox != null)
                {
                  box.nextSibling = nextBox;
                  nextBox.prevSibling = box;
                }
              }
            }
          }
        }
      }
      // A pass counts only when root is set. release runs here once finish has set finishing and
      // every pending pass is done.
      this.processedCount++;
      if (this.finishing && this.pendingCount == this.processedCount)
        release();
    }
  }

  /**
   * Call only after all buildLayout passes: this nulls layoutInfo, which buildLayout reads for
   * every ElementNode.
   */
  public void release()
  {
    for (DomElement element = this.root; element != null; element = (DomElement)element.nextInDocument())
    {
      if (element instanceof HtmlElement && ((HtmlElement)element).layoutInfo != null)
      {
        ((HtmlElement)element).layoutInfo.clear();
        ((HtmlElement)element).layoutInfo = null;
        ((HtmlElement)element).layoutHint = null;
      }
    }
    if ((this.tagTable != null) && (this.tagTable.rules != null))
      this.tagTable.rules.clear();
  }

  /**
   * Falls back to the page's detail URL while no alias is set.
   */
  public String getAlias()
  {
    if (this.alias != null)
      return this.alias;
    return this.page.getDetailUrl();
  }

  public boolean isStrict()
  {
    return this.mode == 0;
  }

  public byte getMode()
  {
    return this.mode;
  }

  public void setRoot(DomElement root)
  {
    this.root = root;
  }

  public DomElement getRoot()
  {
    return this.root;
  }

  /**
   * Linear search in document order. It matches either the element's numeric id or, for an
   * HtmlElement, its idValue (CssNames.toId of the id attribute). It returns null when nothing
   * matches.
   */
  public BaseItem findLayout(int id)
  {
    DomElement element = getRoot();
    BaseItem box;
    while (element != null)
    {
      if (!(element instanceof HtmlElement) || ((HtmlElement)element).id != id
          && ((HtmlElement)element).idValue != id)
      {
        element = (DomElement)element.nextInDocument();
        continue;
      }
      box = element.renderer;
      if (element.type == 51)
      {
        // Prefer the first child that has a renderer, then the element itself, then the nearest ancestor
        for (DomElement child = (DomElement)element.firstChild; child != null; child = (DomElement)child.nextSibling)
        {
          box = child.renderer;
          if (box != null)
            return box;
        }
        if (element.renderer != null)
          return element.renderer;
        HtmlElement ancestor = (HtmlElement)element;
        // This can end at the root with a null renderer, so a type 51 match may still return null.
        while (ancestor.renderer == null)
        {
          if (ancestor.parent != null)
            ancestor = (HtmlElement)ancestor.parent;
          else
            break;
        }
        return ancestor.renderer;
      }
      return box;
    }
    return null;
  }

  public void setRootBox(BaseItem rootBox)
  {
    this.rootBox = rootBox;
  }

  public BaseItem getRootBox()
  {
    return this.rootBox;
  }

  @Override
  public String toString()
  {
    return super.toString();
  }

  /**
   * null is ignored. The first name is marked explicit; a later name that differs ignoring case
   * replaces it and clears the flag. "Title" followed by "title" keeps "Title" and the flag.
   */
  public void setName(String name)
  {
    if (name != null)
    {
      if (this.name != null)
      {
        if (!this.name.equalsIgnoreCase(name))
        {
          this.name = name;
          this.nameExplicit = false;
        }
      }
      else
      {
        this.name = name;
        this.nameExplicit = true;
      }
    }
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * Overwrites unconditionally, even with null.
   */
  public void setNameExplicit(String name)
  {
    this.name = name;
    this.nameExplicit = true;
  }

  public boolean isNameExplicit()
  {
    return this.nameExplicit;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public String getEncoding()
  {
    return this.encoding;
  }

  /** True for an HTML/XHTML page, false for WML and plain text. */
  public boolean isHtml()
  {
    return isStrict();
  }

  /** The same as getRoot. */
  public DomElement getRootNode()
  {
    return getRoot();
  }

  /** The items of the page: its root box. */
  public BaseItem getBody()
  {
    return getRootBox();
  }

  /** The page's title. */
  public String getCaption()
  {
    return getTitle();
  }

  /** Applies the rule table again after a style sheet was added to it. */
  public void refreshStyles()
  {
    buildLayout();
  }

  /** The same as findLayout. */
  public BaseItem findItem(int id)
  {
    return findLayout(id);
  }

  /** The URL relative links resolve against: the base element's href, else the page's URL. */
  public String getBaseUrl()
  {
    if (this.baseHref != null)
      return this.baseHref;
    return this.page != null ? this.page.getPageUrl() : null;
  }

  /** Marks the page as naming a canonical link. */
  public void setCanonical(boolean canonical)
  {
    this.canonical = canonical;
  }

  public void setCanonicalUrl(String url)
  {
    this.canonicalUrl = url;
  }
}
