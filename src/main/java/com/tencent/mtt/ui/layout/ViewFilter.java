/*
 * A predicate that decides whether a UI component is accepted.
 */
package com.tencent.mtt.ui.layout;

public abstract interface ViewFilter
{
  public abstract boolean accept(UiComponent paramUiComponent);
}
