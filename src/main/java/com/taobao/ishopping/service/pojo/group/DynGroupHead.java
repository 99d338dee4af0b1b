/*
 * Holds a header made of a title, an update time and an integer weather value, each with a getter
 * and setter, plus a toString that prints all three.
 */
package com.taobao.ishopping.service.pojo.group;

public class DynGroupHead implements java.io.Serializable
{
  private String title;
  private long updateTime;
  /**
   * A plain int that defaults to 0; nothing here maps it to any meaning.
   */
  private int weather;

  public long getUpdateTime()
  {
    return this.updateTime;
  }

  public void setUpdateTime(long updateTime)
  {
    this.updateTime = updateTime;
  }

  public int getWeather()
  {
    return this.weather;
  }

  public String toString()
  {
    return "DynGroupHead{updateTime=" + this.updateTime + ", weather=" + this.weather + ", title='" + this.title + '\'' + '}';
  }

  public void setWeather(int weather)
  {
    this.weather = weather;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }
}
