/*
 * Wraps a single url string as a JCE struct that is encoded and decoded at tag 0 and displayed
 * under the label sUrl; the constructor leaves it as an empty string.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TipPushReq
  extends JceStruct
{
  public String url = "";
  
  public TipPushReq()
  {
    setUrl(this.url);
  }
  
  public void setUrl(String paramString)
  {
    this.url = paramString;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    // The cast has no type check, so the argument must be a non-null TipPushReq.
    paramObject = (TipPushReq)paramObject;
    return JceUtil.equals(this.url, ((TipPushReq)paramObject).url);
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
    // A null url writes nothing, and readFrom treats the missing tag 0 as allowed because it reads
    // that tag as optional.
    if (this.url != null) {
      paramJceOutputStream.write(this.url, 0);
    }
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    setUrl(paramJceInputStream.readString(0, false));
  }
  
  @Override
  public void display(StringBuilder paramStringBuilder, int paramInt)
  {
    new JceDisplayer(paramStringBuilder, paramInt).display(this.url, "sUrl");
  }
}
