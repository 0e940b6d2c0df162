/*
 * Holds nine fields (an int id, seven strings and a boolean) and serializes them as JCE tags 0 to
 * 8 in declaration order. Only setters are provided, so callers read the public fields directly.
 * writeTo, readFrom and display all list the fields in the same order, and a new field must be
 * added to each of them with the next free tag.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppBasicInfo extends JceStruct
{

    public AppBasicInfo()
    {
        // Every string starts empty rather than null and firstRelease starts true, so a new
        // instance writes all nine tags.
        appId = 0;
        icon = "";
        name = "";
        size = "";
        type = "";
        score = "";
        url = "";
        firstRelease = true;
        updateTime = "";
        setAppId(appId);
        setIcon(icon);
        setName(name);
        setSize(size);
        setType(type);
        setScore(score);
        setUrl(url);
        setFirstRelease(firstRelease);
        setUpdateTime(updateTime);
    }

    public void setAppId(int appId_)
    {
        appId = appId_;
    }

    public void setIcon(String icon_)
    {
        icon = icon_;
    }

    public void setName(String name_)
    {
        name = name_;
    }

    public void setSize(String size_)
    {
        size = size_;
    }

    public void setType(String type_)
    {
        type = type_;
    }

    public void setScore(String score_)
    {
        score = score_;
    }

    public void setUrl(String url_)
    {
        url = url_;
    }

    public void setUpdateTime(String updateTime_)
    {
        updateTime = updateTime_;
    }

    public void setFirstRelease(boolean firstRelease_)
    {
        firstRelease = firstRelease_;
    }

    public boolean equals(Object obj)
    {
        AppBasicInfo other = (AppBasicInfo)obj;
        // All nine fields are compared, so two instances that differ only in firstRelease are
        // unequal.
        return JceUtil.equals(appId, other.appId) && JceUtil.equals(icon, other.icon) && JceUtil.equals(name, other.name) && JceUtil.equals(size, other.size) && JceUtil.equals(type, other.type) && JceUtil.equals(score, other.score) && JceUtil.equals(url, other.url) && JceUtil.equals(firstRelease, other.firstRelease) && JceUtil.equals(updateTime, other.updateTime);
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
        // appId at tag 0 and firstRelease at tag 7 are always written; each of the seven strings
        // is written only when non-null.
        _os.write(appId, 0);
        if(icon != null)
            _os.write(icon, 1);
        if(name != null)
            _os.write(name, 2);
        if(size != null)
            _os.write(size, 3);
        if(type != null)
            _os.write(type, 4);
        if(score != null)
            _os.write(score, 5);
        if(url != null)
            _os.write(url, 6);
        _os.write(firstRelease, 7);
        if(updateTime != null)
            _os.write(updateTime, 8);
    }

    public void readFrom(JceInputStream _is)
    {
        setAppId(_is.read(appId, 0, false));
        // The string reads pass no current value, so what a missing tag yields is decided by
        // readString, not by this object's defaults.
        setIcon(_is.readString(1, false));
        setName(_is.readString(2, false));
        setSize(_is.readString(3, false));
        setType(_is.readString(4, false));
        setScore(_is.readString(5, false));
        setUrl(_is.readString(6, false));
        // firstRelease passes its current value, so when the tag is absent it keeps true from the
        // constructor or whatever was set before.
        setFirstRelease(_is.read(firstRelease, 7, false));
        setUpdateTime(_is.readString(8, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(appId, "iAppId");
        _ds.display(icon, "sIcon");
        _ds.display(name, "sName");
        _ds.display(size, "sSize");
        _ds.display(type, "sType");
        _ds.display(score, "sScore");
        _ds.display(url, "sURL");
        _ds.display(firstRelease, "bIsFirstRelease");
        _ds.display(updateTime, "sUpdateTime");
    }

    public int appId;
    public String icon;
    public String name;
    public String size;
    public String type;
    public String score;
    public String url;
    /**
     * Serialized at tag 7 and shown under the label bIsFirstRelease.
     */
    public boolean firstRelease;
    public String updateTime;
}
