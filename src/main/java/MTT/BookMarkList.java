/*
 * Wraps a list of bookmarks as a single JCE struct, with the list under tag 0. readFrom needs a
 * one-element prototype list so the stream knows to decode each element as a BookMark. That
 * prototype is built on the first read and then shared by all instances.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Bookmark backup body; bookMarks is a raw ArrayList whose read prototype holds BookMark
 * elements.
 */
public final class BookMarkList extends JceStruct
{

    public BookMarkList()
    {
        // A fresh list is null, so writeTo emits nothing until setBookMarks supplies one.
        bookMarks = null;
    }

    public ArrayList getBookMarks()
    {
        return bookMarks;
    }

    public void setBookMarks(ArrayList bookMarks_)
    {
        bookMarks = bookMarks_;
    }

    public boolean equals(Object obj)
    {
        BookMarkList other = (BookMarkList)obj;
        return JceUtil.equals(bookMarks, other.bookMarks);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(bookMarks != null)
            _os.write(bookMarks, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        if(null == defaultBookMarks)
        {
            defaultBookMarks = new ArrayList();
            defaultBookMarks.add(new BookMark());
        }
        bookMarks = (ArrayList)_is.read(defaultBookMarks, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(bookMarks, "vBookMark");
    }

    public ArrayList bookMarks;
    /**
     * Static prototype whose contents serve only as a type hint for reading.
     */
    static ArrayList defaultBookMarks;
}
