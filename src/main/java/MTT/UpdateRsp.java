package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Answer to the update check: type 0 no update, 1 and 2 an update is offered, 3 is shown only
 * when asked for; url is the package, mark and text describe it.
 */
public final class UpdateRsp extends JceStruct
{

    public UpdateRsp()
    {
        type = 0;
        url = "";
        mark = "";
        text = "";
    }

    public boolean equals(Object obj)
    {
        UpdateRsp other = (UpdateRsp)obj;
        return JceUtil.equals(type, other.type) && JceUtil.equals(url, other.url) && JceUtil.equals(mark, other.mark) && JceUtil.equals(text, other.text);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(type, 0);
        if(url != null)
            _os.write(url, 1);
        if(mark != null)
            _os.write(mark, 2);
        if(text != null)
            _os.write(text, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        type = _is.read(type, 0, false);
        url = _is.readString(1, false);
        mark = _is.readString(2, false);
        text = _is.readString(3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(type, "iType");
        _ds.display(url, "sUrl");
        _ds.display(mark, "sMark");
        _ds.display(text, "sText");
    }

    public int type;
    public String url;
    public String mark;
    public String text;
}
