package com.tencent.mtt.ui;

/**
 * One row of an edit-text context menu: the action id (an android.R.id text action, or the
 * caller's own id) and the string resource of its label. Rows start enabled.
 */
public class MenuInfo
{
    private final int id;
    private final int nameResId;
    private boolean enabled = true;

    public MenuInfo(int aId, int aNameResId)
    {
        id = aId;
        nameResId = aNameResId;
    }

    public int getId()
    {
        return id;
    }

    public int getNameResId()
    {
        return nameResId;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enable)
    {
        enabled = enable;
    }
}
