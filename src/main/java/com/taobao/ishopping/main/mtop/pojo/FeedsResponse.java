/*
 * Models one page of feed data: a list of FeedsItem entries plus paging flags and a session id.
 * Each item carries author details, counts, and a feedType code to compare with the FEEDS_TYPE
 * constants, alongside the nested live, video, photo and goods fields. Every nested class is
 * Serializable with public fields. FeedsItem identity rests on sid alone, so hash-based
 * collections treat items with the same sid as duplicates.
 */
package com.taobao.ishopping.main.mtop.pojo;

import java.io.Serializable;
import java.util.List;

public class FeedsResponse implements Serializable {

    /**
     * Codes for FeedsItem.feedType; 6 through 9 are the only values named here.
     */
    public static final int FEEDS_TYPE_GOODS = 6;
    public static final int FEEDS_TYPE_PHOTOS = 7;
    public static final int FEEDS_TYPE_VIDEO = 8;
    public static final int FEEDS_TYPE_LIVE = 9;

    /**
     * Two status codes, 0 and 1, meant for comparison with a live entry's int status.
     */
    public static final int FEEDS_LIVE_GOING = 0;
    public static final int FEEDS_LIVE_END = 1;

    public static class FeedsItem implements Serializable {
        public long sid;
        public long userId;
        public String desc;
        public List<String> tagList;

        public boolean certificated;

        public FeedsLocation location;

        public String recommender;
        public String streetName;
        public long streetId;

        public int commentCount;
        public int favoredCount;
        /**
         * If nothing sets pv it stays -1, unlike the other counts, which start at 0.
         */
        public long pv = -1;
        public int feedType;
        public int goodsCount;

        public FeedsLive live;
        public FeedsVideo video;
        public List<FeedsPhoto> picList;
        public List<FeedsGoods> goodsList;

        public String userName;//用户名
        public String userAvatar;//用户头像
        public boolean followed;//是否关注
        public boolean favored;//是否点赞

        /**
         * Caches the hash, with 0 meaning not yet computed; a hash that truly equals 0 is
         * therefore recomputed on every call.
         */
        private int hashCode=0;

        /**
         * Hashes the decimal string of sid, so sid 42 hashes "42" to 1662, in line with equals,
         * which also looks only at sid. The cached value is not reset, so sid must not change once
         * the item sits in a hash-based collection.
         */
        @Override
        public int hashCode(){
            if (hashCode==0) {
                hashCode = ("" + sid).hashCode();
            }
            return hashCode;

        }

        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        @Override
        public boolean equals(Object obj){
            if (obj == this){
                return true;
            }else if (obj instanceof FeedsItem){
                return ((FeedsItem)obj).sid==sid;
            }

            return false;
        }
    }

    public static class FeedsLive implements Serializable {
        public long length;
        public long audienceCount;
        public String liveUrl;
        public String thumbUrl;
        public int status;
    }

    public static class FeedsVideo implements Serializable {
        public String videoUrl;
        public String thumbUrl;
    }

    public static class FeedsPhoto implements Serializable {
        public String picUrl;
    }

    public static class FeedsLocation implements Serializable {
        public double longtitude;
        public double latitude;
        public String address;
    }

    public static class FeedsGoods implements Serializable {
        public String itemId;
        public double price;
        public String picUrl;
    }

    public List<FeedsItem> itemList;
    public boolean endOfFeed;
    public boolean newFeed;
    public boolean hasDupData;//判断是否有重复数据
    public String sessionId;
    public boolean hasNewPage;
}
