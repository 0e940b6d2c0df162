/*
 * Carries six request fields over the JCE wire format as tags 0 to 5, in declaration order.
 * Callers fill the fields with the setters, writeTo serializes them, and readFrom decodes the same
 * tags back.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Thumbnail request for a speed-dial URL: user id, size, URL, mode and flag.
 */
public final class ImgReq extends JceStruct
{

    public ImgReq()
    {
        userId = 0;
        width = 0;
        height = 0;
        url = "";
        mode = 0;
        flag = 0;
    }

    public void setUserId(int userId_)
    {
        userId = userId_;
    }

    public void setWidth(int width_)
    {
        width = width_;
    }

    public void setHeight(int height_)
    {
        height = height_;
    }

    public void setUrl(String url_)
    {
        url = url_;
    }

    public void setMode(int mode_)
    {
        mode = mode_;
    }

    public void setFlag(int flag_)
    {
        flag = flag_;
    }

    public boolean equals(Object obj)
    {
        ImgReq other = (ImgReq)obj;
        return JceUtil.equals(userId, other.userId) && JceUtil.equals(width, other.width) && JceUtil.equals(height, other.height) && JceUtil.equals(url, other.url) && JceUtil.equals(mode, other.mode) && JceUtil.equals(flag, other.flag);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        // The int fields are written even when zero, so a reader always finds tags 0, 1, 2, 4 and
        // 5; only url, at tag 3, may be missing.
        _os.write(userId, 0);
        _os.write(width, 1);
        _os.write(height, 2);
        if(url != null)
            _os.write(url, 3);
        _os.write(mode, 4);
        _os.write(flag, 5);
    }

    /**
     * Each int read gets the current field as its fallback, so a tag absent from the stream leaves
     * that field unchanged (for example 0 on a new object); the false argument means no tag is
     * required.
     */
    public void readFrom(JceInputStream _is)
    {
        userId = _is.read(userId, 0, false);
        width = _is.read(width, 1, false);
        height = _is.read(height, 2, false);
        url = _is.readString(3, false);
        mode = _is.read(mode, 4, false);
        flag = _is.read(flag, 5, false);
    }

    /**
     * The labels follow the wire names, such as iUserId and sUrl, rather than the field names.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "iUserId");
        _ds.display(width, "iWidth");
        _ds.display(height, "iHeight");
        _ds.display(url, "sUrl");
        _ds.display(mode, "iMode");
        _ds.display(flag, "iFlag");
    }

    public int userId;
    public int width;
    public int height;
    public String url;
    public int mode;
    public int flag;
}
