/*
 * Holds a client page request with 41 fields: identity and session strings, screen and font
 * metrics, the target url and headers, compression and image settings, post data, JS event data,
 * and the parts of a multipart file upload. writeTo encodes every field under fixed tags grouped
 * as 0–6, 10–15, 20–31, 40–44 and 50–60, and readFrom decodes the same tags as optional. A missing
 * primitive tag keeps the value already in the field, so a new object decodes absent tags to the
 * declared defaults, such as a 240 by 320 screen, zip type 1, image quality 3, a 50 KB page size
 * and a dictionary offset of 17. equals and display cover the same fields in the same order.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 简化版的请求包体
 */
public final class BrokerSimplifiedRequest extends JceStruct
{
	/**
	 * Field initializers run before this body, so each setter simply receives its field's declared
	 * default.
	 */
	public BrokerSimplifiedRequest()
	{
		this.setRequestType(this.requestType);
		this.setGuid(this.guid);
		this.setQua(this.qua);
		this.setLc(this.lc);
		this.setSession(this.session);// session
		this.setTabId(this.tabId);
		this.setChannelId(this.channelId);
		this.setScreenWidth(this.screenWidth);
		this.setScreenHeight(this.screenHeight);
		this.setFontSize(this.fontSize);
		this.setRowSpacing(this.rowSpacing);
		this.setCharSetKey(this.charSetKey);
		this.setSupportedImage(this.supportedImage);
		this.setVersion(this.version);// 版本号
		this.setUrl(this.url);// 资源Url
		this.setUserHttpHeader(this.userHttpHeader);
		this.setPageEncodeName(this.pageEncodeName);
		this.setZipType(this.zipType);
		this.setImgQualityType(this.imgQualityType);
		this.setPageSizeKB(this.pageSizeKB);
		this.setImgCacheFnv(this.imgCacheFnv);
		this.setLzmaDictOffset(this.lzmaDictOffset);
		this.setEntry(this.entry);
		this.setEntryType(this.entryType);
		this.setSecuritySwitch(this.securitySwitch);
		this.setPostData(this.postData);
		this.setJsEvent(this.jsEvent);
		this.setJsNode(this.jsNode);
		this.setKeys(this.keys);
		this.setValues(this.values);
		this.setUpBoundary(this.upBoundary);
		this.setUpContentType(this.upContentType);
		this.setUpFileName(this.upFileName);
		this.setUpName(this.upName);
		this.setUpZipType(this.upZipType);
		this.setUpFileSize(this.upFileSize);
		this.setUpPackNo(this.upPackNo);
		this.setUpDataSize(this.upDataSize);
		this.setUpNeedResponse(this.upNeedResponse);
		this.setStoreAbility(this.storeAbility);
		this.setLanguageType(this.languageType);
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
	 * 屏幕宽度
	 */
	public short screenWidth = 240;

	/**
	 * 屏幕高度
	 */
	public short screenHeight = 320;

	/**
	 * 字体大小
	 */
	public byte fontSize = 0;

	/**
	 * 行距
	 */
	public byte rowSpacing = 0;

	/**
	 * 编码表KEY
	 */
	public byte[] charSetKey = null;

	/**
	 * 是否支持图片
	 */
	public byte supportedImage = 0;

	/**
	 * 版本号
	 */
	public short version = 1;

	/**
	 * 资源Url
	 */
	public String url = "";

	/**
	 * 用户的HttpHeader数据
	 */
	public String userHttpHeader = "";

	/**
	 * 页面编码名称
	 */
	public String pageEncodeName = "";

	/**
	 * 压缩方式
	 */
	public byte zipType = 1;

	/**
	 * 图片质量类型
	 */
	public byte imgQualityType = 3;

	/**
	 * 页面大小，单位KB
	 */
	public short pageSizeKB = 50;

	/**
	 * 已缓存图片的fnv列表
	 */
	public ArrayList imgCacheFnv = null;

	/**
	 * Lzma字典偏移
	 */
	public byte lzmaDictOffset = 17;

	/**
	 * 入口ID
	 */
	public int entry = 0;

	/**
	 * 入口类型
	 */
	public int entryType = 0;

	/**
	 * 安全检测开关
	 */
	public byte securitySwitch = 0;

	/**
	 * Post数据
	 */
	public byte[] postData = null;

	/**
	 * JS事件
	 */
	public byte jsEvent = 0;

	/**
	 * JS节点
	 */
	public int jsNode = 0;

	/**
	 * UploadFile的Key列表
	 */
	public ArrayList keys = null;

	/**
	 * UploadFile的表单内容
	 */
	public ArrayList values = null;

	/**
	 * UploadFile的Boundary
	 */
	public String upBoundary = "";

	/**
	 * UploadFile文件类型
	 */
	public String upContentType = "";

	/**
	 * UploadFile文件名
	 */
	public String upFileName = "";

	/**
	 * UploadFile表单名
	 */
	public String upName = "";

	/**
	 * UploadFile压缩类型
	 */
	public byte upZipType = 0;

	/**
	 * UploadFile文件大小
	 */
	public int upFileSize = 0;

	/**
	 * UploadFile的包号
	 */
	public int upPackNo = 0;

	/**
	 * UploadFile数据大小
	 */
	public int upDataSize = 0;

	/**
	 * 是否需要应答
	 */
	public byte upNeedResponse = 0;

	/**
	 * 存储能力
	 */
	public byte storeAbility = 1;

	/**
	 * 语言类型
	 */
	public int languageType = 0;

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

	public void setTabId(short tabId)
	{
		this.tabId = tabId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public void setScreenWidth(short screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(short screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	public void setFontSize(byte fontSize)
	{
		this.fontSize = fontSize;
	}

	public void setRowSpacing(byte rowSpacing)
	{
		this.rowSpacing = rowSpacing;
	}

	public void setCharSetKey(byte[] charSetKey)
	{
		this.charSetKey = charSetKey;
	}

	public void setSupportedImage(byte supportedImage)
	{
		this.supportedImage = supportedImage;
	}

	public void setVersion(short version)
	{
		this.version = version;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setUserHttpHeader(String userHttpHeader)
	{
		this.userHttpHeader = userHttpHeader;
	}

	public void setPageEncodeName(String pageEncodeName)
	{
		this.pageEncodeName = pageEncodeName;
	}

	public void setZipType(byte zipType)
	{
		this.zipType = zipType;
	}

	public void setImgQualityType(byte imgQualityType)
	{
		this.imgQualityType = imgQualityType;
	}

	public void setPageSizeKB(short pageSizeKB)
	{
		this.pageSizeKB = pageSizeKB;
	}

	public void setImgCacheFnv(ArrayList imgCacheFnv)
	{
		this.imgCacheFnv = imgCacheFnv;
	}

	public void setLzmaDictOffset(byte lzmaDictOffset)
	{
		this.lzmaDictOffset = lzmaDictOffset;
	}

	public void setEntry(int entry)
	{
		this.entry = entry;
	}

	public void setEntryType(int entryType)
	{
		this.entryType = entryType;
	}

	public void setSecuritySwitch(byte securitySwitch)
	{
		this.securitySwitch = securitySwitch;
	}

	public void setPostData(byte[] postData)
	{
		this.postData = postData;
	}

	public void setJsEvent(byte jsEvent)
	{
		this.jsEvent = jsEvent;
	}

	public void setJsNode(int jsNode)
	{
		this.jsNode = jsNode;
	}

	public void setKeys(ArrayList keys)
	{
		this.keys = keys;
	}

	public void setValues(ArrayList values)
	{
		this.values = values;
	}

	public void setUpBoundary(String upBoundary)
	{
		this.upBoundary = upBoundary;
	}

	public void setUpContentType(String upContentType)
	{
		this.upContentType = upContentType;
	}

	public void setUpFileName(String upFileName)
	{
		this.upFileName = upFileName;
	}

	public void setUpName(String upName)
	{
		this.upName = upName;
	}

	public void setUpZipType(byte upZipType)
	{
		this.upZipType = upZipType;
	}

	public void setUpFileSize(int upFileSize)
	{
		this.upFileSize = upFileSize;
	}

	public void setUpPackNo(int upPackNo)
	{
		this.upPackNo = upPackNo;
	}

	public void setUpDataSize(int upDataSize)
	{
		this.upDataSize = upDataSize;
	}

	public void setUpNeedResponse(byte upNeedResponse)
	{
		this.upNeedResponse = upNeedResponse;
	}

	public void setStoreAbility(byte storeAbility)
	{
		this.storeAbility = storeAbility;
	}

	public void setLanguageType(int languageType)
	{
		this.languageType = languageType;
	}

	@Override
	public boolean equals(Object o)
	{
		// Returns false for null or any other type before comparing fields, since instanceof is
		// false for null.
		if (!(o instanceof BrokerSimplifiedRequest))
		{
			return false;
		}
		BrokerSimplifiedRequest bsr = (BrokerSimplifiedRequest) o;
		// Compares all 41 fields in declaration order and stops at the first mismatch.
		return (JceUtil.equals(this.requestType, bsr.requestType))
				&& (JceUtil.equals(this.guid, bsr.guid))
				&& (JceUtil.equals(this.qua, bsr.qua))
				&& (JceUtil.equals(this.lc, bsr.lc))
				&& (JceUtil.equals(this.session, bsr.session))
				&& (JceUtil.equals(this.tabId, bsr.tabId))
				&& (JceUtil.equals(this.channelId, bsr.channelId))
				&& (JceUtil.equals(this.screenWidth, bsr.screenWidth))
				&& (JceUtil.equals(this.screenHeight, bsr.screenHeight))
				&& (JceUtil.equals(this.fontSize, bsr.fontSize))
				&& (JceUtil.equals(this.rowSpacing, bsr.rowSpacing))
				&& (JceUtil.equals(this.charSetKey, bsr.charSetKey))
				&& (JceUtil.equals(this.supportedImage, bsr.supportedImage))
				&& (JceUtil.equals(this.version, bsr.version))
				&& (JceUtil.equals(this.url, bsr.url))
				&& (JceUtil.equals(this.userHttpHeader, bsr.userHttpHeader))
				&& (JceUtil.equals(this.pageEncodeName, bsr.pageEncodeName))
				&& (JceUtil.equals(this.zipType, bsr.zipType))
				&& (JceUtil.equals(this.imgQualityType, bsr.imgQualityType))
				&& (JceUtil.equals(this.pageSizeKB, bsr.pageSizeKB))
				&& (JceUtil.equals(this.imgCacheFnv, bsr.imgCacheFnv))
				&& (JceUtil.equals(this.lzmaDictOffset, bsr.lzmaDictOffset))
				&& (JceUtil.equals(this.entry, bsr.entry))
				&& (JceUtil.equals(this.entryType, bsr.entryType))
				&& (JceUtil.equals(this.securitySwitch, bsr.securitySwitch))
				&& (JceUtil.equals(this.postData, bsr.postData))
				&& (JceUtil.equals(this.jsEvent, bsr.jsEvent))
				&& (JceUtil.equals(this.jsNode, bsr.jsNode))
				&& (JceUtil.equals(this.keys, bsr.keys))
				&& (JceUtil.equals(this.values, bsr.values))
				&& (JceUtil.equals(this.upBoundary, bsr.upBoundary))
				&& (JceUtil.equals(this.upContentType, bsr.upContentType))
				&& (JceUtil.equals(this.upFileName, bsr.upFileName))
				&& (JceUtil.equals(this.upName, bsr.upName))
				&& (JceUtil.equals(this.upZipType, bsr.upZipType))
				&& (JceUtil.equals(this.upFileSize, bsr.upFileSize))
				&& (JceUtil.equals(this.upPackNo, bsr.upPackNo))
				&& (JceUtil.equals(this.upDataSize, bsr.upDataSize))
				&& (JceUtil.equals(this.upNeedResponse, bsr.upNeedResponse))
				&& (JceUtil.equals(this.storeAbility, bsr.storeAbility))
				&& (JceUtil.equals(this.languageType, bsr.languageType));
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
			// Under disabled assertions a refused clone leaves null as the result.
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream os)
	{
		// Tags 0 to 6 use the same numbering as BrokerSimplifiedPushRequest, which writes the same
		// leading fields under those tags.
		os.write(this.requestType, 0);
		// Reference fields are guarded: a null value is left out, so the reader sees the tag as
		// absent.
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
		// tabId is a primitive short and is always sent, even when it is 0.
		os.write(this.tabId, 5);
		if (null != this.channelId)
		{
			os.write(this.channelId, 6);
		}
		// Screen and font settings start at tag 10. This gap after tag 6 is part of the layout and
		// must match readFrom.
		os.write(this.screenWidth, 10);
		os.write(this.screenHeight, 11);
		os.write(this.fontSize, 12);
		os.write(this.rowSpacing, 13);
		if (null != this.charSetKey)
		{
			os.write(this.charSetKey, 14);
		}
		os.write(this.supportedImage, 15);
		// Page-fetch settings occupy tags 20 to 31. Version is a short and is always written.
		os.write(this.version, 20);
		if (null != this.url)
		{
			os.write(this.url, 21);
		}
		if (null != this.userHttpHeader)
		{
			os.write(this.userHttpHeader, 22);
		}
		if (null != this.pageEncodeName)
		{
			os.write(this.pageEncodeName, 23);
		}
		// These byte and short settings are always written, so their defaults of 1, 3 and 50 go
		// out unless changed.
		os.write(this.zipType, 24);
		os.write(this.imgQualityType, 25);
		os.write(this.pageSizeKB, 26);
		if (null != this.imgCacheFnv)
		{
			os.write(this.imgCacheFnv, 27);
		}
		// The dictionary offset, both entry ints and the security switch are always written, even
		// when 0.
		os.write(this.lzmaDictOffset, 28);
		os.write(this.entry, 29);
		os.write(this.entryType, 30);
		os.write(this.securitySwitch, 31);
		// Post data and the JS event fields use tags 40 to 44.
		if (null != this.postData)
		{
			os.write(this.postData, 40);
		}
		os.write(this.jsEvent, 41);
		os.write(this.jsNode, 42);
		if (null != this.keys)
		{
			os.write(this.keys, 43);
		}
		if (null != this.values)
		{
			os.write(this.values, 44);
		}
		// Upload strings use tags 50 to 53 and are skipped when null. The numeric upload fields at
		// 54 to 58 are always sent, even when 0.
		if (null != this.upBoundary)
		{
			os.write(this.upBoundary, 50);
		}
		if (null != this.upContentType)
		{
			os.write(this.upContentType, 51);
		}
		if (null != this.upFileName)
		{
			os.write(this.upFileName, 52);
		}
		if (null != this.upName)
		{
			os.write(this.upName, 53);
		}
		os.write(this.upZipType, 54);
		os.write(this.upFileSize, 55);
		os.write(this.upPackNo, 56);
		os.write(this.upDataSize, 57);
		os.write(this.upNeedResponse, 58);
		// Tags 59 and 60 carry store ability and language type, and both are always written.
		os.write(this.storeAbility, 59);
		os.write(this.languageType, 60);
	}

	/**
	 * These byte-array templates, here and for tags 14 and 40, only select the byte-array overload
	 * of read.
	 */
	static byte[] defaultGuid;
	static
	{
		defaultGuid = (byte[]) new byte[1];
		defaultGuid[0] = 0;
	}
	static byte[] defaultCharSetKey;
	static
	{
		defaultCharSetKey = (byte[]) new byte[1];
		defaultCharSetKey[0] = 0;
	}
	/**
	 * A single short element makes tag 27 decode as a list of shorts.
	 */
	static ArrayList defaultImgCacheFnv;
	static
	{
		defaultImgCacheFnv = new ArrayList();
		short obj = (short) 0;
		defaultImgCacheFnv.add(obj);
	}
	static byte[] defaultPostData;
	static
	{
		defaultPostData = (byte[]) new byte[1];
		defaultPostData[0] = 0;
	}
	/**
	 * Here the element is an int, so tag 43 decodes as a list of ints rather than shorts.
	 */
	static ArrayList defaultKeys;
	static
	{
		defaultKeys = new ArrayList();
		int obj = (int) 0;
		defaultKeys.add(obj);
	}
	/**
	 * The element is a byte array, so tag 44 decodes as a list of byte arrays.
	 */
	static ArrayList defaultValues;
	static
	{
		defaultValues = new ArrayList();
		byte[] objs = (byte[]) new byte[1];
		objs[0] = 0;
		defaultValues.add(objs);
	}

	@Override
	public void readFrom(JceInputStream is)
	{
		// Every read is optional. Primitive reads pass the current field value as the fallback, so
		// an absent tag keeps it.
		this.setRequestType(is.read(this.requestType, 0, false));
		this.setGuid((byte[]) is.read(defaultGuid, 1, false));
		this.setQua(is.readString(2, false));
		this.setLc(is.readString(3, false));
		this.setSession(is.readString(4, false));
		this.setTabId(is.read(this.tabId, 5, false));
		this.setChannelId(is.readString(6, false));
		// For example, on a new object with tags 10 and 11 both missing, screenWidth stays 240 and
		// screenHeight stays 320.
		this.setScreenWidth(is.read(this.screenWidth, 10, false));
		this.setScreenHeight(is.read(this.screenHeight, 11, false));
		this.setFontSize(is.read(this.fontSize, 12, false));
		this.setRowSpacing(is.read(this.rowSpacing, 13, false));
		this.setCharSetKey((byte[]) is.read(defaultCharSetKey, 14, false));
		this.setSupportedImage(is.read(this.supportedImage, 15, false));
		this.setVersion(is.read(this.version, 20, false));
		this.setUrl(is.readString(21, false));
		this.setUserHttpHeader(is.readString(22, false));
		this.setPageEncodeName(is.readString(23, false));
		// For missing tags 24 to 26 a new object keeps zip type 1, image quality 3 and a page size
		// of 50.
		this.setZipType(is.read(this.zipType, 24, false));
		this.setImgQualityType(is.read(this.imgQualityType, 25, false));
		this.setPageSizeKB(is.read(this.pageSizeKB, 26, false));
		this.setImgCacheFnv((ArrayList) is.read(defaultImgCacheFnv, 27, false));
		// A missing tag 28 leaves the dictionary offset at its initial 17.
		this.setLzmaDictOffset(is.read(this.lzmaDictOffset, 28, false));
		this.setEntry(is.read(this.entry, 29, false));
		this.setEntryType(is.read(this.entryType, 30, false));
		this.setSecuritySwitch(is.read(this.securitySwitch, 31, false));
		this.setPostData((byte[]) is.read(defaultPostData, 40, false));
		this.setJsEvent(is.read(this.jsEvent, 41, false));
		this.setJsNode(is.read(this.jsNode, 42, false));
		this.setKeys((ArrayList) is.read(defaultKeys, 43, false));
		this.setValues((ArrayList) is.read(defaultValues, 44, false));
		this.setUpBoundary(is.readString(50, false));
		this.setUpContentType(is.readString(51, false));
		this.setUpFileName(is.readString(52, false));
		this.setUpName(is.readString(53, false));
		this.setUpZipType(is.read(this.upZipType, 54, false));
		this.setUpFileSize(is.read(this.upFileSize, 55, false));
		this.setUpPackNo(is.read(this.upPackNo, 56, false));
		this.setUpDataSize(is.read(this.upDataSize, 57, false));
		this.setUpNeedResponse(is.read(this.upNeedResponse, 58, false));
		// Store ability falls back to 1 when tag 59 is absent on a new object.
		this.setStoreAbility(is.read(this.storeAbility, 59, false));
		this.setLanguageType(is.read(this.languageType, 60, false));
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		// Labels are the wire names, such as vImgCacheFNV and vvbValue, and differ from the Java
		// field names. They are listed in the same order as writeTo.
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(this.requestType, "requestType");
		ds.display(this.guid, "sGUID");
		ds.display(this.qua, "sQUA");
		ds.display(this.lc, "sLC");
		ds.display(this.session, "sSession");
		ds.display(this.tabId, "wTabId");
		ds.display(this.channelId, "sChannelId");
		ds.display(this.screenWidth, "wScreenWidth");
		ds.display(this.screenHeight, "wScreenHeight");
		ds.display(this.fontSize, "cFontSize");
		ds.display(this.rowSpacing, "cRowSpacing");
		ds.display(this.charSetKey, "vCharSetKey");
		ds.display(this.supportedImage, "cSupportedImage");
		ds.display(this.version, "wVersion");
		ds.display(this.url, "sUrl");
		ds.display(this.userHttpHeader, "sUserHttpHeader");
		ds.display(this.pageEncodeName, "sPageEncodeName");
		ds.display(this.zipType, "cZipType");
		ds.display(this.imgQualityType, "cImgQualityType");
		ds.display(this.pageSizeKB, "wPageSizeKB");
		ds.display(this.imgCacheFnv, "vImgCacheFNV");
		ds.display(this.lzmaDictOffset, "cLzmaDictOffset");
		ds.display(this.entry, "iEntry");
		ds.display(this.entryType, "iEntryType");
		ds.display(this.securitySwitch, "cSecuritySwitch");
		ds.display(this.postData, "vPostData");
		ds.display(this.jsEvent, "cJSEvent");
		ds.display(this.jsNode, "iJSNode");
		ds.display(this.keys, "viKey");
		ds.display(this.values, "vvbValue");
		ds.display(this.upBoundary, "sUpBoundary");
		ds.display(this.upContentType, "sUpContentType");
		ds.display(this.upFileName, "sUpFileName");
		ds.display(this.upName, "sUpName");
		ds.display(this.upZipType, "cUpZipType");
		ds.display(this.upFileSize, "iUpFileSize");
		ds.display(this.upPackNo, "iUpPackNo");
		ds.display(this.upDataSize, "iUpDataSize");
		ds.display(this.upNeedResponse, "cUpNeedResponse");
		ds.display(this.storeAbility, "cStoreAbility");
		ds.display(this.languageType, "iLanguageType");
	}
}
