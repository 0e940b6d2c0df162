/*
 * Holds three ints and a list of AdsContent records, and serializes them with JCE tags 0 to 3.
 * readFrom decodes the list through a shared prototype list, so each element comes back as an
 * AdsContent carrying its own tagged fields. display prints the list under the label vContent.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AdsRsp extends JceStruct
{

    public AdsRsp()
    {
        adsId = 0;
        updateTime = 0;
        type = 0;
        // contents starts null, so a fresh instance writes no tag 3 until a list is set.
        contents = null;
        setAdsId(adsId);
        setUpdateTime(updateTime);
        setType(type);
        setContents(contents);
    }

    public int getAdsId()
    {
        return adsId;
    }

    public void setAdsId(int adsId_)
    {
        adsId = adsId_;
    }

    public int getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(int updateTime_)
    {
        updateTime = updateTime_;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type_)
    {
        type = type_;
    }

    public ArrayList getContents()
    {
        return contents;
    }

    public void setContents(ArrayList contents_)
    {
        contents = contents_;
    }

    public boolean equals(Object obj)
    {
        // contents is compared by handing both lists to JceUtil.equals, and the unchecked cast
        // throws ClassCastException for an argument that is not an AdsRsp.
        AdsRsp other = (AdsRsp)obj;
        return JceUtil.equals(adsId, other.adsId) && JceUtil.equals(updateTime, other.updateTime) && JceUtil.equals(type, other.type) && JceUtil.equals(contents, other.contents);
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
        _os.write(adsId, 0);
        _os.write(updateTime, 1);
        _os.write(type, 2);
        // The list is written only when non-null, and the stream encodes its elements rather than
        // this class.
        if(contents != null)
            _os.write(contents, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        setAdsId(_is.read(adsId, 0, false));
        setUpdateTime(_is.read(updateTime, 1, false));
        setType(_is.read(type, 2, false));
        if(null == defaultContents)
        {
            // The one-element prototype list is created once and shared; the AdsContent inside it
            // only indicates the element type to decode at tag 3.
            defaultContents = new ArrayList();
            AdsContent _tmp = new AdsContent();
            defaultContents.add(_tmp);
        }
        setContents((ArrayList)_is.read(defaultContents, 3, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(adsId, "iAdsId");
        _ds.display(updateTime, "iUpdateTime");
        _ds.display(type, "iType");
        _ds.display(contents, "vContent");
    }

    public int adsId;
    public int updateTime;
    public int type;
    public ArrayList contents;
    static ArrayList defaultContents;
}
