/*
 * Bundles the sections of a dynamic group view into one object that extends BaseInfo. The sections
 * are a DynGroupHead header, a list of FreshGroupVO entries, a MoreGroupDynaimc part, a
 * RecommendGroup, a tips string and a type code. Each section is set and read independently
 * through its accessors. None is created here, so every object field stays null until its setter
 * is called.
 */
package com.taobao.ishopping.service.pojo.group;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class HomeDynGroup extends BaseInfo
  implements Serializable
{
  /**
   * A primitive long defaulting to 0, while FreshGroupVO and RecommendGroup keep their own boxed
   * currentTime; nothing here copies this value into them.
   */
  private long currentTime;
  private DynGroupHead dynGroupHead;
  private List<FreshGroupVO> groupDynamics;
  private MoreGroupDynaimc moreGroupDynaimc;
  private RecommendGroup recommendGroup;
  private String tips;
  private Integer type;

  public long getCurrentTime()
  {
    return this.currentTime;
  }

  public void setCurrentTime(long currentTime)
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

  public DynGroupHead getDynGroupHead()
  {
    return this.dynGroupHead;
  }

  public void setDynGroupHead(DynGroupHead dynGroupHead)
  {
    this.dynGroupHead = dynGroupHead;
  }

  public List<FreshGroupVO> getGroupDynamics()
  {
    return this.groupDynamics;
  }

  public void setGroupDynamics(List<FreshGroupVO> groupDynamics)
  {
    this.groupDynamics = groupDynamics;
  }

  public MoreGroupDynaimc getMoreGroupDynaimc()
  {
    return this.moreGroupDynaimc;
  }

  public void setMoreGroupDynaimc(MoreGroupDynaimc moreGroupDynaimc)
  {
    this.moreGroupDynaimc = moreGroupDynaimc;
  }

  public RecommendGroup getRecommendGroup()
  {
    return this.recommendGroup;
  }

  public void setRecommendGroup(RecommendGroup recommendGroup)
  {
    this.recommendGroup = recommendGroup;
  }

  public String getTips()
  {
    return this.tips;
  }

  public void setTips(String tips)
  {
    this.tips = tips;
  }

  /**
   * Nests the toString output of the header, each list entry and both group parts, printing only
   * the fields declared in this class.
   */
  public String toString()
  {
    return "HomeDynGroup{type=" + this.type + ", currentTime=" + this.currentTime + ", tips='" + this.tips + '\'' + ", dynGroupHead=" + this.dynGroupHead + ", groupDynamics=" + this.groupDynamics + ", moreGroupDynaimc=" + this.moreGroupDynaimc + ", recommendGroup=" + this.recommendGroup + '}';
  }
}
