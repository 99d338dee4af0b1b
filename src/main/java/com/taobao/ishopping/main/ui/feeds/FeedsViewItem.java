/*
 * Holds the display fields of one feed card as FeedsHolder reads them, with type choosing how the
 * card is laid out.
 */
package com.taobao.ishopping.main.ui.feeds;

import java.io.Serializable;
import java.util.List;

public class FeedsViewItem{

    public long userId;
    public String userHeaderUrl;
    public String userName;
    public String groupName;
    public long groupId;
    public List<ImageInfo> imageList;
    /**
     * New items default to goods; in FeedsHolder only TYPE_LIVE changes which views are shown.
     */
    public int type = TYPE_GOODS;
    public int status;
    public String messge;
    public int commentCount;
    public int favoredCount;
    public boolean favored;
    public String likeReason;
    public boolean certificated;
    public String tag;
    public String viewCount;
    public String location;
    public Boolean isAttention;//是否关注
    public static final int TYPE_GOODS=6;
    public static final int TYPE_PHOTOS=7;
    public static final int TYPE_VIDEO=8;
    public static final int TYPE_LIVE=9;
    public String totalGoods;
    public String audienceCount;
    //use for video
    public String duration;
    //use for live
    public String liveThumbUrl;//封面url
    public String liveUrl;
    public String liveViewCount;
    public boolean isOperateFavored;
    public boolean isOperateAttention;

    /**
     * Feed item id that FeedsController compares against incoming items to drop ones already
     * shown.
     */
    public long sid;
    public Serializable bindFeedInfo;

    public static class ImageInfo {

        public String id;
        public String pathUrl;
        public String url;
        public String prices;
    }
}
