/*
 * Packs the identity of a push client into JCE tags 0 to 4: userId and the enabled flag as
 * numbers, and clientInfo, language and deviceInfo as strings. It is filled through the setters
 * and nested into a BrokerPushRequest at that struct's tag 2. It is written and read back field by
 * field in tag order.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Who asks for pushes: user id, client info (Q-UA), language, whether the user config is
 * enabled (1) or not (0), and the device info.
 */
public final class BrokerUserInfo extends JceStruct
{

    public BrokerUserInfo()
    {
        // Strings start empty, not null, so a fresh instance writes all five tags.
        userId = 0;
        clientInfo = "";
        language = "";
        enabled = 0;
        deviceInfo = "";
    }

    public void setUserId(int userId_)
    {
        userId = userId_;
    }

    public void setClientInfo(String clientInfo_)
    {
        clientInfo = clientInfo_;
    }

    public void setLanguage(String language_)
    {
        language = language_;
    }

    /**
     * Stores whatever byte it is given, although only 0 and 1 have a stated meaning.
     */
    public void setEnabled(byte enabled_)
    {
        enabled = enabled_;
    }

    public void setDeviceInfo(String deviceInfo_)
    {
        deviceInfo = deviceInfo_;
    }

    public boolean equals(Object obj)
    {
        BrokerUserInfo other = (BrokerUserInfo)obj;
        return JceUtil.equals(userId, other.userId) && JceUtil.equals(clientInfo, other.clientInfo) && JceUtil.equals(language, other.language) && JceUtil.equals(enabled, other.enabled) && JceUtil.equals(deviceInfo, other.deviceInfo);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(userId, 0);
        if(clientInfo != null)
            _os.write(clientInfo, 1);
        if(language != null)
            _os.write(language, 2);
        // enabled is written even when it is 0, so the receiver always sees an explicit on or off.
        _os.write(enabled, 3);
        if(deviceInfo != null)
            _os.write(deviceInfo, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        userId = _is.read(userId, 0, false);
        // Absent string tags read back as null, so after readFrom a field that started empty may
        // be null.
        clientInfo = _is.readString(1, false);
        language = _is.readString(2, false);
        enabled = _is.read(enabled, 3, false);
        deviceInfo = _is.readString(4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "iUserId");
        _ds.display(clientInfo, "sClientInfo");
        _ds.display(language, "sLanguage");
        _ds.display(enabled, "cEnabled");
        _ds.display(deviceInfo, "sDeviceInfo");
    }

    public int userId;
    public String clientInfo;
    public String language;
    public byte enabled;
    public String deviceInfo;
}
