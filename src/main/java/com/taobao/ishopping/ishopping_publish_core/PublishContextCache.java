/*
 * Process-wide store for one publish session. The activity resets it on entry, then fills the
 * PublishItem request, publish type, group name and video path that later pages read. getInstance
 * creates the single instance lazily under a lock; the other methods take no lock. destory returns
 * everything to its initial state.
 */
package com.taobao.ishopping.ishopping_publish_core;

import com.taobao.ishopping.ishopping_publish_core.util.FileUtils;

import java.util.LinkedList;
import java.util.List;

public class PublishContextCache {
    private static PublishContextCache mGuangContextCache;

    private List<Image> goodsImage;
    private PublishItem publishItems = null;
    /**
     * -1 means no type has been chosen. The activity sets 0, 1 or 2 by launch type, and destory
     * restores -1.
     */
    private int publishType = -1;
    private String groupName;
    private int curTabType = -1;
    private String VideoUrl;
    private String coverPath;

    private PublishContextCache() {

    }

    public synchronized static PublishContextCache getInstance() {
        if (mGuangContextCache == null) {
            mGuangContextCache = new PublishContextCache();
        }
        return mGuangContextCache;
    }

    /**
     * Created on first use, so callers never get null, and a fresh item follows each destory.
     */
    public PublishItem getPublishItems() {
        if (publishItems == null) {
            publishItems = new PublishItem();
        }
        return publishItems;
    }

    public List<Image> getImageUrl() {
        if (goodsImage == null) {
            goodsImage = new LinkedList<Image>();
        }
        return goodsImage;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCurTabType() {
        return curTabType;
    }

    public void setCurTabType(int curTabType) {
        this.curTabType = curTabType;
    }

    /*
     * 清空、释放各句柄
     */
    public void destory() {

        // Passes FileUtils the video directory for the current video url, or null when no video is
        // set. Calling getPublishItems here may create an empty item, which is dropped just below.
        FileUtils.clearTempFiles(FileUtils.getVideoDir(getPublishItems().getVideo() == null ? null : getPublishItems().getVideo().getUrl()));

        if (publishItems != null) {
            publishItems = null;
        }

        if (goodsImage != null) {
            goodsImage = null;
        }

        curTabType = -1;
        publishType = -1;
        groupName = null;
        VideoUrl = null;
        coverPath = null;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }


    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
