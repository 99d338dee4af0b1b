/*
 * Carries one video record: identifiers, owner, text metadata, playback URLs, counters and status,
 * exposed through plain getters and setters. The tags field holds JSON array text, and parseTags
 * turns it into the tagsSet field, which stays null until the first call with non-empty tags. The
 * two-argument constructor fills only id and status, while the no-argument one leaves every field
 * null. toString prints every field except tagsSet, so logs show only the raw tags string.
 */
package com.taobao.ishopping.ishopping_publish_core.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class VideoBaseDTO implements Serializable{
	/**
	 * Fixed so serialized instances stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 7259243897275352238L;
	private Long id;
	private Date gmtCreate;
	private Date gmtModified;
	private Long appId;
	private Long tbVideoId;
	private String title;
	private String coverImgUrl;
	private String description;
	private Long groupId;
	/**
	 * Raw JSON array text such as ["a","b"]; setTags does not touch tagsSet, so parseTags must be
	 * called again after changing it.
	 */
	private String tags;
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
	 * Filled by parseTags from tags; setTagsSet replaces it directly, and a later parseTags adds
	 * to whatever set was given.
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
	 * Sets just id and status; every other field stays null.
	 */
	public VideoBaseDTO(Long id, Integer status) {
		this.id = id;
		this.status = status;
	}

	/**
	 * Parses the JSON array in tags into tagsSet. Returns true when there are no tags
	 * to parse or parsing yields at least one entry.
	 */
	public boolean parseTags()
	{
		// Starts true so only the empty-array and exception branches report failure.
		boolean bRet = true;
		// Null or "" tags count as success and leave tagsSet untouched, even if it is still null.
		if (TextUtils.isEmpty(this.tags))
			return true;

		// Created lazily and never cleared: a second call adds onto the entries from the first, so
		// changing tags and re-parsing keeps the old entries as well.
		if (tagsSet == null)
		{
			tagsSet = new HashSet<>();
		}

		try
		{
			JSONArray jsonArray = JSON.parseArray(this.tags);
			// An empty array such as [] is reported as failure, yet tagsSet has already been
			// created and is left as it was.
			if (jsonArray == null || jsonArray.size() <= 0)
			{
				bRet = false;
			}
			else
			{
				for (Object tag : jsonArray) {
					// String.valueOf turns each element into text, so ["a",1] yields {"a","1"},
					// and repeated values collapse because the target is a Set.
					tagsSet.add(String.valueOf(tag));
				}
			}
		}
		catch (Exception e)
		{
			// Malformed text such as abc makes parsing throw; the exception is swallowed and only
			// the false result signals it.
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Leaves every field null so an instance can be built empty and filled through the setters.
	 */
	public VideoBaseDTO() {
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes while numbers and dates print bare, and null
		// values print as null.
		return "VideoBaseDTO{" +
				"id=" + id +
				", gmtCreate=" + gmtCreate +
				", gmtModified=" + gmtModified +
				", appId=" + appId +
				", tbVideoId=" + tbVideoId +
				", title='" + title + '\'' +
				", coverImgUrl='" + coverImgUrl + '\'' +
				", description='" + description + '\'' +
				", groupId=" + groupId +
				", tags='" + tags + '\'' +
				", open=" + open +
				", tbUserId=" + tbUserId +
				", tbUserNick='" + tbUserNick + '\'' +
				", duration=" + duration +
				", size=" + size +
				", webUrl='" + webUrl + '\'' +
				", flashUrl='" + flashUrl + '\'' +
				", m3u8Url='" + m3u8Url + '\'' +
				", mp4Urls='" + mp4Urls + '\'' +
				", status=" + status +
				", browseCount=" + browseCount +
				", likeCount=" + likeCount +
				", commentCount=" + commentCount +
				", auditTime=" + auditTime +
				", playLogo='" + playLogo + '\'' +
				", feature='" + feature + '\'' +
				", originOssUrl='" + originOssUrl + '\'' +
				'}';
	}
}
