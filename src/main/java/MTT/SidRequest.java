/*
 * Holds two strings, sid and ip, as a JCE struct: writeTo encodes them at tags 0 and 1, readFrom
 * decodes the same tags through the setters, and display prints them. Writer and reader must agree
 * on these tag numbers for a round trip to restore the same values.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SidRequest
  extends JceStruct
{
  public String sid = "";
  public String ip = "";
  
  /**
   * Re-applies the field initializers through the setters, so both fields start as empty strings
   * rather than null.
   */
  public SidRequest()
  {
    setSid(this.sid);
    setIp(this.ip);
  }
  
  public void setSid(String paramString)
  {
    this.sid = paramString;
  }
  
  public void setIp(String paramString)
  {
    this.ip = paramString;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    // The cast has no type check, so the argument must be a non-null SidRequest; each field is
    // compared through JceUtil.equals.
    paramObject = (SidRequest)paramObject;
    return (JceUtil.equals(this.sid, ((SidRequest)paramObject).sid)) && (JceUtil.equals(this.ip, ((SidRequest)paramObject).ip));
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
    // A null field is skipped rather than written, so a reader of this output finds that tag
    // absent.
    if (this.sid != null) {
      paramJceOutputStream.write(this.sid, 0);
    }
    if (this.ip != null) {
      paramJceOutputStream.write(this.ip, 1);
    }
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Both tags are read as optional, so a stream missing either one still decodes.
    setSid(paramJceInputStream.readString(0, false));
    setIp(paramJceInputStream.readString(1, false));
  }
  
  @Override
  public void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer displayer = new JceDisplayer(paramStringBuilder, paramInt);
    displayer.display(this.sid, "sid");
    // The label sIp differs from the field name ip.
    displayer.display(this.ip, "sIp");
  }
}
