/*
 * Wraps one list of PicInfo as JCE tag 0. writeTo leaves the tag out when the list is null, and
 * readFrom decodes each element as a PicInfo.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Home folder pictures; picInfos holds PicInfo elements.
 */
public final class PicRsp extends JceStruct
{

    public PicRsp()
    {
        picInfos = null;
    }

    public boolean equals(Object obj)
    {
        PicRsp other = (PicRsp)obj;
        return JceUtil.equals(picInfos, other.picInfos);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(picInfos != null)
            _os.write(picInfos, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        if(null == defaultPicInfos)
        {
            defaultPicInfos = new ArrayList<PicInfo>();
            defaultPicInfos.add(new PicInfo());
        }
        // The sample list, holding one empty PicInfo, tells the generic read which element type to
        // build; it is static and built once, on the first readFrom.
        picInfos = (ArrayList<PicInfo>)_is.read(defaultPicInfos, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(picInfos, "vPicInfo");
    }

    public ArrayList<PicInfo> picInfos;
    static ArrayList<PicInfo> defaultPicInfos;
}
