/*
 * Holds one recommended group as an MTGroupInfoVO, together with a current time, a type code and
 * the scm and pvid strings, all through plain getters and setters.
 */
package com.taobao.ishopping.service.pojo.group;

import java.io.Serializable;

public class RecommendGroup
  implements Serializable
{
  /**
   * Every field is a reference type with no initializer, so each is null until set, and
   * getCurrentTime or getType can return null.
   */
  private Long currentTime;
  private MTGroupInfoVO group;
  private String pvid;
  private String scm;
  private Integer type;

  public Long getCurrentTime()
  {
    return this.currentTime;
  }

  public void setCurrentTime(Long currentTime)
  {
    this.currentTime = currentTime;
  }

  public Integer getType()
  {
    return this.type;
  }

  public void setType(Integer type)
  {
    this.type = type;
  }

  public MTGroupInfoVO getGroup()
  {
    return this.group;
  }

  public void setGroup(MTGroupInfoVO group)
  {
    this.group = group;
  }

  public String getScm()
  {
    return this.scm;
  }

  public void setScm(String scm)
  {
    this.scm = scm;
  }

  public String getPvid()
  {
    return this.pvid;
  }

  public void setPvid(String pvid)
  {
    this.pvid = pvid;
  }

  public String toString()
  {
    return "RecommendGroup{currentTime=" + this.currentTime + ", type=" + this.type + ", group=" + this.group + ", scm='" + this.scm + '\'' + ", pvid='" + this.pvid + '\'' + '}';
  }
}
