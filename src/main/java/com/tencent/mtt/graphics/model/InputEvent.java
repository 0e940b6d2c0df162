package com.tencent.mtt.graphics.model;

/**
 * A point on the page: the position of a Frame, or where a touch landed.
 */
public class InputEvent
{
  public int x;
  public int y;
  
  public InputEvent(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
  
  public InputEvent(InputEvent p)
  {
    x = p.x;
    y = p.y;
  }
  
  public void setFrom(InputEvent p)
  {
    x = p.x;
    y = p.y;
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof InputEvent)) {
      return false;
    }
    return (x == ((InputEvent)o).x) && (y == ((InputEvent)o).y);
  }
  
  @Override
  public int hashCode()
  {
    return 31 * x + y;
  }
}
