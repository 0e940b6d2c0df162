/*
 * Carries the screen width and height as two 16-bit values under tags 0 and 1, and both are always
 * written.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Screen size sent with each push application request.
 */
public final class BrokerDisplayInfo extends JceStruct
{

    public BrokerDisplayInfo()
    {
        width = 0;
        height = 0;
    }

    /**
     * Takes a short, so the caller must narrow the pixel count; sizes up to 32767 fit.
     */
    public void setWidth(short width_)
    {
        width = width_;
    }

    public void setHeight(short height_)
    {
        height = height_;
    }

    public boolean equals(Object obj)
    {
        BrokerDisplayInfo other = (BrokerDisplayInfo)obj;
        return JceUtil.equals(width, other.width) && JceUtil.equals(height, other.height);
    }

    public void writeTo(JceOutputStream _os)
    {
        // For a 720 by 1280 screen this writes 720 at tag 0 and 1280 at tag 1; zero is written
        // too, since primitives have no null to skip.
        _os.write(width, 0);
        _os.write(height, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        width = _is.read(width, 0, false);
        height = _is.read(height, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(width, "wWidth");
        _ds.display(height, "wHeight");
    }

    public short width;
    public short height;
}
