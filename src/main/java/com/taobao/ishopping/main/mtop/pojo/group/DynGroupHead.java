/*
 * Holds the header of a dynamic group feed: an update time, an int weather code and a title, with
 * accessors and a toString that prints all three.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

public class DynGroupHead implements java.io.Serializable {
    private long updateTime;
    private int weather;
    private String title;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getWeather() {
        return weather;
    }

    @Override
    public String toString() {
        // The title is printed inside quotes, so a null title shows as 'null' with the quotes
        // around it.
        return "DynGroupHead{" +
                "updateTime=" + updateTime +
                ", weather=" + weather +
                ", title='" + title + '\'' +
                '}';
    }

    public void setWeather(int weather) {
        this.weather = weather;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
