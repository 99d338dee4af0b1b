package com.taobao.ishopping.service.pojo.group;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * type and currentTime are boxed here, unlike the primitive fields in Street and HomeDynGroup.
 * Both read null, not 0, until set.
 */
public class RecommendGroup
  implements Serializable
{
  private Long currentTime;
  private MTGroupInfoVO group;
  private String pvid;
  private String scm;
  private Integer type;

  public Long getCurrentTime()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.currentTime;
  }

  public void setCurrentTime(Long currentTime)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.currentTime = currentTime;
  }

  public Integer getType()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.type;
  }

  public void setType(Integer type)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.type = type;
  }

  public MTGroupInfoVO getGroup()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.group;
  }

  public void setGroup(MTGroupInfoVO group)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.group = group;
  }

  public String getScm()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.scm;
  }

  public void setScm(String scm)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.scm = scm;
  }

  public String getPvid()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.pvid;
  }

  public void setPvid(String pvid)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.pvid = pvid;
  }

  public String toString()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // scm and pvid are quoted, so a null prints as 'null' and an empty value as ''.
    return "RecommendGroup{currentTime=" + this.currentTime + ", type=" + this.type + ", group=" + this.group + ", scm='" + this.scm + '\'' + ", pvid='" + this.pvid + '\'' + '}';
  }
}
