/*
 * Pairs an int type with a byte payload for JCE transfer, with the type under tag 0 and the
 * payload under tag 1; the two-argument constructor fills both at once.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One typed value of a BrokerJSRequest; the value is sent as bytes (UTF-8 text).
 */
public final class BrokerJSPDInfo extends JceStruct
{

    public BrokerJSPDInfo()
    {
        type = 0;
        value = null;
    }

    /**
     * Stores the array reference as given, so later changes to that array show up in what is
     * written.
     */
    public BrokerJSPDInfo(int type_, byte[] value_)
    {
        type = type_;
        value = value_;
    }

    public boolean equals(Object obj)
    {
        BrokerJSPDInfo other = (BrokerJSPDInfo)obj;
        return JceUtil.equals(type, other.type) && JceUtil.equals(value, other.value);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(type, 0);
        if(value != null)
            _os.write(value, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        type = _is.read(type, 0, false);
        // The one-byte prototype only tells the stream to decode tag 1 as a byte array; it is
        // built once and kept in a static field.
        if(null == defaultValue)
        {
            defaultValue = new byte[1];
            defaultValue[0] = 0;
        }
        value = (byte[])_is.read(defaultValue, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(type, "iType");
        _ds.display(value, "vValue");
    }

    public int type;
    public byte[] value;
    static byte[] defaultValue;
}
