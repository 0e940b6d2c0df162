package com.tencent.mtt.ui;

/**
 * A titled URL: a speed-dial slot, a hot word or one cell of a start-page folder line. The
 * start page also gives a type (see StartPageParse.resolveLinkType), a depth (1 for links of a
 * web folder, which may be opened and added elsewhere), colours (-1 when none was given) and the
 * src of its picture.
 */
public class Link
{
    private String title;
    private String url;
    private int type;
    private int depth;
    private String iconUrl;
    private int textColor = -1;
    private int backgroundColor = -1;

    public Link()
    {
    }

    public Link(String aTitle, String aUrl)
    {
        title = aTitle;
        url = aUrl;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String aTitle)
    {
        title = aTitle;
    }

    /**
     * The start page writes the anchor text here; it is the title.
     */
    public String getText()
    {
        return title;
    }

    public void setText(String text)
    {
        title = text;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String aUrl)
    {
        url = aUrl;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int aType)
    {
        type = aType;
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int aDepth)
    {
        depth = aDepth;
    }

    public void setIconUrl(String src)
    {
        iconUrl = src;
    }

    /**
     * The src given with the link; it is the id of its picture in the server's PicRsp.
     */
    public String getExtra()
    {
        return iconUrl;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }
}
