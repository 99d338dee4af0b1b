/*
 * Plain data for one feed row: FeedsHolder reads its fields to fill the row and passes the whole
 * object back in click callbacks.
 */
package com.taobao.ishopping.activity.feeds;

import java.io.Serializable;
import java.util.List;

public class FeedsViewItem {
    public static final int TYPE_GOODS = 6;
    public static final int TYPE_PHOTOS = 7;
    public static final int TYPE_VIDEO = 8;
    /**
     * New items start as TYPE_GOODS until a caller sets another type.
     */
    public int type = TYPE_GOODS;
    public long sid;
    public long groupId;

    public long userId;
    public String userName;
    public String userHeaderUrl;
    public String groupName;

    /**
     * Boxed, so besides true and false it can also be null.
     */
    public Boolean isAttention;
    public boolean certificated;

    public String likeReason;
    public String viewCount;
    public String tag;
    public String messge;
    public String location;
    public boolean favored;
    public int favoredCount;
    public int commentCount;
    public List<ImageInfo> imageList;
    public String totalGoods;
    public boolean isOperateAttention;
    public boolean isOperateFavored;
    public Serializable bindFeedInfo;


    public static class ImageInfo{
        public String id;
        public String pathUrl;
        public String url;
        public String prices;
    }

}
