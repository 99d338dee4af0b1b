/*
 * Carries a user's summary on top of BaseInfo. It holds unread message, action and notice counts,
 * creation times for the action and notice counts, a group update count, a rate sum, a list of
 * publish codes, and a nested UserData with user id and nick. Every field has a getter and setter
 * that only store and return it.
 */
package com.taobao.ishopping.service.pojo.index.list;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

import java.util.List;

public class UserInfo extends BaseInfo
{
  /**
   * These fields have no access modifier, so other classes in this package can read and write them
   * directly, bypassing the accessors.
   */
  int groupUpdateCnt;
  /**
   * setPublishCode keeps the given list reference as is, and the field stays null until set.
   */
  List<Integer> publishCode;
  int rateSum;
  int unreadActionCnt;
  long unreadActionCreateTime;
  int unreadMsgCnt;
  int unreadNoticeCnt;
  long unreadNoticeCreateTime;
  UserData userInfo;

  public int getRateSum()
  {
    return this.rateSum;
  }

  public void setRateSum(int rateSum)
  {
    this.rateSum = rateSum;
  }

  public UserData getUserInfo()
  {
    return this.userInfo;
  }

  public void setUserInfo(UserData userInfo)
  {
    this.userInfo = userInfo;
  }

  public List<Integer> getPublishCode()
  {
    return this.publishCode;
  }

  public void setPublishCode(List<Integer> publishCode)
  {
    this.publishCode = publishCode;
  }

  public int getUnreadMsgCnt()
  {
    return this.unreadMsgCnt;
  }

  public void setUnreadMsgCnt(int unreadMsgCnt)
  {
    this.unreadMsgCnt = unreadMsgCnt;
  }

  public int getGroupUpdateCnt()
  {
    return this.groupUpdateCnt;
  }

  public void setGroupUpdateCnt(int groupUpdateCnt)
  {
    this.groupUpdateCnt = groupUpdateCnt;
  }

  public int getUnreadActionCnt()
  {
    return this.unreadActionCnt;
  }

  public void setUnreadActionCnt(int unreadActionCnt)
  {
    this.unreadActionCnt = unreadActionCnt;
  }

  public int getUnreadNoticeCnt()
  {
    return this.unreadNoticeCnt;
  }

  public void setUnreadNoticeCnt(int unreadNoticeCnt)
  {
    this.unreadNoticeCnt = unreadNoticeCnt;
  }

  public long getUnreadActionCreateTime()
  {
    return this.unreadActionCreateTime;
  }

  public void setUnreadActionCreateTime(long unreadActionCreateTime)
  {
    this.unreadActionCreateTime = unreadActionCreateTime;
  }

  public long getUnreadNoticeCreateTime()
  {
    return this.unreadNoticeCreateTime;
  }

  public void setUnreadNoticeCreateTime(long unreadNoticeCreateTime)
  {
    this.unreadNoticeCreateTime = unreadNoticeCreateTime;
  }

  /**
   * Static nested class, so a UserData can be created without a UserInfo instance; its
   * package-private nick and userId start as null and 0.
   */
  public static class UserData
  {
    String nick;
    long userId;

    public long getUserId()
    {
      return this.userId;
    }

    public void setUserId(long userId)
    {
      this.userId = userId;
    }

    public String getNick()
    {
      return this.nick;
    }

    public void setNick(String nick)
    {
      this.nick = nick;
    }
  }
}
