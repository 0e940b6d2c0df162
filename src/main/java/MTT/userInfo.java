/*
 * Holds four long values, score, grade, needScore and needDays, as a JCE struct at tags 0 to 3 in
 * that order. writeTo always emits all four, and readFrom reads them back as optional tags through
 * the setters. display labels each value with its field name. UserHonor carries one of these at
 * its tag 1.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class userInfo
  extends JceStruct
{
  public long score = 0L;
  public long grade = 0L;
  public long needScore = 0L;
  public long needDays = 0L;
  
  /**
   * All four values start at 0.
   */
  public userInfo()
  {
    setScore(this.score);
    setGrade(this.grade);
    setNeedScore(this.needScore);
    setNeedDays(this.needDays);
  }
  
  public void setScore(long paramLong)
  {
    this.score = paramLong;
  }
  
  public void setGrade(long paramLong)
  {
    this.grade = paramLong;
  }
  
  public void setNeedScore(long paramLong)
  {
    this.needScore = paramLong;
  }
  
  public void setNeedDays(long paramLong)
  {
    this.needDays = paramLong;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    paramObject = (userInfo)paramObject;
    // The cast has no type check, so the argument must be a non-null userInfo; each long is
    // compared through JceUtil.equals.
    return (JceUtil.equals(this.score, ((userInfo)paramObject).score)) && (JceUtil.equals(this.grade, ((userInfo)paramObject).grade)) && (JceUtil.equals(this.needScore, ((userInfo)paramObject).needScore)) && (JceUtil.equals(this.needDays, ((userInfo)paramObject).needDays));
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
    // Longs have no null state, so every tag is written, zeros included, and the output always
    // holds tags 0 through 3.
    paramJceOutputStream.write(this.score, 0);
    paramJceOutputStream.write(this.grade, 1);
    paramJceOutputStream.write(this.needScore, 2);
    paramJceOutputStream.write(this.needDays, 3);
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Each read passes the field's current value as the fallback for a missing tag, so a fresh
    // object keeps 0 for any tag the stream lacks.
    setScore(paramJceInputStream.read(this.score, 0, false));
    setGrade(paramJceInputStream.read(this.grade, 1, false));
    setNeedScore(paramJceInputStream.read(this.needScore, 2, false));
    setNeedDays(paramJceInputStream.read(this.needDays, 3, false));
  }
  
  @Override
  public void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer displayer = new JceDisplayer(paramStringBuilder, paramInt);
    displayer.display(this.score, "score");
    displayer.display(this.grade, "grade");
    displayer.display(this.needScore, "needScore");
    displayer.display(this.needDays, "needDays");
  }
}
