/*
 * Carries a title and image bytes over the JCE wire format as tags 0 and 1. readFrom reads them
 * back with the same tags, and display prints them for debugging.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Thumbnail answer: the page title and the image bytes.
 */
public final class ImgRsp extends JceStruct
{

    public ImgRsp()
    {
        title = "";
        imageData = null;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean equals(Object obj)
    {
        ImgRsp other = (ImgRsp)obj;
        return JceUtil.equals(title, other.title) && JceUtil.equals(imageData, other.imageData);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(title != null)
            _os.write(title, 0);
        if(imageData != null)
            _os.write(imageData, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        title = _is.readString(0, false);
        if(null == defaultImageData)
        {
            defaultImageData = new byte[1];
            defaultImageData[0] = 0;
        }
        // defaultImageData is a one-byte type sample that tells the generic read to decode tag 1
        // as bytes; it is static, so it is made on the first readFrom and reused after that.
        imageData = (byte[])_is.read(defaultImageData, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(title, "sTitle");
        _ds.display(imageData, "vImageData");
    }

    public String title;
    public byte[] imageData;
    static byte[] defaultImageData;
}
