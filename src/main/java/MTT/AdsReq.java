/*
 * Holds two ints and serializes them in the JCE tagged format, with posId at tag 0 and updateTime
 * at tag 1 in both writeTo and readFrom. Values are set through the setters or the public fields,
 * because no getters exist.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AdsReq extends JceStruct
{

    public AdsReq()
    {
        posId = 0;
        updateTime = 0;
        setPosId(posId);
        setUpdateTime(updateTime);
    }

    public void setPosId(int posId_)
    {
        posId = posId_;
    }

    public void setUpdateTime(int updateTime_)
    {
        updateTime = updateTime_;
    }

    public boolean equals(Object obj)
    {
        AdsReq other = (AdsReq)obj;
        return JceUtil.equals(posId, other.posId) && JceUtil.equals(updateTime, other.updateTime);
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
        // Both ints are written unconditionally, so every encoding carries both tags.
        _os.write(posId, 0);
        _os.write(updateTime, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        // The current field values act as the fallback when a tag is missing from the input.
        setPosId(_is.read(posId, 0, false));
        setUpdateTime(_is.read(updateTime, 1, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(posId, "iPosId");
        _ds.display(updateTime, "iUpdateTime");
    }

    public int posId;
    public int updateTime;
}
