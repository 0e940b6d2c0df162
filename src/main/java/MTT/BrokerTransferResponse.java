/*
 * Decodes the header of a page proxy answer from JCE tags 0 to 6 and exposes totalLength, so the
 * reader knows how many bytes of parts follow. readFrom fills status, totalLength, picType and
 * trackingMode as ints and transferKey, charset and redirectUrl as strings. writeTo emits them in
 * the same tag order.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Head of a page proxy answer. status 1 means redirect to redirectUrl; any other value means
 * totalLength bytes of parts follow (each a BrokerContentInfo and its raw bytes).
 */
public final class BrokerTransferResponse extends JceStruct
{

    /**
     * Strings start null, so a fresh instance writes only tags 0, 1, 4 and 5.
     */
    public BrokerTransferResponse()
    {
        status = 0;
        totalLength = 0;
        transferKey = null;
        charset = null;
        picType = 0;
        trackingMode = 0;
        redirectUrl = null;
    }

    /**
     * Returns the raw field; nothing here checks it against status or against the bytes actually
     * received.
     */
    public int getTotalLength()
    {
        return totalLength;
    }

    public boolean equals(Object obj)
    {
        BrokerTransferResponse other = (BrokerTransferResponse)obj;
        return JceUtil.equals(status, other.status) && JceUtil.equals(totalLength, other.totalLength) && JceUtil.equals(transferKey, other.transferKey) && JceUtil.equals(charset, other.charset) && JceUtil.equals(picType, other.picType) && JceUtil.equals(trackingMode, other.trackingMode) && JceUtil.equals(redirectUrl, other.redirectUrl);
    }

    /**
     * Null strings are skipped; the int tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        // Tags are written in ascending order, which is the order readFrom expects them back in.
        _os.write(status, 0);
        _os.write(totalLength, 1);
        if(transferKey != null)
            _os.write(transferKey, 2);
        if(charset != null)
            _os.write(charset, 3);
        _os.write(picType, 4);
        _os.write(trackingMode, 5);
        if(redirectUrl != null)
            _os.write(redirectUrl, 6);
    }

    public void readFrom(JceInputStream _is)
    {
        // Each int keeps its current value when its tag is missing, so on a fresh instance status
        // stays 0 and the answer is not treated as a redirect.
        status = _is.read(status, 0, false);
        totalLength = _is.read(totalLength, 1, false);
        transferKey = _is.readString(2, false);
        charset = _is.readString(3, false);
        picType = _is.read(picType, 4, false);
        trackingMode = _is.read(trackingMode, 5, false);
        // A response without a redirect leaves out tag 6, leaving redirectUrl null.
        redirectUrl = _is.readString(6, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(status, "iStatus");
        _ds.display(totalLength, "iTotalLength");
        _ds.display(transferKey, "sTransferKey");
        _ds.display(charset, "sCharset");
        _ds.display(picType, "iPicType");
        _ds.display(trackingMode, "iTrackingMode");
        _ds.display(redirectUrl, "sRedirectUrl");
    }

    public int status;
    public int totalLength;
    public String transferKey;
    public String charset;
    /**
     * picType is the value a later BrokerPicRequest carries back.
     */
    public int picType;
    public int trackingMode;
    public String redirectUrl;
}
