/*
 * Holds the per-request head as four JCE fields: sequence at tag 0, url at tag 1, transferKey at
 * tag 2 and charset at tag 3. Callers fill it through the setters and embed it in a larger
 * request, whose writeTo writes this struct as a nested field; readFrom reads the same tags back.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request head carried by the page proxy requests (BrokerPageRequest, BrokerPicRequest,
 * BrokerJSRequest): the request sequence, the URL, and the transferKey and charset that the last
 * BrokerTransferResponse handed out.
 */
public final class BrokerRequestInfo extends JceStruct
{

    public BrokerRequestInfo()
    {
        // sequence and url start at zero and empty, so a fresh head writes tags 0 and 1;
        // transferKey and charset start null and are left out until set.
        sequence = 0;
        url = "";
        transferKey = null;
        charset = null;
    }

    public void setSequence(int sequence_)
    {
        sequence = sequence_;
    }

    public void setUrl(String url_)
    {
        url = url_;
    }

    /**
     * A null key is left out of the output, so the receiver sees tag 2 as absent rather than
     * empty.
     */
    public void setTransferKey(String transferKey_)
    {
        transferKey = transferKey_;
    }

    public void setCharset(String charset_)
    {
        charset = charset_;
    }

    public boolean equals(Object obj)
    {
        BrokerRequestInfo other = (BrokerRequestInfo)obj;
        return JceUtil.equals(sequence, other.sequence) && JceUtil.equals(url, other.url) && JceUtil.equals(transferKey, other.transferKey) && JceUtil.equals(charset, other.charset);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(sequence, 0);
        if(url != null)
            _os.write(url, 1);
        if(transferKey != null)
            _os.write(transferKey, 2);
        if(charset != null)
            _os.write(charset, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        sequence = _is.read(sequence, 0, false);
        // Absent strings come back null, not empty, even though the constructor starts url as
        // empty.
        url = _is.readString(1, false);
        transferKey = _is.readString(2, false);
        charset = _is.readString(3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sequence, "iSequence");
        _ds.display(url, "sUrl");
        _ds.display(transferKey, "sTransferKey");
        _ds.display(charset, "sCharset");
    }

    public int sequence;
    public String url;
    public String transferKey;
    public String charset;
}
