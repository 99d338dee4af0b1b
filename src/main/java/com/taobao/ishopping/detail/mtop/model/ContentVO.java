/*
 * A serializable bean for one post: the ids sid and uid, an int type code, the text, a publish
 * time, and three nested parts. Counter holds the view, like and comment totals, Location holds
 * one address string, and resourceBundle holds a ResourceBundleWapper. The setters store
 * references as given and check nothing, so each nested part stays null until set, and readers of
 * counter, location or resourceBundle must allow for null. Counter and Location are static nested
 * classes, so they can be built on their own and then attached with setCounter and setLocation.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

/**
 * 内容（帖子）信息：类型见 DetailConstants.TYPE_*
 */
public class ContentVO implements Serializable {
    private static final long serialVersionUID = -5064245811906230707L;

    private long sid;
    private long uid;
    private int type;
    private String desc;
    private long publishTime;
    private Counter counter;
    private Location location;
    private ResourceBundleWapper resourceBundle;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public Counter getCounter() {
        return counter;
    }

    public void setCounter(Counter counter) {
        this.counter = counter;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ResourceBundleWapper getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundleWapper resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    /**
     * 浏览、喜欢和评论数
     */
    public static class Counter implements Serializable {
        /**
         * Each nested class pins its own serialVersionUID, because it is serialized as a separate
         * object inside its parent.
         */
        private static final long serialVersionUID = 1838421700343785190L;
        private long viewCnt;
        /**
         * The like total is read and written only through getLikeCtn and setLikeCtn. Like the
         * other totals it is a long and starts at 0.
         */
        private long likeCtn;
        private long cmtCnt;

        public long getViewCnt() {
            return viewCnt;
        }

        public void setViewCnt(long viewCnt) {
            this.viewCnt = viewCnt;
        }

        public long getLikeCtn() {
            return likeCtn;
        }

        public void setLikeCtn(long likeCtn) {
            this.likeCtn = likeCtn;
        }

        public long getCmtCnt() {
            return cmtCnt;
        }

        public void setCmtCnt(long cmtCnt) {
            this.cmtCnt = cmtCnt;
        }
    }

    /**
     * 发布地点
     */
    public static class Location implements Serializable {
        private static final long serialVersionUID = -2413546785240148869L;
        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
