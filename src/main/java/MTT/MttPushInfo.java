package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One push slot of the start page, taken from the attributes of an mttpush element: appid, tick,
 * target, position and number, plus the show type ("0" own folder, "1" line in a folder). The
 * push code keys a slot by its position (getId), takes the tick as the push interval in seconds
 * (getInterval) and the appid as the application type (getAppType).
 */
public final class MttPushInfo extends JceStruct
{

    public MttPushInfo()
    {
        appId = "";
        tick = "";
        target = "";
        position = "";
        number = "";
        showType = "";
    }

    public String getId()
    {
        return position;
    }

    public String getInterval()
    {
        return tick;
    }

    public String getAppType()
    {
        return appId;
    }

    public String getTarget()
    {
        return target;
    }

    public void setAppId(String appId_)
    {
        appId = appId_;
    }

    public void setTick(String tick_)
    {
        tick = tick_;
    }

    public void setTarget(String target_)
    {
        target = target_;
    }

    public void setPosition(String position_)
    {
        position = position_;
    }

    public void setNumber(String number_)
    {
        number = number_;
    }

    public void setShowType(String showType_)
    {
        showType = showType_;
    }

    public boolean equals(Object obj)
    {
        MttPushInfo other = (MttPushInfo)obj;
        return JceUtil.equals(appId, other.appId) && JceUtil.equals(tick, other.tick) && JceUtil.equals(target, other.target) && JceUtil.equals(position, other.position) && JceUtil.equals(number, other.number) && JceUtil.equals(showType, other.showType);
    }

    /**
     * Null strings are skipped (an absent attribute gives null).
     */
    public void writeTo(JceOutputStream _os)
    {
        if(appId != null)
            _os.write(appId, 0);
        if(tick != null)
            _os.write(tick, 1);
        if(target != null)
            _os.write(target, 2);
        if(position != null)
            _os.write(position, 3);
        if(number != null)
            _os.write(number, 4);
        if(showType != null)
            _os.write(showType, 5);
    }

    public void readFrom(JceInputStream _is)
    {
        appId = _is.readString(0, false);
        tick = _is.readString(1, false);
        target = _is.readString(2, false);
        position = _is.readString(3, false);
        number = _is.readString(4, false);
        showType = _is.readString(5, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(appId, "sAppId");
        _ds.display(tick, "sTick");
        _ds.display(target, "sTarget");
        _ds.display(position, "sPosition");
        _ds.display(number, "sNumber");
        _ds.display(showType, "sShowType");
    }

    public String appId;
    public String tick;
    public String target;
    public String position;
    public String number;
    public String showType;
}
