/*
 * Carries one street entry: its id, name, cover, item and shopping-people counts, a banner, and
 * the algoType, scm and pvid strings, each with a plain getter and setter. The int type field has
 * two named constants, TYPE_COMMON and TYPE_BANNER, but nothing here compares type to them or
 * checks it against banner.
 */
package com.taobao.ishopping.service.pojo;

import java.io.Serializable;

public class Street
  implements Serializable
{
  public static final int TYPE_BANNER = 1;
  /**
   * TYPE_COMMON equals 0, the default of type, so a Street whose type is never set reads as
   * TYPE_COMMON.
   */
  public static final int TYPE_COMMON = 0;
  private String algoType;
  private Banner banner;
  private String pvid;
  private String scm;
  /**
   * shoppingPeopleCount and streetItemCount are longs that start at 0, and their setters accept
   * any value, negatives included, without checks.
   */
  private long shoppingPeopleCount;
  private String streetCover;
  private long streetId;
  private long streetItemCount;
  private String streetName;
  private int type;

  public String getPvid()
  {
    return this.pvid;
  }

  public void setPvid(String pvid)
  {
    this.pvid = pvid;
  }

  public String getScm()
  {
    return this.scm;
  }

  public void setScm(String scm)
  {
    this.scm = scm;
  }

  public long getShoppingPeopleCount()
  {
    return this.shoppingPeopleCount;
  }

  public void setShoppingPeopleCount(long shoppingPeopleCount)
  {
    this.shoppingPeopleCount = shoppingPeopleCount;
  }

  public String getStreetCover()
  {
    return this.streetCover;
  }

  public void setStreetCover(String streetCover)
  {
    this.streetCover = streetCover;
  }

  public long getStreetId()
  {
    return this.streetId;
  }

  public void setStreetId(long streetId)
  {
    this.streetId = streetId;
  }

  public long getStreetItemCount()
  {
    return this.streetItemCount;
  }

  public void setStreetItemCount(long streetItemCount)
  {
    this.streetItemCount = streetItemCount;
  }

  public String getStreetName()
  {
    return this.streetName;
  }

  public void setStreetName(String streetName)
  {
    this.streetName = streetName;
  }

  public Banner getBanner()
  {
    return this.banner;
  }

  public void setBanner(Banner banner)
  {
    this.banner = banner;
  }

  public String getAlgoType()
  {
    return this.algoType;
  }

  public void setAlgoType(String algoType)
  {
    this.algoType = algoType;
  }

  public int getType()
  {
    return this.type;
  }

  public void setType(int type)
  {
    this.type = type;
  }
}
