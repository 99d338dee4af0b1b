package com.taobao.ishopping.main.ui.recommend.bean;

import java.util.List;

import pnf.this_.object.does.not.Exist;

/**
 * Defaults: algotype "-1", mtype and stype 1, utype 0, both flags false. description, nick,
 * recName and title start as "". groupName, imageUrl, price, scm and uidInG start as null.
 */
public class HomeGoodsItem extends HomeBaseItem
{
  private String algotype = "-1";
  private int commentCnt;
  private String description = "";
  private long groupId;
  private String groupName;
  private boolean hasFullReturnTag = false;
  private String imageUrl;
  private int isLike;
  private long itemId;
  private String price;
  private int loveCnt;
  private String nick = "";
  private String recName = "";
  private String scm;
  private long sid;
  private long uid;
  private List<Long> uidInG;
  private int utype = 0;
  private boolean activity = false;
  private int mtype = 1;
  private int stype = 1;
  private String title = "";
  /**
   * The field is public and is also reached through getViewTag and setViewTag. Because the
   * accessor names differ from the field name, bean-style tools see a property called viewTag. It
   * holds any object and is left out of toString.
   */
  public Object viewCacheData;

  public Object getViewTag()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.viewCacheData;
  }

  public void setViewTag(Object viewTag)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.viewCacheData = viewTag;
  }

  /**
   * title, activity, hasFullReturnTag, scm and viewCacheData are not printed. Two items that
   * differ only in those fields print the same.
   */
  public String toString()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return "HomeGoodsItem{mtype=" + this.mtype + ", stype=" + this.stype + ", sid=" + this.sid + ", uid=" + this.uid + ", itemId=" + this.itemId + ", price='" + this.price + '\'' + ", utype=" + this.utype + ", nick='" + this.nick + '\'' + ", description='" + this.description + '\'' + ", imageUrl='" + this.imageUrl + '\'' + ", loveCnt=" + this.loveCnt + ", commentCnt=" + this.commentCnt + ", isLike=" + this.isLike + ", groupId=" + this.groupId + ", groupName='" + this.groupName + '\'' + ", uidInG=" + this.uidInG + ", algotype='" + this.algotype + '\'' + ", recName='" + this.recName + '\'' + '}';
  }

  /**
   * The price is kept as a String exactly as given; nothing here parses or formats it.
   */
  public String getPrice()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.price;
  }

  public void setPrice(String price)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.price = price;
  }

  public String getRecName()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.recName;
  }

  public void setRecName(String recName)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.recName = recName;
  }

  public int getMtype()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.mtype;
  }

  public void setMtype(int mtype)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.mtype = mtype;
  }

  public String getGroupName()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.groupName;
  }

  public void setGroupName(String groupName)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.groupName = groupName;
  }

  public long getGroupId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.groupId;
  }

  public void setGroupId(long groupId)
  {
    this.groupId = groupId;
  }

  /**
   * The list is stored by reference and is null until set.
   */
  public List<Long> getUidInG()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.uidInG;
  }

  public void setUidInG(List<Long> uidInG)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.uidInG = uidInG;
  }

  public String getAlgotype()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.algotype;
  }

  public void setAlgotype(String algotype)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.algotype = algotype;
  }

  public long getItemId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.itemId;
  }

  public void setItemId(long itemId)
  {
    this.itemId = itemId;
  }

  public long getSid()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.sid;
  }

  public void setSid(long sid)
  {
    this.sid = sid;
  }

  public long getUid()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.uid;
  }

  public void setUid(long uid)
  {
    this.uid = uid;
  }

  public String getNick()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.nick;
  }

  public void setNick(String nick)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.nick = nick;
  }

  public String getDescription()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.description;
  }

  public void setDescription(String description)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.description = description;
  }

  public int getLoveCnt()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.loveCnt;
  }

  public void setLoveCnt(int loveCnt)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.loveCnt = loveCnt;
  }

  public int getCommentCnt()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.commentCnt;
  }

  public void setCommentCnt(int commentCnt)
  {
    this.commentCnt = commentCnt;
  }

  public int getStype()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.stype;
  }

  public void setStype(int stype)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.stype = stype;
  }

  public int getUtype()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.utype;
  }

  public void setUtype(int utype)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.utype = utype;
  }

  public String getImageUrl()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.imageUrl;
  }

  public void setImageUrl(String imageUrl)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.imageUrl = imageUrl;
  }

  /**
   * This is an int flag, not a boolean, and its value is not checked. The getter name makes the
   * bean property isLike.
   */
  public int getIsLike()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.isLike;
  }

  public void setIsLike(int isLike)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.isLike = isLike;
  }

  public String getTitle()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.title;
  }

  public void setTitle(String title)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.title = title;
  }

  public boolean isActivity()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.activity;
  }

  public void setActivity(boolean activity)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.activity = activity;
  }

  /**
   * The is prefix plus the field name gives isHasFullReturnTag. The bean property is still
   * hasFullReturnTag.
   */
  public boolean isHasFullReturnTag()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.hasFullReturnTag;
  }

  public void setHasFullReturnTag(boolean hasFullReturnTag)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.hasFullReturnTag = hasFullReturnTag;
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
}
