/*
 * Describes one group's update entry: group id and name, display member ids, a list of
 * TinySourceVO sources, an update count, and current and update times. The accessors only store
 * and return values. The exception is updateTime, a primitive long exposed through a boxed Long
 * getter and two setter overloads.
 */
package com.taobao.ishopping.service.pojo.group;

import com.taobao.ishopping.service.pojo.TinySourceVO;

import java.io.Serializable;
import java.util.List;

public class FreshGroupVO
  implements Serializable
{
  private Long currentTime;
  private List<Long> displayMembers;
  private Long groupId;
  private String groupName;
  private List<TinySourceVO> sources;
  private int updateCnt;
  /**
   * Primitive, so it defaults to 0 and getUpdateTime never returns null, unlike currentTime and
   * groupId, which are boxed and start as null.
   */
  private long updateTime;

  public Long getCurrentTime()
  {
    return this.currentTime;
  }

  public void setCurrentTime(Long currentTime)
  {
    this.currentTime = currentTime;
  }

  public List<Long> getDisplayMembers()
  {
    return this.displayMembers;
  }

  public void setDisplayMembers(List<Long> displayMembers)
  {
    this.displayMembers = displayMembers;
  }

  public void setUpdateTime(long updateTime)
  {
    this.updateTime = updateTime;
  }

  public int getUpdateCnt()
  {
    return this.updateCnt;
  }

  public void setUpdateCnt(int updateCnt)
  {
    this.updateCnt = updateCnt;
  }

  public Long getGroupId()
  {
    return this.groupId;
  }

  public void setGroupId(Long groupId)
  {
    this.groupId = groupId;
  }

  public String getGroupName()
  {
    return this.groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public List<TinySourceVO> getSources()
  {
    return this.sources;
  }

  public void setSources(List<TinySourceVO> sources)
  {
    this.sources = sources;
  }

  public Long getUpdateTime()
  {
    return Long.valueOf(this.updateTime);
  }

  /**
   * Unboxes its argument, so setUpdateTime(null) throws NullPointerException; a null literal
   * resolves to this overload because the long one cannot accept it.
   */
  public void setUpdateTime(Long updateTime)
  {
    this.updateTime = updateTime.longValue();
  }

  public String toString()
  {
    return "FreshGroupVO{currentTime=" + this.currentTime + ", displayMembers=" + this.displayMembers + ", groupId=" + this.groupId + ", groupName='" + this.groupName + '\'' + ", sources=" + this.sources + ", updateTime=" + this.updateTime + ", updateCnt=" + this.updateCnt + '}';
  }
}
