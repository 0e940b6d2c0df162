package com.tencent.mtt.dom.css;

/**
 * One simple selector of a rule's chain. op says what value is: 0 any element ("*"), 1 an element
 * type (Keys.strictTagId), 2 an id and 4 a class (both CssNames.toId). nextOp is the combinator
 * that joins the part on the left to this one: COMPOUND when both describe the same element,
 * DESCENDANT for an ancestor, FIRST for the leftmost part.
 */
public class SelectorPart
{
  public static final byte OP_ANY = 0;
  public static final byte OP_TYPE = 1;
  public static final byte OP_ID = 2;
  public static final byte OP_CLASS = 4;
  
  public static final byte COMPOUND = 16;
  public static final byte DESCENDANT = 32;
  public static final byte FIRST = 64;
  
  public int value;
  private byte op;
  private byte nextOp;
  
  public SelectorPart(byte op, int value, byte nextOp)
  {
    this.op = op;
    this.value = value;
    this.nextOp = nextOp;
  }
  
  public byte getOp()
  {
    return op;
  }
  
  public byte getNextOp()
  {
    return nextOp;
  }
}
