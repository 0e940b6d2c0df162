/*
 * Carries a type name and seven int totals over the JCE wire format as tags 0 to 7: an error
 * count, plus a count and a flow for each of three kinds. writeTo and readFrom use the same tag
 * for each field, and display prints them under their wire labels.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Total statistics for one connection type: error count, and count and flow for resources, wap
 * and web pages.
 */
public final class STTotal extends JceStruct
{

    public STTotal()
    {
        typeName = "";
        errorCount = 0;
        resCount = 0;
        resFlow = 0;
        wapCount = 0;
        wapFlow = 0;
        webCount = 0;
        webFlow = 0;
    }

    public boolean equals(Object obj)
    {
        STTotal other = (STTotal)obj;
        return JceUtil.equals(typeName, other.typeName) && JceUtil.equals(errorCount, other.errorCount) && JceUtil.equals(resCount, other.resCount) && JceUtil.equals(resFlow, other.resFlow) && JceUtil.equals(wapCount, other.wapCount) && JceUtil.equals(wapFlow, other.wapFlow) && JceUtil.equals(webCount, other.webCount) && JceUtil.equals(webFlow, other.webFlow);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(typeName != null)
            _os.write(typeName, 0);
        // The seven ints are written even when zero; only typeName, at tag 0, is skipped when
        // null, so readers must not rely on tag 0 being present.
        _os.write(errorCount, 1);
        _os.write(resCount, 2);
        _os.write(resFlow, 3);
        _os.write(wapCount, 4);
        _os.write(wapFlow, 5);
        _os.write(webCount, 6);
        _os.write(webFlow, 7);
    }

    /**
     * No tag is required, and each int read gets the current field as its fallback. For example, a
     * stream holding only tags 0 and 1 leaves the other six fields at their prior values, which
     * are 0 on a new object.
     */
    public void readFrom(JceInputStream _is)
    {
        typeName = _is.readString(0, false);
        errorCount = _is.read(errorCount, 1, false);
        resCount = _is.read(resCount, 2, false);
        resFlow = _is.read(resFlow, 3, false);
        wapCount = _is.read(wapCount, 4, false);
        wapFlow = _is.read(wapFlow, 5, false);
        webCount = _is.read(webCount, 6, false);
        webFlow = _is.read(webFlow, 7, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(typeName, "sTypeName");
        _ds.display(errorCount, "iErrorCount");
        _ds.display(resCount, "iResCount");
        _ds.display(resFlow, "iResFlow");
        _ds.display(wapCount, "iWapCount");
        _ds.display(wapFlow, "iWapFlow");
        _ds.display(webCount, "iWebCount");
        _ds.display(webFlow, "iWebFlow");
    }

    public String typeName;
    public int errorCount;
    public int resCount;
    public int resFlow;
    public int wapCount;
    public int wapFlow;
    public int webCount;
    public int webFlow;
}
