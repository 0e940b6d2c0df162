package com.tencent.mtt.ui;

import java.util.List;

/**
 * One line of a start-page folder: the links between two line breaks. A selected line holds a
 * push (ad) link instead of ordinary links.
 */
public class LinkLine
{
    private final List items;
    private boolean selected;

    /**
     * Keeps the list itself, not a copy.
     */
    public LinkLine(List links)
    {
        items = links;
    }

    public List getItems()
    {
        return items;
    }

    public boolean getSelected()
    {
        return selected;
    }

    public void setSelected(boolean select)
    {
        selected = select;
    }
}
