package com.tencent.mtt.dom.element;

/**
 * One attribute of a start tag: its code (Keys.attributeId of the name) and its decoded value.
 * The code is read under two names, id and code; both hold the same number.
 */
public class Attribute
{
  public short id;
  public short code;
  public String value;
  
  public Attribute(short id, String value)
  {
    this.id = id;
    this.code = id;
    this.value = value;
  }
  
  @Override
  public String toString()
  {
    return code + "=" + value;
  }
}
