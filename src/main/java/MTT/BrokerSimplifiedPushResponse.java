/*
 * Holds a push reply as a JCE struct: a timestamp, lists of app ids, tab ids, wait times, message
 * bodies and status codes, and a type byte array. writeTo encodes these under tags 0 to 6, and
 * readFrom decodes the same tags, all as optional. Static template values choose how each list or
 * array tag is decoded, so a list's element type and its template must change together.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * push接口返回的包体
 */
public final class BrokerSimplifiedPushResponse extends JceStruct
{
	/**
	 * Initializers run first, so each setter receives the declared default value.
	 */
	public BrokerSimplifiedPushResponse()
	{
		this.setPushTime(this.pushTime);
		this.setAppIds(this.appIds);
		this.setTabIds(this.tabIds);
		this.setWaitPushTimes(this.waitPushTimes);
		this.setType(this.type);
		this.setContent(this.content);
		this.setStatusCodes(this.statusCodes);
	}

	/**
	 * 推送使用的时间戳
	 */
	public int pushTime = 0;

	/**
	 * appId列表
	 */
	public ArrayList appIds = null;

	/**
	 * tabId列表
	 */
	public ArrayList tabIds = null;

	/**
	 * 等待推送时间列表
	 */
	public ArrayList waitPushTimes = null;

	/**
	 * 消息类型
	 */
	public byte[] type = null;

	/**
	 * 消息包体列表
	 */
	public ArrayList content = null;

	/**
	 * 状态码列表
	 */
	public ArrayList statusCodes = null;

	public void setPushTime(int pushTime)
	{
		this.pushTime = pushTime;
	}

	public void setAppIds(ArrayList appIds)
	{
		this.appIds = appIds;
	}

	public void setTabIds(ArrayList tabIds)
	{
		this.tabIds = tabIds;
	}

	public void setWaitPushTimes(ArrayList waitPushTimes)
	{
		this.waitPushTimes = waitPushTimes;
	}

	public void setType(byte[] type)
	{
		this.type = type;
	}

	public void setContent(ArrayList content)
	{
		this.content = content;
	}

	public void setStatusCodes(ArrayList statusCodes)
	{
		this.statusCodes = statusCodes;
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares all seven fields in declaration order through JceUtil.equals.
		BrokerSimplifiedPushResponse bspr = (BrokerSimplifiedPushResponse) o;
		return (JceUtil.equals(this.pushTime, bspr.pushTime))
				&& (JceUtil.equals(this.appIds, bspr.appIds))
				&& (JceUtil.equals(this.tabIds, bspr.tabIds))
				&& (JceUtil.equals(this.waitPushTimes, bspr.waitPushTimes))
				&& (JceUtil.equals(this.type, bspr.type))
				&& (JceUtil.equals(this.content, bspr.content))
				&& (JceUtil.equals(this.statusCodes, bspr.statusCodes));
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
			// If cloning is refused and assertions are off, null is returned.
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream os)
	{
		// The timestamp is always written. Each null list or array is omitted, so its tag is
		// absent on the wire.
		os.write(this.pushTime, 0);
		if (null != this.appIds)
		{
			os.write(this.appIds, 1);
		}
		if (null != this.tabIds)
		{
			os.write(this.tabIds, 2);
		}
		if (null != this.waitPushTimes)
		{
			os.write(this.waitPushTimes, 3);
		}
		if (null != this.type)
		{
			os.write(this.type, 4);
		}
		if (null != this.content)
		{
			os.write(this.content, 5);
		}
		if (null != this.statusCodes)
		{
			os.write(this.statusCodes, 6);
		}
	}

	/**
	 * The default list holds one short, so the stream decodes tag 1 as a list of shorts. The tab
	 * id, wait time and status code templates follow the same pattern.
	 */
	static ArrayList defaultAppIds;
	static
	{
		defaultAppIds = new ArrayList();
		short obj = (short) 0;
		defaultAppIds.add(obj);
	}
	static ArrayList defaultTabIds;
	static
	{
		defaultTabIds = new ArrayList();
		short obj = (short) 0;
		defaultTabIds.add(obj);
	}
	static ArrayList defaultWaitPushTimes;
	static
	{
		defaultWaitPushTimes = new ArrayList();
		short obj = (short) 0;
		defaultWaitPushTimes.add(obj);
	}
	/**
	 * Passed to read only to select the byte-array overload for tag 4.
	 */
	static byte[] defaultType;
	static
	{
		defaultType = (byte[]) new byte[1];
		defaultType[0] = 0;
	}
	/**
	 * Here the single element is a byte array, so tag 5 decodes as a list of byte arrays.
	 */
	static ArrayList defaultContent;
	static
	{
		defaultContent = new ArrayList();
		byte[] objs = (byte[]) new byte[1];
		objs[0] = 0;
		defaultContent.add(objs);
	}
	static ArrayList defaultStatusCodes;
	static
	{
		defaultStatusCodes = new ArrayList();
		short obj = (short) 0;
		defaultStatusCodes.add(obj);
	}

	@Override
	public void readFrom(JceInputStream is)
	{
		// All reads are optional. A missing timestamp keeps the value passed in, which is 0 on a
		// new object.
		this.setPushTime(is.read(this.pushTime, 0, false));
		this.setAppIds((ArrayList) is.read(defaultAppIds, 1, false));
		this.setTabIds((ArrayList) is.read(defaultTabIds, 2, false));
		this.setWaitPushTimes((ArrayList) is.read(defaultWaitPushTimes, 3,
				false));
		this.setType((byte[]) is.read(defaultType, 4, false));
		this.setContent((ArrayList) is.read(defaultContent, 5, false));
		this.setStatusCodes((ArrayList) is.read(defaultStatusCodes, 6, false));
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		// Labels are the wire names and differ from the Java field names.
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(this.pushTime, "iPushTime");
		ds.display(this.appIds, "wAppId");
		ds.display(this.tabIds, "wTabId");
		ds.display(this.waitPushTimes, "wWaitPushTime");
		ds.display(this.type, "cType");
		ds.display(this.content, "vContent");
		ds.display(this.statusCodes, "wStatusCode");
	}
}
