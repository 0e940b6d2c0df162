/*
 * One wrapped piece of a MultiLineText line, as a start index and a character length.
 */
package com.tencent.mtt.ui.layout;

class LineSpan
{
  final MultiLineText owner;
  public int start;
  public int length;

  public LineSpan(MultiLineText paramMultiLineText, int paramInt1, int paramInt2)
  {
    this.owner = paramMultiLineText;
    this.start = paramInt1;
    this.length = paramInt2;
  }
}
