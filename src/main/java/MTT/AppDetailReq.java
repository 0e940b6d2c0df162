/*
 * Pairs an AppUserInfo at JCE tag 0 with an int appId at tag 1 and serializes both through the
 * JceStruct hooks. The stream encodes and decodes the nested AppUserInfo as its own struct.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppDetailReq extends JceStruct
{

    public AppDetailReq()
    {
        // userInfo starts null, so writeTo emits only tag 1 until a user info is set.
        userInfo = null;
        appId = 0;
        setUserInfo(userInfo);
        setAppId(appId);
    }

    public void setUserInfo(AppUserInfo userInfo_)
    {
        userInfo = userInfo_;
    }

    public void setAppId(int appId_)
    {
        appId = appId_;
    }

    public boolean equals(Object obj)
    {
        AppDetailReq other = (AppDetailReq)obj;
        return JceUtil.equals(userInfo, other.userInfo) && JceUtil.equals(appId, other.appId);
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
        if(userInfo != null)
            _os.write(userInfo, 0);
        _os.write(appId, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        // The shared default instance is created once and passed as the type prototype for the
        // struct read at tag 0.
        if(null == defaultUserInfo)
            defaultUserInfo = new AppUserInfo();
        setUserInfo((AppUserInfo)_is.read(defaultUserInfo, 0, false));
        // The current appId is the fallback when tag 1 is absent.
        setAppId(_is.read(appId, 1, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userInfo, "stAppUserInfo");
        _ds.display(appId, "iAppId");
    }

    public AppUserInfo userInfo;
    public int appId;
    static AppUserInfo defaultUserInfo;
}
