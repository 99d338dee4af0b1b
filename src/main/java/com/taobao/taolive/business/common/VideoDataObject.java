package com.taobao.taolive.business.common;

import java.io.Serializable;

/**
 * A live or replayed video of the live list (type 508 is a live broadcast, status 0 on air).
 */
public class VideoDataObject extends TypedObject {
    private static final long serialVersionUID = 1L;

    public String id;
    public int type;
    public int status;
    public String title;
    public String coverImg;
    public String tags;
    public long joinCount;
    public long totalJoinCount;
    public String nativeFeedDetailUrl;
    public String trackInfo;
    public String scm;
    public AccountInfo accountDO;

    public VideoDataObject() {
        dataType = 1001;
    }

    /**
     * The broadcaster of the video.
     */
    public static class AccountInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String accountId;
        public String accountNick;
        public String headImg;
        public String accountExplain;
        public String accountDes;
        public String accountUrl;
        public boolean v;
        public boolean follow;
    }
}
