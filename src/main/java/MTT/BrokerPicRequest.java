/*
 * Asks the page proxy for a batch of images as one JCE struct: guid bytes at tag 0, the
 * BrokerRequestInfo head at tag 1, the page url at tag 2, the list of image urls at tag 3 and the
 * picture type at tag 4. The caller sets the fields before writeTo. readFrom decodes the same
 * tags, building the static prototypes for the guid, head and url list on its first call and
 * reusing them after.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Image request to the page proxy: the client guid, the request head, the page URL, the image
 * URLs and the picture type from the page's BrokerTransferResponse.
 */
public final class BrokerPicRequest extends JceStruct
{

    public BrokerPicRequest()
    {
        guid = null;
        requestInfo = null;
        // url starts empty rather than null, so even a fresh request writes tag 2, plus tag 4 for
        // the picture type.
        url = "";
        urls = null;
        picType = 0;
    }

    public void setGuid(byte[] guid_)
    {
        guid = guid_;
    }

    public void setRequestInfo(BrokerRequestInfo requestInfo_)
    {
        requestInfo = requestInfo_;
    }

    public void setUrl(String url_)
    {
        url = url_;
    }

    /**
     * The list is stored by reference, so adding urls to it after this call changes what writeTo
     * sends.
     */
    public void setUrls(ArrayList<String> urls_)
    {
        urls = urls_;
    }

    public void setPicType(int picType_)
    {
        picType = picType_;
    }

    public boolean equals(Object obj)
    {
        BrokerPicRequest other = (BrokerPicRequest)obj;
        return JceUtil.equals(guid, other.guid) && JceUtil.equals(requestInfo, other.requestInfo) && JceUtil.equals(url, other.url) && JceUtil.equals(urls, other.urls) && JceUtil.equals(picType, other.picType);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(guid != null)
            _os.write(guid, 0);
        if(requestInfo != null)
            _os.write(requestInfo, 1);
        if(url != null)
            _os.write(url, 2);
        if(urls != null)
            _os.write(urls, 3);
        _os.write(picType, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        if(null == defaultGuid)
        {
            defaultGuid = new byte[1];
            defaultGuid[0] = 0;
        }
        guid = (byte[])_is.read(defaultGuid, 0, false);
        if(null == defaultRequestInfo)
            defaultRequestInfo = new BrokerRequestInfo();
        requestInfo = (BrokerRequestInfo)_is.read(defaultRequestInfo, 1, false);
        url = _is.readString(2, false);
        if(null == defaultUrls)
        {
            // The single empty string marks the list elements as strings for the decoder.
            defaultUrls = new ArrayList<String>();
            defaultUrls.add("");
        }
        urls = (ArrayList<String>)_is.read(defaultUrls, 3, false);
        // If tag 4 is missing, picType keeps its current value, which is 0 for a fresh instance.
        picType = _is.read(picType, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(guid, "sGUID");
        _ds.display(requestInfo, "stRequestInfo");
        _ds.display(url, "sUrl");
        _ds.display(urls, "vUrls");
        _ds.display(picType, "iPicType");
    }

    public byte[] guid;
    public BrokerRequestInfo requestInfo;
    public String url;
    public ArrayList<String> urls;
    public int picType;
    static byte[] defaultGuid;
    static BrokerRequestInfo defaultRequestInfo;
    static ArrayList<String> defaultUrls;
}
