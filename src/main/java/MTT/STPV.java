/*
 * Carries a host name and four int counters over the JCE wire format as tags 0 to 4. writeTo and
 * readFrom walk the fields in the same tag order, and display prints them under their wire labels.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Page statistics for one host: resource, wap and web counts and the flow.
 */
public final class STPV extends JceStruct
{

    public STPV()
    {
        host = "";
        resCount = 0;
        wapCount = 0;
        webCount = 0;
        flow = 0;
    }

    public boolean equals(Object obj)
    {
        STPV other = (STPV)obj;
        return JceUtil.equals(host, other.host) && JceUtil.equals(resCount, other.resCount) && JceUtil.equals(wapCount, other.wapCount) && JceUtil.equals(webCount, other.webCount) && JceUtil.equals(flow, other.flow);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(host != null)
            _os.write(host, 0);
        // The counters are written even when zero, so only the host tag can be missing from the
        // output.
        _os.write(resCount, 1);
        _os.write(wapCount, 2);
        _os.write(webCount, 3);
        _os.write(flow, 4);
    }

    /**
     * Each int read falls back to the field's current value when its tag is absent; the string tag
     * is not required either.
     */
    public void readFrom(JceInputStream _is)
    {
        host = _is.readString(0, false);
        resCount = _is.read(resCount, 1, false);
        wapCount = _is.read(wapCount, 2, false);
        webCount = _is.read(webCount, 3, false);
        flow = _is.read(flow, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(host, "sHost");
        _ds.display(resCount, "iResCount");
        _ds.display(wapCount, "iWapCount");
        _ds.display(webCount, "iWebCount");
        _ds.display(flow, "iFlow");
    }

    public String host;
    public int resCount;
    public int wapCount;
    public int webCount;
    public int flow;
}
