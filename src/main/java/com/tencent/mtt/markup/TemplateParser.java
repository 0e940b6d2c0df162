/*
 * Turns parse events into a DOM tree and a tree of renderer boxes, both kept in the shared
 * ParseState. startDocument clears the state and opens a "root" tag, which becomes state.root
 * because state.current is null. openTag, addText and closeTag then move state.current down and up
 * the element tree while layoutNode and closeNode push and pop container boxes on
 * state.currentBox. finish sets current to null, which makes later text, close and directive
 * events do nothing, and frees layout data. The mode in ParseState chooses the tag-id table and
 * the strict-only rules: 0 is strict, 1 substitutes variables, -1 is plain.
 */
package com.tencent.mtt.markup;

import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.pagecontrol.Escaper;
import com.tencent.mtt.pagecontrol.Keys;
import com.tencent.mtt.pagecontrol.LayoutChild;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.form.control.FoldableItem;
import com.tencent.mtt.form.control.LoginItem;
import com.tencent.mtt.dom.element.AttrNode;
import com.tencent.mtt.dom.element.Attribute;
import com.tencent.mtt.dom.element.CommentNode;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.OptionElement;
import com.tencent.mtt.dom.css.InlineStyleParser;

import java.util.ArrayList;
import java.util.List;

public class TemplateParser
  implements TemplateListener
{
  /**
   * If the current element is type 126, the directive is also passed to addText. Directives
   * starting with ALIPAYMSP become tags: ENABLE-BEGIN opens alipaymspenable, ENABLE-END closes it,
   * any other text containing ENABLE does nothing, and text without ENABLE opens alipaymsp. TENPAY
   * directives go to handleTenpay, and its result is not used.
   */
  @Override
  public void handleDirective(ParseState state, String text)
  {
    if (state != null && text != null)
    {
      if (state.current != null && state.current.type == 126)
        addText(state, text);
      if (state.current != null && text.trim().startsWith("ALIPAYMSP"))
      {
        List attributes = parseAttributes(text);
        if (text.trim().contains("ENABLE"))
        {
          if (text.trim().contains("ENABLE-BEGIN"))
            openTag(state, "alipaymspenable", attributes);
          else if (text.trim().contains("ENABLE-END"))
            closeTag(state, "alipaymspenable");
        }
        else
        {
          openTag(state, "alipaymsp", attributes);
        }
      }
      else if (state.current != null && text.trim().startsWith("TENPAY"))
      {
        handleTenpay(text);
      }
    }
  }

  /**
   * Returns true only when the first '[' comes before the first ']'. For example, in "TENPAY[a=1]"
   * start is 6 and end is 10, so the result is true.
   */
  private boolean handleTenpay(String text)
  {
    int start = text.indexOf('[');
    int end = text.indexOf(']');
    boolean handled;
    if (start != -1 && end != -1 && start < end)
    {
      String query = text.substring(start + 1, end);
      if (text.indexOf("tenpay://") == -1)
      {
        String url = "tenpay://pay?" + query.trim();
      }
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  // Reads "key=value&..." from the first [...] and the product from the last [...]
  private List parseAttributes(String text)
  {
    // Example: "ALIPAYMSP[a=1&b=\"x\"][p]" gives product "p", then a=1 and b=x. With one bracket
    // pair, the product is the same text as the query. The product attribute is always added
    // first, even when no brackets are found.
    List attributes = new ArrayList();
    if (text != null)
    {
      int start = text.indexOf('[');
      int end = text.indexOf(']');
      String query;
      if (start != -1 && end != -1)
        query = text.substring(start + 1, end);
      else
        query = null;
      int lastStart = text.lastIndexOf('[');
      int lastEnd = text.lastIndexOf(']');
      String product;
      if (lastStart != -1 && lastEnd != -1)
        product = text.substring(lastStart + 1, lastEnd);
      else
        product = null;
      attributes.add(new Attribute(Keys.attributeId("product"), Escaper.convert(product, true)));
      if (!StringUtils.isEmpty(query))
      {
        String[] pairs = query.split("&");
        for (int index = 0; index < pairs.length; index++)
        {
          String[] parts = pairs[index].split("=");
          String key;
          String value;
          // A pair must split into exactly two parts. "a=b=c" gives three parts and "a=" gives one
          // part (split drops trailing empties), so both are skipped.
          if (parts != null && parts.length == 2)
          {
            key = parts[0];
            value = parts[1];
            if (value.startsWith("\"") && value.endsWith("\""))
              value = value.substring(1, value.length() - 1);
          }
          else
          {
            value = null;
            key = null;
          }
          if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value))
            attributes.add(new Attribute(Keys.attributeId(key.trim()), Escaper.convert(value.trim(), true)));
        }
      }
    }
    return attributes;
  }

  @Override
  public void closeTag(ParseState state, String tagName)
  {
    if (state != null && tagName != null && state.current != null)
    {
      if (state.isStrict())
      {
        // While the current element is type 84 or 120, only the matching end tag is acted on and
        // every other end tag is ignored.
        short tag = Keys.strictTagId(tagName.toLowerCase());
        if (state.current == null
            || (state.current.type != 84 || tag == 84) && (state.current.type != 120 || tag == 120))
        {
          // Closing a 121 element from inside 113 elements works only if every element up to the
          // 121 ancestor is type 113; otherwise the method returns. The 113 elements are handled
          // innermost first: each is copied and the copy nested under the previous one, starting
          // at the 121 element's first child, and each original is removed. This leaves current on
          // the 121 element.
          if (state.current != null && state.current.type == 113 && tag == 121
              && ((DomElement)state.current.parent).type != tag)
          {
            // Closing a 121 element from inside 113 elements: replace them with copies under the 121 element
            DomElement table;
            for (table = state.current; table != null && table.type != 121; table = (DomElement)table.parent)
            {
              if (table.type != 113)
                return;
            }
            if (table == null)
              return;
            DomElement target = (DomElement)table.firstChild;
            while (state.current != null && state.current.type != 121)
            {
              DomElement closed = state.current;
              DomElement copy;
              if (state.current instanceof OptionElement)
                copy = ((OptionElement)state.current).copy();
              else
                copy = null;
              if (target != null)
              {
                target.insertChild(copy);
                target = copy;
              }
              state.current = (DomElement)state.current.parent;
              closed.remove();
            }
            // The last copy's last child has its child links cleared.
            if (target.lastChild != null)
            {
              target.lastChild.firstChild = null;
              target.lastChild.lastChild = null;
            }
          }
          // If current is not the closed tag but its parent is, current is closed first, so an
          // unclosed child one level down is closed with it. Deeper mismatches change nothing.
          if (state.current != null && state.current.parent != null && state.current.type != tag
              && ((DomElement)state.current.parent).type == tag)
          {
            closeNode(state, state.current);
            state.current = (DomElement)state.current.parent;
          }
          if (state.current == null || state.current.type == tag)
          {
            closeNode(state, state.current);
            state.current = (DomElement)state.current.parent;
          }
        }
      }
      else
      {
        // In the non-strict modes only an exact match with the current element closes it.
        short tag = Keys.tagId(tagName.toLowerCase());
        if (state.current.type == tag)
        {
          closeNode(state, state.current);
          state.current = (DomElement)state.current.parent;
        }
      }
    }
  }

  @Override
  public void startDocument(ParseState state)
  {
    // Resetting nodeIndex restarts the subtype numbering, which buildLayout later copies to
    // box.nodeType.
    state.nodeIndex = 0;
    state.current = null;
    openTag(state, "root", new ArrayList());
  }

  @Override
  public void openTag(ParseState state, String tagName, List attributes)
  {
    if (state != null && tagName != null && attributes != null)
    {
      byte mode = state.getMode();
      // Example: mode 1 uses Keys.tagId and mode -1 uses Keys.plainTagId; any other mode gives tag
      // 0.
      short tag = mode == 0 ? Keys.strictTagId(tagName.toLowerCase())
          : mode == 1 ? Keys.tagId(tagName.toLowerCase())
          : mode == -1 ? Keys.plainTagId(tagName.toLowerCase()) : (short)0;
      if (mode == 0)
      {
        // In strict mode, an open element of type 96, 97, 64 or 92 is closed implicitly when
        // another tag opens. addText does the same.
        if (state.current != null && (state.current.type == 96 || state.current.type == 97
            || state.current.type == 64 || state.current.type == 92))
        {
          closeNode(state, state.current);
          state.current = (DomElement)state.current.parent;
        }
        // No elements are created inside type 84 or 120.
        if (state.current != null && (state.current.type == 84 || state.current.type == 120))
          return;
      }
      DomElement element = DomElement.create(state, tag);
      if (element != null)
      {
        element.subtype = state.nodeIndex++;
        if (state.current == null)
        {
          state.setRoot(element);
        }
        else if (element.type != 139 && element.type != 34)
        {
          state.current.appendChild(element);
        }
        else
        {
          // Types 139 and 34 go under the nearest 129 or 29 ancestor when there is one
          DomElement holder;
          // Walks up from current to the nearest 129 or 29 ancestor and stops at null if there is
          // none.
          for (holder = state.current; holder != null && holder.type != 129 && holder.type != 29; holder = (DomElement)holder.parent)
          {
          }
          if (holder != null)
            holder.appendChild(element);
          else
            state.current.appendChild(element);
        }
        state.current = element;
        if (attributes.size() > 0)
        {
          // In mode 1 with variables set, attribute values are substituted before applyDeferred
          // sees them, except on types 26 and 22.
          if (state.mode == 1 && state.variables != null && element.type != 26 && element.type != 22)
          {
            for (Attribute attribute : (List<Attribute>)attributes)
              attribute.value = resolveVariables(state, attribute.value);
          }
          element.applyDeferred(attributes);
        }
        // Only the root element skips attachContext. In strict mode, rules are applied before
        // attachNode runs.
        if (!state.root.equals(element))
          element.attachContext(state);
        if (mode == 0)
          element.applyRules(state.tagTable);
        attachNode(state, element);
      }
    }
  }

  /**
   * Exactly the six types that closeNode lays out are skipped here, so every element gets a
   * renderer once: when it opens, or for these six, when it closes.
   */
  private void attachNode(ParseState state, DomElement element)
  {
    if (element.type != 110 && element.type != 157 && element.type != 25 && element.type != 121
        && element.type != 134 && element.type != 65)
      layoutNode(state, element);
  }

  private void closeNode(ParseState state, DomElement element)
  {
    if (state != null && element != null)
    {
      // These types are laid out only when they are closed
      if (element.type == 110 || element.type == 157 || element.type == 25 || element.type == 121
          || element.type == 134 || element.type == 65)
        layoutNode(state, element);
      // 146 is also the ul type, whose renderer is an UnorderedListBox, not a FoldableItem.
      if (element.type == 146 && element.renderer instanceof FoldableItem)
      {
        // The FoldableItem's content is set to a copy of the item itself.
        FoldableItem foldableItem = (FoldableItem)element.renderer;
        foldableItem.setContent((LayoutChild)foldableItem.copy());
      }
      // the quick-login type: 164 here, where 163 is the article type
      if (element.type == 164)
        ((LoginItem)element.renderer).openLogin();
      // Undoes layoutNode's push of a container box. A box without a parent, such as the root box,
      // stays current.
      if (state.currentBox != null && element.renderer == state.currentBox && state.currentBox.parent != null)
        state.currentBox = (BaseItem)state.currentBox.parent;
    }
  }

  /**
   * The new box is added to the current container, or becomes the root box if there is none. A
   * container then becomes currentBox, so later boxes nest in it until closeNode pops it.
   */
  private void layoutNode(ParseState state, DomElement element)
  {
    if (element != null && state != null)
    {
      BaseItem box = element.createRenderer(state);
      if (box != null)
      {
        if (state.currentBox != null)
          state.currentBox.addChild((LayoutChild)box);
        else
          state.setRootBox(box);
        if (box.isContainer())
          state.currentBox = box;
        if (state.mode == 0)
          box.layout();
        BaseItem.clearLaidOutFlags(box);
      }
    }
  }

  /**
   * If layout is waiting, release is deferred until buildLayout's processedCount reaches
   * pendingCount. buildLayout checks finishing for this reason.
   */
  @Override
  public void finish(ParseState state)
  {
    state.current = null;
    state.finishing = true;
    if (!state.waiting)
      state.release();
    else if (state.pendingCount == state.processedCount)
      state.release();
  }

  /**
   * Text events never make an element current.
   */
  @Override
  public void addText(ParseState state, String text)
  {
    if (state != null && text != null && state.current != null && text.length() != 0)
    {
      byte mode = state.getMode();
      if (mode == 0)
      {
        if (state.current.type == 96 || state.current.type == 97 || state.current.type == 64
            || state.current.type == 92)
        {
          closeNode(state, state.current);
          state.current = (DomElement)state.current.parent;
        }
        if (state.current != null && (state.current.type == 84 || state.current.type == 120))
          return;
        // Strict text inside a type 126 element is read as style rules into tagTable and creates
        // no node. In the other modes, text inside a 126 element is dropped (see the check below).
        if (state.current.type == 126)
        {
          new InlineStyleParser(null).apply(state.tagTable, text);
          return;
        }
      }
      if (mode == 0 || state.current.type != 126)
      {
        DomElement element;
        // The text node type depends on the mode: 133 stores the text as an ElementHolder label,
        // 32 as AttrNode text, and -2 as CommentNode text.
        if (mode == 0)
          element = DomElement.create(state, (short)133);
        else if (mode == 1)
          element = DomElement.create(state, (short)32);
        else if (mode == -1)
          element = DomElement.create(state, (short)-2);
        else
          element = null;
        if (element != null)
        {
          element.subtype = state.nodeIndex++;
          String value;
          if (state.mode == 1 && state.variables != null && element.type != 26 && element.type != 22)
            value = resolveVariables(state, text);
          else
            value = text;
          if (mode == 0)
            ((ElementHolder)element).label = value;
          else if (mode == 1)
            ((AttrNode)element).text = value;
          else if (mode == -1)
            ((CommentNode)element).text = value;
          state.current.appendChild(element);
          element.attachContext(state);
          if (mode == 0)
            element.applyRules(state.tagTable);
          attachNode(state, element);
        }
      }
    }
  }

  @Override
  public void commit(ParseState state)
  {
    // Asks the web view to lay out the page again.
    state.page.getWebView().relayout();
  }

  private boolean isTagChar(char character)
  {
    // Accepts letters, digits, '_', '$' and parentheses, so "$name" and "$(name)" each read as one
    // token.
    return ((character >= '0') && (character <= '9')) || ((character >= 'a') && (character <= 'z'))
        || ((character >= 'A') && (character <= 'Z')) || (character == '_') || (character == '$')
        || (character == '(') || (character == ')');
  }

  // Replaces $name and $(name) with values from the state's variables
  private String resolveVariables(ParseState state, String text)
  {
    String result;
    // The result is null when variables or text is null, and text with no '$' is returned
    // unchanged.
    if (state.variables == null)
    {
      result = null;
    }
    else if (text == null)
    {
      result = null;
    }
    else
    {
      try
      {
        if (text.indexOf("$") == -1)
        {
          result = text;
        }
        else
        {
          StringBuilder output = new StringBuilder();
          StringBuilder token = new StringBuilder();
          int length = text.length();
          int copying = 1;
          for (int index = 0; index < length; index++)
          {
            // Copying stops at a '$' and resumes only after the reference ends. Because '$' is
            // itself a tag character, "$a$b" is read as one token and looked up as "a$b".
            if (copying != 0 && text.charAt(index) == '$')
              copying = 0;
            if (copying != 0)
            {
              output.append(text.charAt(index));
            }
            else
            {
              if (isTagChar(text.charAt(index)))
                token.append(text.charAt(index));
              // The first non-name character ends the reference. Example: with name mapped to
              // "Bob", "hi $name!" becomes "hi Bob!". The token "$name" is resolved when '!' is
              // reached, and then the '!' is appended.
              if (!isTagChar(text.charAt(index)))
              {
                int tokenLength = token.length();
                if (tokenLength > 0)
                {
                  String tokenText = token.toString();
                  if (tokenText.charAt(0) == '$')
                  {
                    // For "$(name)" the token length is 7 and the second character is '(', so
                    // substring(2, 6) gives "name". A name that is not found is kept as written.
                    String variableName = tokenLength >= 3 && tokenText.charAt(1) == '('
                        ? tokenText.substring(2, tokenLength - 1) : tokenText.substring(1);
                    String variableValue = (String)state.variables.get(variableName);
                    if (variableValue == null)
                      output.append(token.toString());
                    else
                      output.append(variableValue);
                  }
                  else
                  {
                    output.append(token.toString());
                  }
                  output.append(text.charAt(index));
                  token.delete(0, tokenLength);
                }
                copying = 1;
              }
              // A reference at the very end of the text has no closing character, so it is
              // resolved here.
              if (index == length - 1)
              {
                int tokenLength = token.length();
                if (tokenLength > 0)
                {
                  String tokenText = token.toString();
                  if (tokenText.charAt(0) == '$')
                  {
                    String variableName = tokenLength >= 3 && tokenText.charAt(1) == '('
                        ? tokenText.substring(2, tokenLength - 1) : tokenText.substring(1);
                    String variableValue = (String)state.variables.get(variableName);
                    if (variableValue == null)
                      output.append(token.toString());
                    else
                      output.append(variableValue);
                  }
                  else
                  {
                    output.append(token.toString());
                  }
                }
              }
            }
          }
          result = output.toString();
        }
      }
      catch (Exception exception)
      {
        // On any exception the text is returned unchanged.
        exception.printStackTrace();
        result = text;
      }
    }
    return result;
  }
}
