/*
 * Holds one bookmark record for JCE tag-based encoding: writeTo puts each field under a fixed tag
 * from 0 to 4, readFrom fetches them back by the same tags, and display dumps them for debugging.
 * The tag numbers are what the peer matches on, so renumbering a field breaks exchange with it.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One bookmark as exchanged with the bookmark backup page: type (1 is a bookmark), title, id,
 * url and parent id.
 */
public final class BookMark extends JceStruct
{

    public BookMark()
    {
        // Numbers start at zero and strings start empty, so a fresh bookmark writes all five tags.
        type = 0;
        title = "";
        id = 0;
        url = "";
        parentId = 0;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean equals(Object obj)
    {
        BookMark other = (BookMark)obj;
        // Compares all five fields, so two bookmarks with the same title and url but different ids
        // are unequal.
        return JceUtil.equals(type, other.type) && JceUtil.equals(title, other.title) && JceUtil.equals(id, other.id) && JceUtil.equals(url, other.url) && JceUtil.equals(parentId, other.parentId);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(type, 0);
        if(title != null)
            _os.write(title, 1);
        _os.write(id, 2);
        if(url != null)
            _os.write(url, 3);
        _os.write(parentId, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        // Every field is optional on read: an absent number keeps its current value, and an absent
        // string comes back null.
        type = _is.read(type, 0, false);
        title = _is.readString(1, false);
        id = _is.read(id, 2, false);
        url = _is.readString(3, false);
        parentId = _is.read(parentId, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(type, "cType");
        _ds.display(title, "sTitle");
        _ds.display(id, "iId");
        _ds.display(url, "sUrl");
        _ds.display(parentId, "iParentId");
    }

    public byte type;
    public String title;
    public int id;
    public String url;
    public int parentId;
}
