package com.tencent.mtt.engine.graphics;

/**
 * One side of a box border. The type is the border style keyword; 0 and 2147483395 draw no line.
 */
public class Border
{
  private int type;
  
  public Border(int type)
  {
    this.type = type;
  }
  
  public int getType()
  {
    return type;
  }
}
