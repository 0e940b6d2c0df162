/*
 * Holds a push request: request type, device id, QUA, LC, session and channel strings, a tab id, a
 * cookie, a push timestamp and a list of per-app request ids. writeTo and readFrom share one tag
 * map, tags 0 to 6 and then 11 to 13. Tags 7 to 10 are unused here, so any new field placed there
 * must be added to both methods. readFrom treats only the timestamp and the id list as required.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * push接口的请求包体
 */
public final class BrokerSimplifiedPushRequest extends JceStruct
{
	/**
	 * Field initializers have already run, so each setter is handed the declared default of its
	 * field.
	 */
	public BrokerSimplifiedPushRequest()
	{
		this.setRequestType(this.requestType);
		this.setGuid(this.guid);
		this.setQua(this.qua);
		this.setLc(this.lc);
		this.setSession(this.session);
		this.setTabId(this.tabId);
		this.setChannelId(this.channelId);
		this.setCookie(this.cookie);
		this.setPushTime(this.pushTime);
		this.setPushAppReqIds(this.pushAppReqIds);
	}

	/**
	 * 请求类型
	 */
	public byte requestType = 0;

	/**
	 * 设备GUID
	 */
	public byte[] guid = null;

	/**
	 * QUA信息
	 */
	public String qua = "";

	/**
	 * LC信息
	 */
	public String lc = "";

	/**
	 * 登录态session信息
	 */
	public String session = "";

	/**
	 * Tab的ID号
	 */
	public short tabId = 0;

	/**
	 * 渠道号信息
	 */
	public String channelId = "";

	/**
	 * Cookie串
	 */
	public String cookie = "";

	/**
	 * 推送使用的时间戳
	 */
	public int pushTime = 0;

	/**
	 * 各APP的推送请求ID列表
	 */
	public ArrayList pushAppReqIds = null;

	public void setRequestType(byte requestType)
	{
		this.requestType = requestType;
	}

	public void setGuid(byte[] guid)
	{
		this.guid = guid;
	}

	public void setQua(String qua)
	{
		this.qua = qua;
	}

	public void setLc(String lc)
	{
		this.lc = lc;
	}

	public void setSession(String session)
	{
		this.session = session;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public void setCookie(String cookie)
	{
		this.cookie = cookie;
	}

	public void setTabId(short tabId)
	{
		this.tabId = tabId;
	}

	public void setPushTime(int pushTime)
	{
		this.pushTime = pushTime;
	}

	public void setPushAppReqIds(ArrayList pushAppReqIds)
	{
		this.pushAppReqIds = pushAppReqIds;
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares all ten fields in declaration order through JceUtil.equals.
		BrokerSimplifiedPushRequest bspr = (BrokerSimplifiedPushRequest) o;
		return (JceUtil.equals(this.requestType, bspr.requestType))
				&& (JceUtil.equals(this.guid, bspr.guid))
				&& (JceUtil.equals(this.qua, bspr.qua))
				&& (JceUtil.equals(this.lc, bspr.lc))
				&& (JceUtil.equals(this.session, bspr.session))
				&& (JceUtil.equals(this.tabId, bspr.tabId))
				&& (JceUtil.equals(this.channelId, bspr.channelId))
				&& (JceUtil.equals(this.cookie, bspr.cookie))
				&& (JceUtil.equals(this.pushTime, bspr.pushTime))
				&& (JceUtil.equals(this.pushAppReqIds, bspr.pushAppReqIds));
	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// With assertions disabled, a refused super.clone leaves the method returning null.
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream os)
	{
		// Tag numbers form the wire contract, and readFrom must use the same number for each
		// field.
		os.write(this.requestType, 0);
		if (null != this.guid)
		{
			os.write(this.guid, 1);
		}
		if (null != this.qua)
		{
			os.write(this.qua, 2);
		}
		if (null != this.lc)
		{
			os.write(this.lc, 3);
		}
		if (null != this.session)
		{
			os.write(this.session, 4);
		}
		// tabId is a primitive, so it is always sent, even when it is 0.
		os.write(this.tabId, 5);
		if (null != this.channelId)
		{
			os.write(this.channelId, 6);
		}
		// The cookie jumps to tag 11, straight after channelId at tag 6.
		if (null != this.cookie)
		{
			os.write(this.cookie, 11);
		}
		os.write(this.pushTime, 12);
		// Written without a null guard, unlike the other reference fields above.
		os.write(this.pushAppReqIds, 13);
	}

	/**
	 * Passed to read only to select the byte-array overload for tag 1.
	 */
	static byte[] defaultGuid;
	static
	{
		defaultGuid = (byte[]) new byte[1];
		defaultGuid[0] = 0;
	}
	/**
	 * The single short element gives the stream the element type, so tag 13 decodes as a list of
	 * shorts.
	 */
	static ArrayList defaultPushAppReqIds;
	static
	{
		defaultPushAppReqIds = new ArrayList();
		short obj = (short) 0;
		defaultPushAppReqIds.add(obj);
	}

	@Override
	public void readFrom(JceInputStream is)
	{
		// Optional primitive reads return the current field value when their tag is absent.
		this.setRequestType(is.read(this.requestType, 0, false));
		this.setGuid((byte[]) is.read(defaultGuid, 1, false));
		this.setQua(is.readString(2, false));
		this.setLc(is.readString(3, false));
		this.setSession(is.readString(4, false));
		this.setTabId(is.read(this.tabId, 5, false));
		this.setChannelId(is.readString(6, false));
		this.setCookie(is.readString(11, false));
		// Tags 12 and 13 are read as required: if either is missing from the input, the stream
		// raises an error instead of keeping a default.
		this.setPushTime(is.read(this.pushTime, 12, true));
		this.setPushAppReqIds((ArrayList) is.read(defaultPushAppReqIds, 13,
				true));
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		// Labels use the wire names, such as sGUID and vPushAppReqId, rather than the Java field
		// names.
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(this.requestType, "requestType");
		ds.display(this.guid, "sGUID");
		ds.display(this.qua, "sQUA");
		ds.display(this.lc, "sLC");
		ds.display(this.session, "sSession");
		ds.display(this.tabId, "wTabId");
		ds.display(this.channelId, "sChannelId");
		ds.display(this.cookie, "strCookie");
		ds.display(this.pushTime, "iPushTime");
		ds.display(this.pushAppReqIds, "vPushAppReqId");
	}
}
