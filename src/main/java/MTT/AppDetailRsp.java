/*
 * Wraps a single AppDetail at JCE tag 0, so serializing this object nests the full AppDetail
 * encoding inside it.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppDetailRsp extends JceStruct
{

    public AppDetailRsp()
    {
        // detail starts null, which makes writeTo produce no fields at all until a detail is set.
        detail = null;
        setDetail(detail);
    }

    public void setDetail(AppDetail detail_)
    {
        detail = detail_;
    }

    public boolean equals(Object obj)
    {
        AppDetailRsp other = (AppDetailRsp)obj;
        return JceUtil.equals(detail, other.detail);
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
        if(detail != null)
            _os.write(detail, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        // A shared AppDetail is created on the first read and reused as the type prototype for the
        // struct at tag 0.
        if(null == defaultDetail)
            defaultDetail = new AppDetail();
        setDetail((AppDetail)_is.read(defaultDetail, 0, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(detail, "stAppDetail");
    }

    public AppDetail detail;
    static AppDetail defaultDetail;
}
