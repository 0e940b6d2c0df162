/*
 * Holds four strings and an int groupId and serializes them as JCE tags 0 to 4 in declaration
 * order. Tag 0 holds the string columnName and tag 1 holds the int groupId, and writeTo and
 * readFrom must keep that mapping in step.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppGroupInfo extends JceStruct
{

    public AppGroupInfo()
    {
        // All strings start empty, so a new instance writes all five tags.
        columnName = "";
        groupId = 0;
        icon = "";
        groupName = "";
        subTitle = "";
        setColumnName(columnName);
        setGroupId(groupId);
        setIcon(icon);
        setGroupName(groupName);
        setSubTitle(subTitle);
    }

    public void setColumnName(String columnName_)
    {
        columnName = columnName_;
    }

    public void setGroupId(int groupId_)
    {
        groupId = groupId_;
    }

    public void setIcon(String icon_)
    {
        icon = icon_;
    }

    public void setGroupName(String groupName_)
    {
        groupName = groupName_;
    }

    public void setSubTitle(String subTitle_)
    {
        subTitle = subTitle_;
    }

    public boolean equals(Object obj)
    {
        AppGroupInfo other = (AppGroupInfo)obj;
        // The unchecked cast throws ClassCastException for an argument of another type and
        // NullPointerException for null.
        return JceUtil.equals(columnName, other.columnName) && JceUtil.equals(groupId, other.groupId) && JceUtil.equals(icon, other.icon) && JceUtil.equals(groupName, other.groupName) && JceUtil.equals(subTitle, other.subTitle);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os)
    {
        // Only groupId is written unconditionally; each string is written only when non-null, so a
        // null one leaves its tag absent.
        if(columnName != null)
            _os.write(columnName, 0);
        _os.write(groupId, 1);
        if(icon != null)
            _os.write(icon, 2);
        if(groupName != null)
            _os.write(groupName, 3);
        if(subTitle != null)
            _os.write(subTitle, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        // Strings are read without a fallback value, while groupId falls back to its current value
        // when tag 1 is missing.
        setColumnName(_is.readString(0, false));
        setGroupId(_is.read(groupId, 1, false));
        setIcon(_is.readString(2, false));
        setGroupName(_is.readString(3, false));
        setSubTitle(_is.readString(4, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The labels printed here differ from the field names.
        _ds.display(columnName, "sColumnName");
        _ds.display(groupId, "iGroupId");
        _ds.display(icon, "sIcon");
        _ds.display(groupName, "sGroupName");
        _ds.display(subTitle, "sSubTitle");
    }

    public String columnName;
    public int groupId;
    public String icon;
    public String groupName;
    public String subTitle;
}
