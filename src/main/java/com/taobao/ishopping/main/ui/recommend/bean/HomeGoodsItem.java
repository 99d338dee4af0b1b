/*
 * Holds one goods entry of a recommendation list as plain mutable state, with one getter and
 * setter pair for each private field and no validation or derived values. Several fields start
 * with non-null defaults: empty strings, "-1" for algotype, and 1 for mtype and stype. groupName,
 * imageUrl, price, scm and uidInG stay null until set. viewCacheData is an extra slot for
 * arbitrary view-side data, reachable both directly and through getViewTag and setViewTag.
 */
package com.taobao.ishopping.main.ui.recommend.bean;

import java.util.List;

public class HomeGoodsItem extends HomeBaseItem
{
  /**
   * Starts as the string "-1" rather than null, so an item whose algotype is never set still
   * returns and prints a non-null value.
   */
  private String algotype = "-1";
  private int commentCnt;
  private String description = "";
  private long groupId;
  private String groupName;
  private boolean hasFullReturnTag = false;
  private String imageUrl;
  /**
   * Kept as an int, not a boolean, so whatever integer the caller sets is stored and returned
   * unchanged; its default is 0.
   */
  private int isLike;
  private long itemId;
  /**
   * Held as text with no parsing or formatting here, and null until setPrice is called.
   */
  private String price;
  private int loveCnt;
  private String nick = "";
  private String recName = "";
  private String scm;
  private long sid;
  private long uid;
  /**
   * setUidInG stores the caller's list reference itself, so later changes to that list are visible
   * through getUidInG.
   */
  private List<Long> uidInG;
  private int utype = 0;
  private boolean activity = false;
  private int mtype = 1;
  private int stype = 1;
  private String title = "";
  /**
   * Public and also wrapped by getViewTag and setViewTag; both routes read and write this same
   * field, so a direct assignment replaces whatever setViewTag stored.
   */
  public Object viewCacheData;

  public Object getViewTag()
  {
    return this.viewCacheData;
  }

  public void setViewTag(Object viewTag)
  {
    this.viewCacheData = viewTag;
  }

  /**
   * Lists the fields from mtype through recName and quotes the string ones; title, activity,
   * hasFullReturnTag, scm and viewCacheData do not appear in the output.
   */
  public String toString()
  {
    return "HomeGoodsItem{mtype=" + this.mtype + ", stype=" + this.stype + ", sid=" + this.sid + ", uid=" + this.uid + ", itemId=" + this.itemId + ", price='" + this.price + '\'' + ", utype=" + this.utype + ", nick='" + this.nick + '\'' + ", description='" + this.description + '\'' + ", imageUrl='" + this.imageUrl + '\'' + ", loveCnt=" + this.loveCnt + ", commentCnt=" + this.commentCnt + ", isLike=" + this.isLike + ", groupId=" + this.groupId + ", groupName='" + this.groupName + '\'' + ", uidInG=" + this.uidInG + ", algotype='" + this.algotype + '\'' + ", recName='" + this.recName + '\'' + '}';
  }

  public String getPrice()
  {
    return this.price;
  }

  public void setPrice(String price)
  {
    this.price = price;
  }

  public String getRecName()
  {
    return this.recName;
  }

  public void setRecName(String recName)
  {
    this.recName = recName;
  }

  public int getMtype()
  {
    return this.mtype;
  }

  public void setMtype(int mtype)
  {
    this.mtype = mtype;
  }

  public String getGroupName()
  {
    return this.groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public long getGroupId()
  {
    return this.groupId;
  }

  public void setGroupId(long groupId)
  {
    this.groupId = groupId;
  }

  public List<Long> getUidInG()
  {
    return this.uidInG;
  }

  public void setUidInG(List<Long> uidInG)
  {
    this.uidInG = uidInG;
  }

  public String getAlgotype()
  {
    return this.algotype;
  }

  public void setAlgotype(String algotype)
  {
    this.algotype = algotype;
  }

  public long getItemId()
  {
    return this.itemId;
  }

  public void setItemId(long itemId)
  {
    this.itemId = itemId;
  }

  public long getSid()
  {
    return this.sid;
  }

  public void setSid(long sid)
  {
    this.sid = sid;
  }

  public long getUid()
  {
    return this.uid;
  }

  public void setUid(long uid)
  {
    this.uid = uid;
  }

  public String getNick()
  {
    return this.nick;
  }

  public void setNick(String nick)
  {
    this.nick = nick;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public int getLoveCnt()
  {
    return this.loveCnt;
  }

  public void setLoveCnt(int loveCnt)
  {
    this.loveCnt = loveCnt;
  }

  public int getCommentCnt()
  {
    return this.commentCnt;
  }

  public void setCommentCnt(int commentCnt)
  {
    this.commentCnt = commentCnt;
  }

  public int getStype()
  {
    return this.stype;
  }

  public void setStype(int stype)
  {
    this.stype = stype;
  }

  public int getUtype()
  {
    return this.utype;
  }

  public void setUtype(int utype)
  {
    this.utype = utype;
  }

  public String getImageUrl()
  {
    return this.imageUrl;
  }

  public void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }

  public int getIsLike()
  {
    return this.isLike;
  }

  public void setIsLike(int isLike)
  {
    this.isLike = isLike;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public boolean isActivity()
  {
    return this.activity;
  }

  public void setActivity(boolean activity)
  {
    this.activity = activity;
  }

  public boolean isHasFullReturnTag()
  {
    return this.hasFullReturnTag;
  }

  public void setHasFullReturnTag(boolean hasFullReturnTag)
  {
    this.hasFullReturnTag = hasFullReturnTag;
  }

  public String getScm()
  {
    return this.scm;
  }

  public void setScm(String scm)
  {
    this.scm = scm;
  }
}
