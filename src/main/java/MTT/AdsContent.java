/*
 * Holds two ints, two strings and a byte array, and moves them to and from the JCE tagged binary
 * format through the JceStruct hooks. writeTo and readFrom must use matching tag numbers 0 to 4.
 * display prints the same fields under its own labels for debugging.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AdsContent extends JceStruct
{

    public AdsContent()
    {
        // A new instance starts with zeros, empty strings and a null img, so writeTo omits tag 4
        // until an array is set.
        id = 0;
        type = 0;
        content = "";
        imgName = "";
        img = null;
        setId(id);
        setType(type);
        setContent(content);
        setImgName(imgName);
        setImg(img);
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id_)
    {
        id = id_;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type_)
    {
        type = type_;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content_)
    {
        content = content_;
    }

    public String getImgName()
    {
        return imgName;
    }

    public void setImgName(String imgName_)
    {
        imgName = imgName_;
    }

    public byte[] getImg()
    {
        return img;
    }

    public void setImg(byte img_[])
    {
        img = img_;
    }

    public boolean equals(Object obj)
    {
        // The unchecked cast throws ClassCastException for an argument of another type, and a null
        // argument throws NullPointerException.
        AdsContent other = (AdsContent)obj;
        return JceUtil.equals(id, other.id) && JceUtil.equals(type, other.type) && JceUtil.equals(content, other.content) && JceUtil.equals(imgName, other.imgName) && JceUtil.equals(img, other.img);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os)
    {
        // The two ints are always written; each reference field is skipped when null, which leaves
        // its tag absent.
        _os.write(id, 0);
        _os.write(type, 1);
        if(content != null)
            _os.write(content, 2);
        if(imgName != null)
            _os.write(imgName, 3);
        if(img != null)
            _os.write(img, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        // The false flag makes each tag optional; the int reads get the current value back when
        // the tag is missing.
        setId(_is.read(id, 0, false));
        setType(_is.read(type, 1, false));
        setContent(_is.readString(2, false));
        setImgName(_is.readString(3, false));
        if(null == defaultImg)
        {
            // This array is built once and shared by all instances, and it serves as the type
            // prototype for the byte-array read at tag 4.
            defaultImg = new byte[1];
            defaultImg[0] = 0;
        }
        setImg((byte[])_is.read(defaultImg, 4, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(id, "iId");
        _ds.display(type, "iStype");
        _ds.display(content, "sContent");
        _ds.display(imgName, "sImgName");
        _ds.display(img, "vImg");
    }

    public int id;
    public int type;
    public String content;
    public String imgName;
    public byte img[];
    static byte defaultImg[];
}
