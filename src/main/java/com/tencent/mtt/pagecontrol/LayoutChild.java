package com.tencent.mtt.pagecontrol;

/**
 * A node of a doubly linked tree: the DOM (DomElement) and the render items (BaseItem) both use
 * these links. Children run from firstChild to lastChild through nextSibling/prevSibling.
 */
public abstract class LayoutChild extends TreeNode
{
  public LayoutChild parent;
  public LayoutChild firstChild;
  public LayoutChild lastChild;
  public LayoutChild prevSibling;
  public LayoutChild nextSibling;
  
  /**
   * Adds child as the last child. A child that still has a parent is unlinked from it first.
   */
  public void appendChild(LayoutChild child)
  {
    if (child == null) {
      return;
    }
    if (child.parent != null) {
      child.remove();
    }
    child.parent = this;
    child.nextSibling = null;
    child.prevSibling = lastChild;
    if (lastChild != null) {
      lastChild.nextSibling = child;
    } else {
      firstChild = child;
    }
    lastChild = child;
  }
  
  public LayoutChild getLastChild()
  {
    return lastChild;
  }
  
  /** The same as appendChild. */
  public void addChild(LayoutChild child)
  {
    appendChild(child);
  }
  
  /** The same as appendChild. */
  public void attachChild(LayoutChild child)
  {
    appendChild(child);
  }
  
  /**
   * Adds child as the first child. A child that still has a parent is unlinked from it first.
   */
  public void insertChild(LayoutChild child)
  {
    if (child == null) {
      return;
    }
    if (child.parent != null) {
      child.remove();
    }
    child.parent = this;
    child.prevSibling = null;
    child.nextSibling = firstChild;
    if (firstChild != null) {
      firstChild.prevSibling = child;
    } else {
      lastChild = child;
    }
    firstChild = child;
  }
  
  /**
   * Unlinks this node (with its subtree) from its parent and siblings.
   */
  public void remove()
  {
    if (parent != null) {
      if (parent.firstChild == this) {
        parent.firstChild = nextSibling;
      }
      if (parent.lastChild == this) {
        parent.lastChild = prevSibling;
      }
    }
    if (prevSibling != null) {
      prevSibling.nextSibling = nextSibling;
    }
    if (nextSibling != null) {
      nextSibling.prevSibling = prevSibling;
    }
    parent = null;
    prevSibling = null;
    nextSibling = null;
  }
  
  /**
   * Pre-order successor: the first child, else the next sibling of this node or of the nearest
   * ancestor that has one.
   */
  public LayoutChild nextInDocument()
  {
    if (firstChild != null) {
      return firstChild;
    }
    for (LayoutChild node = this; node != null; node = node.parent) {
      if (node.nextSibling != null) {
        return node.nextSibling;
      }
    }
    return null;
  }
  
  /** The same as nextInDocument. */
  public LayoutChild nextNode()
  {
    return nextInDocument();
  }
  
  @Override
  public TreeNode getNext()
  {
    return nextInDocument();
  }
  
  /**
   * Pre-order predecessor: the deepest last descendant of the previous sibling, else the parent.
   */
  @Override
  public TreeNode getPrevious()
  {
    if (prevSibling == null) {
      return parent;
    }
    LayoutChild node = prevSibling;
    while (node.lastChild != null) {
      node = node.lastChild;
    }
    return node;
  }
}
