/*
 * Holds one key and its value as two JCE string fields, key at tag 0 and value at tag 1, written
 * and read in that order.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One server configuration entry, a key and its value.
 */
public final class ConfInfo extends JceStruct
{

    public ConfInfo()
    {
        // Both start empty, so a fresh entry still writes both tags.
        key = "";
        value = "";
    }

    public boolean equals(Object obj)
    {
        ConfInfo other = (ConfInfo)obj;
        // Two entries are equal only when both key and value match.
        return JceUtil.equals(key, other.key) && JceUtil.equals(value, other.value);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(key != null)
            _os.write(key, 0);
        if(value != null)
            _os.write(value, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        // A missing tag sets the field to null, replacing the empty default.
        key = _is.readString(0, false);
        value = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(key, "sKey");
        _ds.display(value, "sValue");
    }

    public String key;
    public String value;
}
