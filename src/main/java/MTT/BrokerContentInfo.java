package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Head of one part of a page proxy answer; length raw bytes of the part follow it. contentType 0
 * or 1 is the page body, 5 a sub-resource for url. headers holds CRLF-separated "Name: value"
 * lines.
 */
public final class BrokerContentInfo extends JceStruct
{

    /**
     * Strings start null, so a fresh instance writes only tags 1 and 2.
     */
    public BrokerContentInfo()
    {
        url = null;
        contentType = 0;
        length = 0;
        headers = null;
    }

    public int getContentType()
    {
        return contentType;
    }

    public boolean equals(Object obj)
    {
        BrokerContentInfo other = (BrokerContentInfo)obj;
        return JceUtil.equals(url, other.url) && JceUtil.equals(contentType, other.contentType) && JceUtil.equals(length, other.length) && JceUtil.equals(headers, other.headers);
    }

    /**
     * Null strings are skipped; the int tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(url != null)
            _os.write(url, 0);
        _os.write(contentType, 1);
        _os.write(length, 2);
        if(headers != null)
            _os.write(headers, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        url = _is.readString(0, false);
        contentType = _is.read(contentType, 1, false);
        length = _is.read(length, 2, false);
        headers = _is.readString(3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(url, "sUrl");
        _ds.display(contentType, "iContentType");
        _ds.display(length, "iLength");
        _ds.display(headers, "sHeaders");
    }

    public String url;
    public int contentType;
    public int length;
    public String headers;
}
