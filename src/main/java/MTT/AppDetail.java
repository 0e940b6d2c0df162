/*
 * Holds thirteen fields (two ints, ten strings and a list of strings) and serializes them as JCE
 * tags 0 to 12 in declaration order. readFrom decodes the list through a shared one-element
 * prototype, which tells the stream that the elements are strings. writeTo, readFrom, equals and
 * display all walk the fields in the same order, and a new field must be added to each of them
 * with the next free tag.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppDetail extends JceStruct
{

    public AppDetail()
    {
        appId = 0;
        name = "";
        icon = "";
        score = "";
        usedNum = 0;
        sysver = "";
        type = "";
        updateTime = "";
        size = "";
        author = "";
        // images starts null while every string starts empty, so a new instance writes every tag
        // except 10.
        images = null;
        url = "";
        detail = "";
        setAppId(appId);
        setName(name);
        setIcon(icon);
        setScore(score);
        setUsedNum(usedNum);
        setSysver(sysver);
        setType(type);
        setUpdateTime(updateTime);
        setSize(size);
        setAuthor(author);
        setImages(images);
        setUrl(url);
        setDetail(detail);
    }

    public void setAppId(int appId_)
    {
        appId = appId_;
    }

    public void setName(String name_)
    {
        name = name_;
    }

    public void setIcon(String icon_)
    {
        icon = icon_;
    }

    public void setScore(String score_)
    {
        score = score_;
    }

    public void setUsedNum(int usedNum_)
    {
        usedNum = usedNum_;
    }

    public void setSysver(String sysver_)
    {
        sysver = sysver_;
    }

    public void setType(String type_)
    {
        type = type_;
    }

    public void setUpdateTime(String updateTime_)
    {
        updateTime = updateTime_;
    }

    public void setSize(String size_)
    {
        size = size_;
    }

    public void setAuthor(String author_)
    {
        author = author_;
    }

    public void setImages(ArrayList images_)
    {
        images = images_;
    }

    public void setUrl(String url_)
    {
        url = url_;
    }

    public void setDetail(String detail_)
    {
        detail = detail_;
    }

    public boolean equals(Object obj)
    {
        AppDetail other = (AppDetail)obj;
        // All thirteen fields are compared, the images list through JceUtil.equals, and the first
        // mismatch ends the chain.
        return JceUtil.equals(appId, other.appId) && JceUtil.equals(name, other.name) && JceUtil.equals(icon, other.icon) && JceUtil.equals(score, other.score) && JceUtil.equals(usedNum, other.usedNum) && JceUtil.equals(sysver, other.sysver) && JceUtil.equals(type, other.type) && JceUtil.equals(updateTime, other.updateTime) && JceUtil.equals(size, other.size) && JceUtil.equals(author, other.author) && JceUtil.equals(images, other.images) && JceUtil.equals(url, other.url) && JceUtil.equals(detail, other.detail);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // When super.clone throws, the assert fires only with assertions enabled; otherwise
            // the method returns null.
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
        // appId at tag 0 and usedNum at tag 4 are written unconditionally; every reference field
        // is skipped when null.
        _os.write(appId, 0);
        if(name != null)
            _os.write(name, 1);
        if(icon != null)
            _os.write(icon, 2);
        if(score != null)
            _os.write(score, 3);
        _os.write(usedNum, 4);
        if(sysver != null)
            _os.write(sysver, 5);
        if(type != null)
            _os.write(type, 6);
        if(updateTime != null)
            _os.write(updateTime, 7);
        if(size != null)
            _os.write(size, 8);
        if(author != null)
            _os.write(author, 9);
        // The stream encodes the list's elements itself; a null list leaves tag 10 absent.
        if(images != null)
            _os.write(images, 10);
        if(url != null)
            _os.write(url, 11);
        if(detail != null)
            _os.write(detail, 12);
    }

    public void readFrom(JceInputStream _is)
    {
        // Fields are read in the same ascending tag order, 0 to 12, that writeTo uses; the two int
        // reads fall back to their current values when a tag is missing.
        setAppId(_is.read(appId, 0, false));
        setName(_is.readString(1, false));
        setIcon(_is.readString(2, false));
        setScore(_is.readString(3, false));
        setUsedNum(_is.read(usedNum, 4, false));
        setSysver(_is.readString(5, false));
        setType(_is.readString(6, false));
        setUpdateTime(_is.readString(7, false));
        setSize(_is.readString(8, false));
        setAuthor(_is.readString(9, false));
        if(null == defaultImages)
        {
            // This list is created once and shared across instances; its single empty string only
            // tells the read at tag 10 to decode a list of strings.
            defaultImages = new ArrayList();
            String _tmp = "";
            defaultImages.add(_tmp);
        }
        setImages((ArrayList)_is.read(defaultImages, 10, false));
        setUrl(_is.readString(11, false));
        setDetail(_is.readString(12, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        // The labels passed to display differ from the Java field names, so debug output must be
        // matched by label, not by field.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(appId, "iAppId");
        _ds.display(name, "sName");
        _ds.display(icon, "sIcon");
        _ds.display(score, "sScore");
        _ds.display(usedNum, "iUsedNum");
        _ds.display(sysver, "sSysver");
        _ds.display(type, "sType");
        _ds.display(updateTime, "sUpdateTime");
        _ds.display(size, "sSize");
        _ds.display(author, "sAuthor");
        _ds.display(images, "vImages");
        _ds.display(url, "sURL");
        _ds.display(detail, "sDetail");
    }

    public int appId;
    public String name;
    public String icon;
    public String score;
    /**
     * usedNum is an int at tag 4, and it is the only numeric field besides appId.
     */
    public int usedNum;
    public String sysver;
    public String type;
    public String updateTime;
    public String size;
    public String author;
    public ArrayList images;
    public String url;
    public String detail;
    static ArrayList defaultImages;
}
