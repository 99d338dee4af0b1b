/*
 * Process-wide holder of the post being composed, shared by the publish screens through
 * getInstance. The instance and its item and image lists are created lazily on first access, so
 * getters never return null for them. destory returns every field to its unset value so the next
 * post starts empty.
 */
package com.taobao.ishopping.publish;

import java.util.LinkedList;
import java.util.List;

public class PublishContextCache {

    /**
     * -1 means unset; PublishActivity stores 0 for item posts, 1 for gallery posts and 2 for video
     * posts.
     */
    private int           publishType = -1;          //判断是图片发帖还是视频发帖
    private String        VideoUrl; 
    private PublishItem   publishItems = null;
    private List<Image>   goodsImage;
    /** 帖子的组名 */
    private String groupName;
    /**
     * -1 means unset; destory restores it.
     */
    private int curTabType = -1;
    private static PublishContextCache mGuangContextCache;

    private PublishContextCache() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; every later call returns
     * the same object.
     */
    public synchronized static PublishContextCache getInstance() {
        if (mGuangContextCache == null) {
            mGuangContextCache = new PublishContextCache();
        }
        return mGuangContextCache;
    }

    public PublishItem getPublishItems() {
        // Lazy creation means callers never get null, even right after destory; a fresh
        // PublishItem then replaces the discarded one.
        if (publishItems == null) {
            publishItems = new PublishItem();
        }
        return publishItems;
    }


    public List<Image> getImageUrl() {
        // Uses the same lazy pattern: after a reset it returns a new empty list that callers can
        // fill in place.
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
    
    /**
     * 获得groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 设置groupName
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }    
    
    public  int getCurTabType() {
        return curTabType;
    }

    public  void setCurTabType(int curTabType) {
        this.curTabType = curTabType;
    }    
    

    /**
     * Resets the draft to its unset state, VideoUrl included.
     */
    public void destory(){
        if(null != publishItems){
            publishItems = null;
        }

        if(null != goodsImage){
            goodsImage = null;
        }
        
        curTabType = -1;
        
        publishType = -1;
        
        groupName = null;

        VideoUrl = null;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }



}
