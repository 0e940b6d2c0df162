/*
 * Groups a list of URLPV entries under a name as a JCE struct, with the name at tag 0 and the list
 * at tag 1. readFrom decodes the list against a one-element URLPV prototype, built on the first
 * call and kept static for every later read.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Visit statistics under one name; urlList is a raw ArrayList whose read prototype holds URLPV
 * elements.
 */
public final class ETPV extends JceStruct
{

    public ETPV()
    {
        name = "";
        // The list starts null and there is no setter, so writeTo omits tag 1 until the public
        // field is assigned.
        urlList = null;
    }

    public boolean equals(Object obj)
    {
        ETPV other = (ETPV)obj;
        return JceUtil.equals(name, other.name) && JceUtil.equals(urlList, other.urlList);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(name != null)
            _os.write(name, 0);
        if(urlList != null)
            _os.write(urlList, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        // A missing name reads back as null.
        name = _is.readString(0, false);
        if(null == defaultUrlList)
        {
            defaultUrlList = new ArrayList();
            defaultUrlList.add(new URLPV());
        }
        urlList = (ArrayList)_is.read(defaultUrlList, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(name, "sName");
        _ds.display(urlList, "vUrlPV");
    }

    public String name;
    public ArrayList urlList;
    static ArrayList defaultUrlList;
}
