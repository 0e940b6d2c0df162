/*
 * Pairs a behavior type with a page-view count as a JCE struct and adds static helpers that build
 * report query strings. Both ints are written at tags 1 and 2 and are required on read.
 * appendMarkCounts appends bookmark, fast-link and statistics counts taken from AppEngine.
 * mapBehaviorKeys rewrites "A" codes using the parallel behaviorCodes and behaviorKeys arrays,
 * which must stay the same length.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StringUtils;

public final class UserBehaviorPV
  extends JceStruct
{
  public int behaviorType = 0;
  public int pv = 0;
  /**
   * Index i here pairs with behaviorKeys[i]; mapBehaviorKeys checks that both arrays have equal
   * length before using them.
   */
  public static int[] behaviorCodes = { 110, 111, 112, 113, 114 };
  public static String[] behaviorKeys = { "pidl20041B68", "pids20041B68", "piis20041B68", "piud20041B68", "pius20041B68" };
  
  public UserBehaviorPV()
  {
    setBehaviorType(this.behaviorType);
    setPv(this.pv);
  }
  
  /**
   * Types up to 55 get the prefix A and larger ones get D: 42 gives "A42", 56 gives "D56", and a
   * negative such as -3 gives "A-3".
   */
  public String getBehaviorCode()
  {
    String str;
    if (this.behaviorType <= 55) {
      str = "A" + Integer.toString(this.behaviorType);
    } else {
      str = "D" + Integer.toString(this.behaviorType);
    }
    return str;
  }
  
  public void setBehaviorType(int paramInt)
  {
    this.behaviorType = paramInt;
  }
  
  public String getPv()
  {
    return Integer.toString(this.pv);
  }
  
  public void setPv(int paramInt)
  {
    this.pv = paramInt;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    paramObject = (UserBehaviorPV)paramObject;
    return (JceUtil.equals(this.behaviorType, ((UserBehaviorPV)paramObject).behaviorType)) && (JceUtil.equals(this.pv, ((UserBehaviorPV)paramObject).pv));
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
    // No tag 0 is used; the fields begin at tag 1.
    paramJceOutputStream.write(this.behaviorType, 1);
    paramJceOutputStream.write(this.pv, 2);
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Both tags are required, so a stream lacking tag 1 or tag 2 makes the read fail.
    setBehaviorType(paramJceInputStream.read(this.behaviorType, 1, true));
    setPv(paramJceInputStream.read(this.pv, 2, true));
  }
  
  @Override
  public void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer displayer = new JceDisplayer(paramStringBuilder, paramInt);
    displayer.display(this.behaviorType, "mBehaviorType");
    displayer.display(this.pv, "mPV");
  }
  
  public static String appendMarkCounts(String paramString)
  {
    // Null or empty input comes back unchanged. For example, "a=1" with 3 bookmarks, 5 fast links
    // and a stat value of 9 becomes "a=1&bkmarknum=3&fmarknum=5&D155=10".
    if (!StringUtils.isEmpty(paramString))
    {
      paramString = paramString + "&bkmarknum=" + AppEngine.getInstance().getBookmarkManager().getBookmarkCount() + "&fmarknum=" + AppEngine.getInstance().getFastLinkManager().getFastLinkCount();
      paramString = paramString + "&D" + Integer.toString(155) + "=" + Integer.toString(AppEngine.getInstance().getStatisticsManager().getStatValue() + 1);
    }
    return paramString;
  }
  
  // Replaces each "A<code>" token with the key at the same index.
  public static String mapBehaviorKeys(String paramString)
  {
    if (!StringUtils.isEmpty(paramString))
    {
      int j = behaviorCodes.length;
      // On a length mismatch the stack trace is printed and the input is returned unmapped.
      if (j != behaviorKeys.length) {
        try
        {
          throw new Exception();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          return paramString;
        }
      }
      for (int i = 0; i < j; i++)
      {
        // Matching is plain substring replacement, so "A110" inside "A1100" is also replaced,
        // leaving the trailing 0 after behaviorKeys[0].
        String str = "A" + Integer.toString(behaviorCodes[i]);
        if (paramString.contains(str)) {
          paramString = paramString.replace(str, behaviorKeys[i]);
        }
      }
    }
    return paramString;
  }
  
  public static void reportBehavior(String paramString)
  {
    if (!StringUtils.isEmpty(paramString))
    {
      paramString.trim();
      if (-1 != -1) {
        AppEngine2.getInstance().getDownloadManager().update(-1);
      }
    }
  }
}
