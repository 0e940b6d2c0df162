/*
 * Holds seven fields, three ints, three strings and a byte array, as a JCE struct. writeTo emits
 * them at tags 0 through 6 in field order, always writing the ints and skipping null references.
 * readFrom reads the same tags as optional through the setters. For the byte array at tag 5 it
 * passes the shared static defaultImg to the stream, and it creates that array on first use.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TipPushRsp
  extends JceStruct
{
  public int id = 0;
  public int type = 0;
  public int nextTime = 0;
  public String content = "";
  public String imgName = "";
  public byte[] img = null;
  public String url = "";
  /**
   * Shared by all instances and stays null until the first readFrom, which fills it with a
   * one-element zero array passed to the stream as the byte-array argument for tag 5.
   */
  static byte[] defaultImg;
  
  /**
   * Leaves the ints at 0, the strings empty and img null.
   */
  public TipPushRsp()
  {
    setId(this.id);
    setType(this.type);
    setNextTime(this.nextTime);
    setContent(this.content);
    setImgName(this.imgName);
    setImg(this.img);
    setUrl(this.url);
  }
  
  public void setId(int paramInt)
  {
    this.id = paramInt;
  }
  
  public void setType(int paramInt)
  {
    this.type = paramInt;
  }
  
  public void setNextTime(int paramInt)
  {
    this.nextTime = paramInt;
  }
  
  public void setContent(String paramString)
  {
    this.content = paramString;
  }
  
  public void setImgName(String paramString)
  {
    this.imgName = paramString;
  }
  
  public void setImg(byte[] paramArrayOfByte)
  {
    this.img = paramArrayOfByte;
  }
  
  public void setUrl(String paramString)
  {
    this.url = paramString;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    paramObject = (TipPushRsp)paramObject;
    // Compares all seven fields, img included, through JceUtil.equals; the argument must be a
    // non-null TipPushRsp because the cast is unchecked.
    return (JceUtil.equals(this.id, ((TipPushRsp)paramObject).id)) && (JceUtil.equals(this.type, ((TipPushRsp)paramObject).type)) && (JceUtil.equals(this.nextTime, ((TipPushRsp)paramObject).nextTime)) && (JceUtil.equals(this.content, ((TipPushRsp)paramObject).content)) && (JceUtil.equals(this.imgName, ((TipPushRsp)paramObject).imgName)) && (JceUtil.equals(this.img, ((TipPushRsp)paramObject).img)) && (JceUtil.equals(this.url, ((TipPushRsp)paramObject).url));
  }
  
  @Override
  public Object clone()
  {
    try
    {
      Object localObject = super.clone();
      return localObject;
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      assert (false);
    }
    return null;
  }
  
  @Override
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    // The three ints have no null state, so they are always written, even when zero.
    paramJceOutputStream.write(this.id, 0);
    paramJceOutputStream.write(this.type, 1);
    paramJceOutputStream.write(this.nextTime, 2);
    if (this.content != null) {
      paramJceOutputStream.write(this.content, 3);
    }
    if (this.imgName != null) {
      paramJceOutputStream.write(this.imgName, 4);
    }
    // A null img means tag 5 is left out of the output.
    if (this.img != null) {
      paramJceOutputStream.write(this.img, 5);
    }
    if (this.url != null) {
      paramJceOutputStream.write(this.url, 6);
    }
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Each int read passes the field's current value as the fallback for an absent tag, so on a
    // fresh object a missing tag yields 0.
    setId(paramJceInputStream.read(this.id, 0, false));
    setType(paramJceInputStream.read(this.type, 1, false));
    setNextTime(paramJceInputStream.read(this.nextTime, 2, false));
    setContent(paramJceInputStream.readString(3, false));
    setImgName(paramJceInputStream.readString(4, false));
    // Lazy creation lets one prototype array serve every instance and call.
    if (defaultImg == null)
    {
      defaultImg = (byte[])new byte[1];
      ((byte[])defaultImg)[0] = 0;
    }
    setImg((byte[])paramJceInputStream.read(defaultImg, 5, false));
    setUrl(paramJceInputStream.readString(6, false));
  }
  
  @Override
  public void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer displayer = new JceDisplayer(paramStringBuilder, paramInt);
    displayer.display(this.id, "iId");
    // The label iStype does not follow the field name type.
    displayer.display(this.type, "iStype");
    displayer.display(this.nextTime, "iNextTime");
    displayer.display(this.content, "sContent");
    displayer.display(this.imgName, "sImgName");
    displayer.display(this.img, "vImg");
    displayer.display(this.url, "sUrl");
  }
}
