/*
 * Carries the result of a security check as a JCE struct: a level, a type string, detail bytes and
 * a jump-URL flag. writeTo encodes these fields under tags 0 to 3, and readFrom decodes the same
 * tags, so the two methods must change together. display prints the same four fields, and equals
 * compares them.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 安全检测返回结构
 */
public final class BrokerSecurityResponse extends JceStruct
{
	/**
	 * Field initializers run before this body, so each setter only receives the value already
	 * declared on its field.
	 */
	public BrokerSecurityResponse()
	{
		this.setSecurityLevel(this.securityLevel);
		this.setSecurityType(this.securityType);
		this.setDetailDescription(this.detailDescription);
		this.setJumpUrlFlag(this.jumpUrlFlag);
	}

	/**
	 * 安全级别
	 */
	public int securityLevel = 0;

	/**
	 * 安全类型
	 */
	public String securityType = "";

	/**
	 * 详细描述数据
	 */
	public byte[] detailDescription = null;

	/**
	 * 是否为跳转Url的标志
	 */
	public byte jumpUrlFlag = 0;

	public void setSecurityLevel(int securityLevel)
	{
		this.securityLevel = securityLevel;
	}

	public void setSecurityType(String securityType)
	{
		this.securityType = securityType;
	}

	public void setDetailDescription(byte[] detailDescription)
	{
		this.detailDescription = detailDescription;
	}

	public void setJumpUrlFlag(byte jumpUrlFlag)
	{
		this.jumpUrlFlag = jumpUrlFlag;
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares all four fields in order through JceUtil.equals and stops at the first
		// mismatch.
		BrokerSecurityResponse bsr = (BrokerSecurityResponse) o;
		return (JceUtil.equals(this.securityLevel, bsr.securityLevel))
				&& (JceUtil.equals(this.securityType, bsr.securityType))
				&& (JceUtil.equals(this.detailDescription, bsr.detailDescription))
				&& (JceUtil.equals(this.jumpUrlFlag, bsr.jumpUrlFlag));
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
			// If the superclass refuses to clone, this fails only when assertions are enabled;
			// otherwise the method returns null.
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream os)
	{
		// Primitive fields are always written. The string and the byte array are skipped when
		// null, so a reader finds no tag for them.
		os.write(this.securityLevel, 0);
		if (null != this.securityType)
		{
			os.write(this.securityType, 1);
		}
		if (null != this.detailDescription)
		{
			os.write(this.detailDescription, 2);
		}
		os.write(this.jumpUrlFlag, 3);
	}

	/**
	 * Passed to read only to choose the byte-array overload for tag 2.
	 */
	static byte[] defaultDetail;
	static
	{
		defaultDetail = (byte[]) new byte[1];
		defaultDetail[0] = 0;
	}

	@Override
	public void readFrom(JceInputStream is)
	{
		// Every tag is read as optional. For the primitive reads, a missing tag returns the
		// current field value passed in, so that value is kept.
		this.setSecurityLevel(is.read(this.securityLevel, 0, false));
		this.setSecurityType(is.readString(1, false));
		this.setDetailDescription((byte[]) is.read(defaultDetail, 2, false));
		this.setJumpUrlFlag(is.read(this.jumpUrlFlag, 3, false));
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		// Labels are the wire-side names and differ from the Java field names.
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(this.securityLevel, "iSecurityLevel");
		ds.display(this.securityType, "strSecurityType");
		ds.display(this.detailDescription, "vDetailDescription");
		ds.display(this.jumpUrlFlag, "cIsJumpUrl");
	}
}
