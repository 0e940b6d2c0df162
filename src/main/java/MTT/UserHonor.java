/*
 * Combines a ProfileUserKey, a userInfo and a list in one JCE struct at tags 0, 1 and 2. Only the
 * key at tag 0 is written without a null check and read as required; the other two are optional in
 * both directions. readFrom lazily builds static prototypes, a key, a userInfo and a one-element
 * list holding an AwardInfo, and passes them to the stream for their tags.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UserHonor
  extends JceStruct
{
  public ProfileUserKey userKey = null;
  public userInfo score = null;
  /**
   * A raw ArrayList; the prototype that readFrom builds for this tag holds an AwardInfo element.
   */
  public ArrayList medals = null;
  static ProfileUserKey defaultUserKey;
  static userInfo defaultScore;
  static ArrayList defaultMedals;

  public UserHonor()
  {
    setUserKey(this.userKey);
    setScore(this.score);
    setMedals(this.medals);
  }

  public void setUserKey(ProfileUserKey paramProfileUserKey)
  {
    this.userKey = paramProfileUserKey;
  }

  public void setScore(userInfo paramuserInfo)
  {
    this.score = paramuserInfo;
  }

  public void setMedals(ArrayList paramArrayList)
  {
    this.medals = paramArrayList;
  }

  @Override
  public boolean equals(Object paramObject)
  {
    // The cast has no type check, so the argument must be a non-null UserHonor.
    paramObject = (UserHonor)paramObject;
    return (JceUtil.equals(this.userKey, ((UserHonor)paramObject).userKey)) && (JceUtil.equals(this.score, ((UserHonor)paramObject).score)) && (JceUtil.equals(this.medals, ((UserHonor)paramObject).medals));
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
    // Unlike the other two fields, userKey is written with no null check.
    paramJceOutputStream.write(this.userKey, 0);
    if (this.score != null) {
      paramJceOutputStream.write(this.score, 1);
    }
    if (this.medals != null) {
      paramJceOutputStream.write(this.medals, 2);
    }
  }

  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    if (defaultUserKey == null) {
      defaultUserKey = new ProfileUserKey();
    }
    // Tag 0 is required, so the read fails if the stream lacks it.
    setUserKey((ProfileUserKey)paramJceInputStream.read(defaultUserKey, 0, true));
    if (defaultScore == null) {
      defaultScore = new userInfo();
    }
    setScore((userInfo)paramJceInputStream.read(defaultScore, 1, false));
    // The single AwardInfo element gives the stream the element type for the list at tag 2, and
    // the list is created once and shared across calls.
    if (defaultMedals == null)
    {
      defaultMedals = new ArrayList();
      AwardInfo localAwardInfo = new AwardInfo();
      defaultMedals.add(localAwardInfo);
    }
    setMedals((ArrayList)paramJceInputStream.read(defaultMedals, 2, false));
  }

  @Override
  public void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer displayer = new JceDisplayer(paramStringBuilder, paramInt);
    displayer.display(this.userKey, "stUserKey");
    displayer.display(this.score, "stScore");
    displayer.display(this.medals, "vMedal");
  }
}
