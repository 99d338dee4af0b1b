/*
 * Serializable record of one video, with plain getters and setters for identity, timestamps,
 * owner, play URLs, counters and status. Tags arrive as a single string holding a JSON array, and
 * parseTags turns that string into the tagsSet field. tagsSet is filled only by parseTags or its
 * setter and is left out of toString.
 */
package com.taobao.ishopping.publish.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.guang.tag.StringUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VideoBaseDTO  implements Serializable{


    /**
     * Fixed value so serialized instances stay readable after the class changes; changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 7259243897275352238L;


    private Long id;

    /**
     * The timestamps are Date objects, while auditTime below is held as a Long.
     */
    private Date gmtCreate;

    private Date gmtModified;

    private Long appId;

    private Long tbVideoId;

    private String title;

    private String coverImgUrl;

    private String description;

    private Long groupId;

    private String tags;//String类型，json数组

    private Integer open;

    private Long tbUserId;

    private String tbUserNick;

    private Long duration;

    private Long size;

    private String webUrl;

    private String flashUrl;

    private String m3u8Url;

    private String mp4Urls;

    private Integer status;

    private Long browseCount;

    private Long likeCount;

    private Long commentCount;

    private Long auditTime;

    private String playLogo;

    private String feature;

    private String originOssUrl;

    /**
     * Derived from tags by parseTags; stays null until parseTags meets a non-empty tags string or
     * the setter is used.
     */
    private Set<String> tagsSet;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getTbVideoId() {
        return tbVideoId;
    }

    public void setTbVideoId(Long tbVideoId) {
        this.tbVideoId = tbVideoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public Long getTbUserId() {
        return tbUserId;
    }

    public void setTbUserId(Long tbUserId) {
        this.tbUserId = tbUserId;
    }

    public String getTbUserNick() {
        return tbUserNick;
    }

    public void setTbUserNick(String tbUserNick) {
        this.tbUserNick = tbUserNick;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getFlashUrl() {
        return flashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.flashUrl = flashUrl;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getMp4Urls() {
        return mp4Urls;
    }

    public void setMp4Urls(String mp4Urls) {
        this.mp4Urls = mp4Urls;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(Long browseCount) {
        this.browseCount = browseCount;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public Long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Long auditTime) {
        this.auditTime = auditTime;
    }

    public String getPlayLogo() {
        return playLogo;
    }

    public void setPlayLogo(String playLogo) {
        this.playLogo = playLogo;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getOriginOssUrl() {
        return originOssUrl;
    }

    public void setOriginOssUrl(String originOssUrl) {
        this.originOssUrl = originOssUrl;
    }
    
    public Set<String> getTagsSet() {
        return tagsSet;
    }

    public void setTagsSet(Set<String> tagsSet) {
        this.tagsSet = tagsSet;
    }
    
    /**
     * Sets only id and status; every other field stays null.
     */
    public VideoBaseDTO(Long id, Integer status) {
		this.id = id;
		this.status = status;
	}
    
    /**
     * Returns whether tags yielded any entries. When StringUtil.isEmpty reports tags empty,
     * nothing is parsed, tagsSet is untouched and true is returned. Otherwise tagsSet is created
     * if null and reused if present, so repeated calls add to earlier entries and the set
     * collapses duplicates. Each array element is converted with String.valueOf, so ["a",1] adds
     * "a" and "1".
     */
    public boolean parseTags(){
    	boolean hasTags = true;
    	if(!StringUtil.isEmpty(tags)){
    		if(tagsSet == null){
    			tagsSet = new HashSet<String>();
    		}
    		try {
				JSONArray tagJSONArray = JSON.parseArray(tags);
				// A null result or an empty array such as "[]" gives false, but tagsSet stays
				// allocated.
				if(tagJSONArray != null && tagJSONArray.size() > 0){
					Iterator<Object> it = tagJSONArray.iterator();
		    		while (it.hasNext()) {
		                tagsSet.add(String.valueOf(it.next()));
		            }
				}else{
					hasTags = false;
				}
			} catch (Exception e) {
				// A string fastfson cannot parse as an array, such as "abc", lands here and also
				// returns false, leaving tagsSet created but without new entries.
				hasTags = false;
			}
    	}
    	
    	return hasTags;
    }
    
    /**
     * Builds an instance with every field null, to be filled through the setters.
     */
    public VideoBaseDTO() {
	}

	@Override
	public String toString() {
		// Lists every field except tagsSet; string fields are wrapped in single quotes and nulls
		// print as "null".
		return "VideoBaseDTO{" + "id=" + id + ", gmtCreate=" + gmtCreate
				+ ", gmtModified=" + gmtModified + ", appId=" + appId
				+ ", tbVideoId=" + tbVideoId + ", title='" + title + '\''
				+ ", coverImgUrl='" + coverImgUrl + '\'' + ", description='"
				+ description + '\'' + ", groupId=" + groupId + ", tags='"
				+ tags + '\'' + ", open=" + open + ", tbUserId=" + tbUserId
				+ ", tbUserNick='" + tbUserNick + '\'' + ", duration="
				+ duration + ", size=" + size + ", webUrl='" + webUrl + '\''
				+ ", flashUrl='" + flashUrl + '\'' + ", m3u8Url='" + m3u8Url
				+ '\'' + ", mp4Urls='" + mp4Urls + '\'' + ", status=" + status
				+ ", browseCount=" + browseCount + ", likeCount=" + likeCount
				+ ", commentCount=" + commentCount + ", auditTime=" + auditTime
				+ ", playLogo='" + playLogo + '\'' + ", feature='" + feature 
				+ '\'' + ", originOssUrl='" + originOssUrl + '\''+'}';
	}


}
