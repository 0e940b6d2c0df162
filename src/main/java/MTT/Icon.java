/*
 * Carries a name and a byte array over the JCE wire format as tags 0 and 1. writeTo and readFrom
 * must keep the same tag for each field, and display prints the fields under the wire labels sName
 * and vData.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One search engine icon: its name and the image bytes.
 */
public final class Icon extends JceStruct
{

    public Icon()
    {
        name = "";
        data = null;
    }

    public String getName()
    {
        return name;
    }

    public byte[] getData()
    {
        return data;
    }

    public boolean equals(Object obj)
    {
        Icon other = (Icon)obj;
        return JceUtil.equals(name, other.name) && JceUtil.equals(data, other.data);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(name != null)
            _os.write(name, 0);
        if(data != null)
            _os.write(data, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        name = _is.readString(0, false);
        if(null == defaultData)
        {
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        // The one-byte defaultData is only the type sample the generic read needs to decode tag 1;
        // it is static, so one array is built once and shared by all instances.
        data = (byte[])_is.read(defaultData, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(name, "sName");
        _ds.display(data, "vData");
    }

    public String name;
    public byte[] data;
    static byte[] defaultData;
}
