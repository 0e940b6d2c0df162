/*
 * Carries a picture id and its bytes over the JCE wire format as tags 0 and 1; PicRsp holds a list
 * of these.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One home folder picture: the id that links refer to and the image bytes.
 */
public final class PicInfo extends JceStruct
{

    public PicInfo()
    {
        id = "";
        data = null;
    }

    public boolean equals(Object obj)
    {
        PicInfo other = (PicInfo)obj;
        return JceUtil.equals(id, other.id) && JceUtil.equals(data, other.data);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        // These tag numbers must match the ones in readFrom and on the other side of the wire, or
        // the fields land in the wrong slots.
        if(id != null)
            _os.write(id, 0);
        if(data != null)
            _os.write(data, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        id = _is.readString(0, false);
        if(null == defaultData)
        {
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        // The shared one-byte defaultData is only the type sample for the generic read of tag 1;
        // it is created on the first readFrom of any instance.
        data = (byte[])_is.read(defaultData, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(id, "sId");
        _ds.display(data, "vData");
    }

    public String id;
    public byte[] data;
    static byte[] defaultData;
}
