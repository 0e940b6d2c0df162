/*
 * Carries a key, a type, a name and two use counters over the JCE wire format as tags 0 to 4.
 * writeTo writes them and readFrom reads them back in the same order.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Use of one third-party entry: key, type, name and the use and open counts.
 */
public final class ThirdUse extends JceStruct
{

    public ThirdUse()
    {
        key = "";
        type = 0;
        name = "";
        useCount = 0;
        openCount = 0;
    }

    public boolean equals(Object obj)
    {
        ThirdUse other = (ThirdUse)obj;
        return JceUtil.equals(key, other.key) && JceUtil.equals(type, other.type) && JceUtil.equals(name, other.name) && JceUtil.equals(useCount, other.useCount) && JceUtil.equals(openCount, other.openCount);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        // The strings at tags 0 and 2 are left out when null, while the ints at tags 1, 3 and 4
        // are always written.
        if(key != null)
            _os.write(key, 0);
        _os.write(type, 1);
        if(name != null)
            _os.write(name, 2);
        _os.write(useCount, 3);
        _os.write(openCount, 4);
    }

    /**
     * An absent int tag leaves its field at the current value, because each read takes the field
     * as its fallback; none of the tags is required.
     */
    public void readFrom(JceInputStream _is)
    {
        key = _is.readString(0, false);
        type = _is.read(type, 1, false);
        name = _is.readString(2, false);
        useCount = _is.read(useCount, 3, false);
        openCount = _is.read(openCount, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(key, "sKey");
        _ds.display(type, "iType");
        _ds.display(name, "sName");
        _ds.display(useCount, "iUseCount");
        _ds.display(openCount, "iOpenCount");
    }

    public String key;
    public int type;
    public String name;
    public int useCount;
    public int openCount;
}
