/*
 * Holds three ints, a string and a list of AppBasicInfo records, and serializes them as JCE tags 0
 * to 4. readFrom decodes the list through a shared prototype, so each element comes back as an
 * AppBasicInfo with its own nine tagged fields. Nothing here checks curPageNum or totalCount
 * against the list size; the values pass through as received.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppPageList extends JceStruct
{

    public AppPageList()
    {
        curPageNum = 0;
        totalCount = 0;
        groupName = "";
        groupId = 0;
        // appBasicInfos starts null, so a new instance writes only tags 0 to 3.
        appBasicInfos = null;
        setCurPageNum(curPageNum);
        setTotalCount(totalCount);
        setGroupName(groupName);
        setGroupId(groupId);
        setAppBasicInfos(appBasicInfos);
    }

    public void setCurPageNum(int curPageNum_)
    {
        curPageNum = curPageNum_;
    }

    public void setTotalCount(int totalCount_)
    {
        totalCount = totalCount_;
    }

    public void setGroupName(String groupName_)
    {
        groupName = groupName_;
    }

    public void setGroupId(int groupId_)
    {
        groupId = groupId_;
    }

    public void setAppBasicInfos(ArrayList appBasicInfos_)
    {
        appBasicInfos = appBasicInfos_;
    }

    public boolean equals(Object obj)
    {
        AppPageList other = (AppPageList)obj;
        // All five fields are compared, the list through JceUtil.equals.
        return JceUtil.equals(curPageNum, other.curPageNum) && JceUtil.equals(totalCount, other.totalCount) && JceUtil.equals(groupName, other.groupName) && JceUtil.equals(groupId, other.groupId) && JceUtil.equals(appBasicInfos, other.appBasicInfos);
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
        // The three ints are always written; groupName and the list are skipped when null.
        _os.write(curPageNum, 0);
        _os.write(totalCount, 1);
        if(groupName != null)
            _os.write(groupName, 2);
        _os.write(groupId, 3);
        if(appBasicInfos != null)
            _os.write(appBasicInfos, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        // Each int read returns the current field value when its tag is missing.
        setCurPageNum(_is.read(curPageNum, 0, false));
        setTotalCount(_is.read(totalCount, 1, false));
        setGroupName(_is.readString(2, false));
        setGroupId(_is.read(groupId, 3, false));
        if(null == defaultInfos)
        {
            // The one-element prototype list is built once and shared; its AppBasicInfo only tells
            // the read at tag 4 which element type to decode.
            defaultInfos = new ArrayList();
            AppBasicInfo _tmp = new AppBasicInfo();
            defaultInfos.add(_tmp);
        }
        setAppBasicInfos((ArrayList)_is.read(defaultInfos, 4, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(curPageNum, "iCurPageNum");
        _ds.display(totalCount, "iTotalCount");
        _ds.display(groupName, "sGroupName");
        _ds.display(groupId, "iGroupId");
        _ds.display(appBasicInfos, "vAppBasicInfos");
    }

    public int curPageNum;
    public int totalCount;
    public String groupName;
    public int groupId;
    /**
     * Shown under the label vAppBasicInfos and serialized at tag 4.
     */
    public ArrayList appBasicInfos;
    static ArrayList defaultInfos;
}
