package com.tencent.mtt.pagecontrol;

/**
 * A node that can be walked in document order. LayoutChild (and so every DomElement and BaseItem)
 * is a TreeNode.
 */
public abstract class TreeNode
{
  /** The next node in document order, or null after the last one. */
  public abstract TreeNode getNext();
  
  /** The previous node in document order, or null before the first one. */
  public abstract TreeNode getPrevious();
}
