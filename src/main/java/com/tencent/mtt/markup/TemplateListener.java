package com.tencent.mtt.markup;

import java.util.List;

/**
 * What PageWriter reports while it reads a page: the document start, each start tag with its
 * attributes (dom.element.Attribute), each end tag, text, comment text (directives), the end,
 * and commit when the items should be laid out again.
 */
public interface TemplateListener
{
  void startDocument(ParseState state);
  
  void openTag(ParseState state, String tagName, List attributes);
  
  void closeTag(ParseState state, String tagName);
  
  void addText(ParseState state, String text);
  
  void handleDirective(ParseState state, String text);
  
  void finish(ParseState state);
  
  void commit(ParseState state);
}
