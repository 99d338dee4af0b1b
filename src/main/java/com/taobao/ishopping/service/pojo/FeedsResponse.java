/*
 * Carries one page of a feed back to a client: paging flags and a session id sit beside a list of
 * FeedsItem entries. Each entry holds author, street, counters and slots for a video, goods,
 * pictures and a location. Items identify themselves by sid alone, through equals and a cached
 * hashCode, so sets and maps of items merge entries that share a sid.
 */
package com.taobao.ishopping.service.pojo;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class FeedsResponse extends BaseInfo implements Serializable {

    public static final int FEEDS_TYPE_GOODS = 0x06;
    public static final int FEEDS_TYPE_PHOTOS = 0x07;
    public static final int FEEDS_TYPE_VIDEO = 0x08;

    public boolean newFeed;// 是否获取新数据返回,false 第一次获取的feed,true表示刷新获取的最新的feed

    public boolean endOfFeed;// 是否获取到全部的feeds，后续无数据


    public String sessionId;// 分页,获取后续数据时,用于标识同一会话的feeds

    public List<FeedsItem> itemList;

    public boolean hasDupData;//相对于客户端之前拉下来的首页整屏数据去重后，当前小屏数据是否有重

    public boolean hasNewPage;//是否有下一页


    public static class FeedsItem implements Serializable {

        public int feedType;//信息流类型, 0x06: 商品评论单品秀, 0x07: 商品评论多品秀, 0x08 视频秀

        public long sid;

        public String userName;

        public String userAvatar;

        public List<String> tagList;

        public long userId;

        public String streetName;

        public long streetId;

        public String desc;

        /**
         * Starts at -1 rather than 0, so an item whose view count was never set can be told apart
         * from one with zero views.
         */
        public long pv = -1;// 浏览量

        public int commentCount;

        public int favoredCount;

        public boolean favored;// 是否被用户点赞

        public boolean followed;// 是否被用户关注

        public boolean certificated;

        public String recommender;

        public FeedsVideo video;

        public int goodsCount;// 总共有多少件商品

        public List<FeedsGoods> goodsList;

        public List<FeedsPhoto> picList;

        public FeedsLocation location;

        /**
         * Cached hash, where 0 means not yet computed. sid must not change once the item sits in a
         * hash-based collection, or the cached value goes stale.
         */
        private int hashCode;

        @Override
        public int hashCode() {
            // Hashes the decimal text of sid, e.g. sid 7 gives "7".hashCode() = 55. Equal sids
            // give equal text, which keeps this consistent with equals. A text whose hash is
            // itself 0 is simply recomputed on each call.
            if (hashCode == 0) {
                String key = "" + sid;
                hashCode = key.hashCode();
            }

            return hashCode;
        }

        /**
         * Two items are equal exactly when their sids match. No other field is compared.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = true;

            if (obj != this) {
                if (!(obj instanceof FeedsItem)) {
                    result = false;
                } else {
                    FeedsItem item = (FeedsItem) obj;
                    if (item.sid != this.sid) {
                        result = false;
                    }
                }
            }

            return result;
        }

    }

    public static class FeedsVideo implements Serializable {
        public String thumbUrl;

        public String videoUrl;

    }

    public static class FeedsGoods implements Serializable {
        public String itemId;

        public String picUrl;

        public double price;

    }

    public static class FeedsPhoto implements Serializable {
        public String picUrl;
    }

    public static class FeedsLocation implements Serializable {

        public double longtitude;
        public double latitude;
        public String address;


    }

}
