/*
 * Carries three ints, kind, id and count, over the JCE wire format as tags 0 to 2. Only kind and
 * id have setters, so count is set through the public field or by readFrom.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Visit count of one URL id under an ETPV entry.
 */
public final class URLPV extends JceStruct
{

    public URLPV()
    {
        kind = 0;
        id = 0;
        count = 0;
    }

    public void setKind(int kind_)
    {
        kind = kind_;
    }

    public void setId(int id_)
    {
        id = id_;
    }

    public boolean equals(Object obj)
    {
        URLPV other = (URLPV)obj;
        return JceUtil.equals(kind, other.kind) && JceUtil.equals(id, other.id) && JceUtil.equals(count, other.count);
    }

    public void writeTo(JceOutputStream _os)
    {
        // With no reference fields, all three tags are always written, zero values included.
        _os.write(kind, 0);
        _os.write(id, 1);
        _os.write(count, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        // A missing tag keeps the field's current value, which readFrom passes in as the fallback.
        kind = _is.read(kind, 0, false);
        id = _is.read(id, 1, false);
        count = _is.read(count, 2, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(kind, "iKind");
        _ds.display(id, "iId");
        _ds.display(count, "iCount");
    }

    public int kind;
    public int id;
    public int count;
}
