package com.tencent.mtt.ui;

import java.util.List;

/**
 * A start-page folder: a title (the mttmore showvalue), a type ("mttweb", "mttimg",
 * "mttrecommended", "MttPush" ...) that picks its view, whether it starts expanded, and its
 * link lines. A push folder also carries the page of ads it shows.
 */
public class Folder
{
    private String title;
    private String type;
    private boolean expanded;
    private List<LinkLine> linkLines;
    private int linkType;

    /**
     * An untitled folder for the lines found outside any mttmore.
     */
    public Folder()
    {
    }

    public Folder(String aType, boolean expand)
    {
        type = aType;
        expanded = expand;
    }

    public Folder(String aTitle, String aType, boolean expand)
    {
        title = aTitle;
        type = aType;
        expanded = expand;
    }

    public String getTitle()
    {
        return title;
    }

    public void setText(String text)
    {
        title = text;
    }

    public String getType()
    {
        return type;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setExpanded(boolean expand)
    {
        expanded = expand;
    }

    public List<LinkLine> getLinkLines()
    {
        return linkLines;
    }

    public List<LinkLine> getLines()
    {
        return linkLines;
    }

    public void setLinkLines(List lines)
    {
        linkLines = lines;
    }

    /*
     * AppEngine.updateFolder finds the stored folder by name (its title) and path (its type) and
     * hands it the lines.
     */
    public String getName()
    {
        return title;
    }

    public String getPath()
    {
        return type;
    }

    public List<LinkLine> getChildren()
    {
        return linkLines;
    }

    public void setChildren(List lines)
    {
        setLinkLines(lines);
    }

    public int getLinkType()
    {
        return linkType;
    }

    public void setLinkType(int type)
    {
        linkType = type;
    }
}
