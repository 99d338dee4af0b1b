/*
 * Serializable record of one comment: who wrote it, whose target it sits on, what it replies to,
 * its content, images, extra properties, timestamps and deletion state. Nearly every member is a
 * plain getter or setter over its field. The exceptions are getImageUrls, which falls back from
 * the list form of the images to the comma-separated string form, and containsDeleter, which tests
 * membership in the deleter set while tolerating a null set. toString dumps every field, typeId
 * included, for logging.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SNSCommon implements Serializable {

	public static final String COMMENT_NEED_MS = "nms";
	private static final long serialVersionUID = -995297202781020546L;

	/**
	 * 评论ID
	 */
	private long id;
	
	/**
     * 所属APP的ID
     */  
    private long appId;

    
    /**
	 * 所操作评论的目标类型
	 */
	@Deprecated
	private int typeId;
	/**
	 * 子类型
	 */
	private Integer subType;
	/**
	 * 评论来源
	 */
	protected String from;
	/**
	 * 目标的key
	 */
	private String targetKey;
	/**
	 * Like the other ids held as primitive long here, clientId reads as 0 rather than null when
	 * never set.
	 */
	private long clientId;
	/**
	 * 操作者，即评论创建者ID
	 */
	private long recUserId;
	/**
	 * 操作者，即评论创建者用户名
	 */
	private String recUserNick;
	
	/**
	 * The recUser fields describe the comment's creator and the proUser fields the creator of its
	 * target; each real name is set independently of the matching nickname.
	 */
	private String recUserRealName;
	
	/**
	 * 操作者，即评论创建者头像地址
	 */
	private String recUserPic;
	
	/**
	 * 所操作目标的创建者
	 */
	private long proUserId;
	/**
	 * 所操作目标的创建者昵称
	 */
	private String proUserNick;
	
	private String proUserRealName;
	/**
	 * 所操作目标的创建者头像地址
	 */
	private String proUserPic;
	/**
	 * 评论者对评论的评论，即回复的内容
	 */
	private String content;
	/**
	 * 所回复的评论ID
	 */
	private long replyToCommentId;
    /**
	 * 所回复的用户ID
	 */
	private long replyToUserId;
	/**
	 * 目标Title
	 */
	private String title;
	/**
	 * 目标More URL
	 */
	private String moreurl;
    /**
	 * 目标图片列表
	 */
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * 目标图片列表,逗号分隔的字符串
	 */
	private String imageString;
	/**
	 * 扩展字段
	 */
	private Map<String, String> extraProps = new HashMap<String, String>();
	/**
	 * 扩展字段字符串
	 */
	private String extraString;
	/**
	 * 源用户ID
	 */
	private long originUserId;
	/**
	 * 评论索引
	 */
	private Integer commentIndex;
	
	/**
	 * 创建时间
	 */
	private Date createDate;
	
	/**
	 * 状态
	 */
	private Integer status;
	
	/**
	 * 修改时间
	 */
	private Date modifyDate;
	
	 /**
	 * 评论开始图标地址
	 */
	private String startIcon;
	
	
	/**
	 * 买家好评
	 */
	
	private long buyerScore;
	
	
	/**
	 * 修改者ID
	 */
	private Long modifierId;
	
	/**
	 * 删除标记
	 */
	private int deleted;
	/**
	 * 删除者
	 */
	private Set<Long> deleterSet;
	
	/**
	 * Kept for compatibility but deprecated along with its field; toString still prints typeId.
	 */
	@Deprecated
	public int getTypeId() {
		return typeId;
	}
	@Deprecated
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	/**
	 * Returns false when deleterSet was never set, instead of throwing; otherwise it is a plain
	 * contains test on the stored set.
	 */
	public boolean containsDeleter(Long userId) {
		return deleterSet == null ? false : deleterSet.contains(userId);
	}
	public String getExtraString() {
		return extraString;
	}
	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}
	/**
	 * Status is a boxed Integer, so a caller that unboxes it must handle null when it was never
	 * set; the same applies to modifierId and commentIndex.
	 */
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * The accessor pair is named getDeleteSet and setDeleteSet, so bean-based tools see a property
	 * called deleteSet even though the field is deleterSet.
	 */
	public Set<Long> getDeleteSet() {
		return deleterSet;
	}

	public void setDeleteSet(Set<Long> deleterSet) {
		this.deleterSet = deleterSet;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public String getRecUserRealName() {
		return recUserRealName;
	}

	public void setRecUserRealName(String recUserRealName) {
		this.recUserRealName = recUserRealName;
	}

	public String getProUserRealName() {
		return proUserRealName;
	}

	public void setProUserRealName(String proUserRealName) {
		this.proUserRealName = proUserRealName;
	}

	public long getReplyToUserId() {
		return replyToUserId;
	}

	public void setReplyToUserId(long replyToUserId) {
		this.replyToUserId = replyToUserId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRecUserPic() {
		return recUserPic;
	}

	public void setRecUserPic(String recUserPic) {
		this.recUserPic = recUserPic;
	}

	public String getProUserPic() {
		return proUserPic;
	}

	public void setProUserPic(String proUserPic) {
		this.proUserPic = proUserPic;
	}

	public Long getModifierId() {
		return modifierId;
	}

	public void setModifierId(Long modifierId) {
		this.modifierId = modifierId;
	}

	public String getImageString() {
		return imageString;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

	public String getStartIcon() {
		return startIcon;
	}

	public void setStartIcon(String startIcon) {
		this.startIcon = startIcon;
	}

	public long getBuyerScore() {
        return buyerScore;
    }

    public void setBuyerScore(long buyerScore) {
        this.buyerScore = buyerScore;
    }

    public String getRecUserNick() {
		return recUserNick;
	}

	public void setRecUserNick(String recUserNick) {
		this.recUserNick = recUserNick;
	}

	public long getProUserId() {
		return proUserId;
	}

	public void setProUserId(long proUserId) {
		this.proUserId = proUserId;
	}

	public String getProUserNick() {
		return proUserNick;
	}

	public void setProUserNick(String proUserNick) {
		this.proUserNick = proUserNick;
	}

	public Integer getCommentIndex() {
		return commentIndex;
	}

	public void setCommentIndex(Integer commentIndex) {
		this.commentIndex = commentIndex;
	}

	/**
	 * Returns the stored Date object itself, so changing it through this reference changes the
	 * comment's creation date; getModifyDate behaves the same way.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public long getRecUserId() {
		return recUserId;
	}

	public void setRecUserId(long recUserId) {
		this.recUserId = recUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getReplyToCommentId() {
		return replyToCommentId;
	}

	public void setReplyToCommentId(long replyToCommentId) {
		this.replyToCommentId = replyToCommentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoreurl() {
		return moreurl;
	}

	public void setMoreurl(String moreurl) {
		this.moreurl = moreurl;
	}
	
	/**
	 * 优先返回imageUrls，为空时按逗号拆分imageString
	 */
	public List<String> getImageUrls() {
		// Stays null, and is returned as null, when neither imageUrls nor imageString holds any
		// image.
		List<String> urlList = null;
		// A non-empty imageUrls wins and is returned as the same list object, so edits made by the
		// caller change this comment's list.
		if (imageUrls != null && imageUrls.size() > 0) {
			urlList = imageUrls;
		} else {
			// The fallback runs only when imageString has non-whitespace content. Because
			// imageUrls starts as an empty list, this path is taken unless setImageUrls was given
			// a non-empty list.
			if (imageString != null && imageString.trim().length() > 0) {
				// Example: " a.jpg,b.jpg " trims to "a.jpg,b.jpg" and splits into ["a.jpg",
				// "b.jpg"]. Only the whole string is trimmed, so "a.jpg, b.jpg" yields " b.jpg"
				// with its space. String.split drops trailing empty parts, so "a.jpg,b.jpg," also
				// gives two entries, while a leading comma gives an empty first entry.
				String[] imageUrl = imageString.trim().split(",");
				if(imageUrl!=null) {
					// The parsed list is built fresh on each call and is not stored, so adding to
					// it changes neither imageUrls nor imageString.
					urlList = new ArrayList<String>();
					for (String url : imageUrl) {
						urlList.add(url);
					}
				}
			}
		}
		return urlList;
	}

	public void setImageUrls(List<String> imageUrls) {
		// Setting null or an empty list makes getImageUrls fall back to imageString.
		this.imageUrls = imageUrls;
	}

	/**
	 * Starts as an empty HashMap, but the setter can replace it with null; nothing here keeps it
	 * in step with extraString.
	 */
	public Map<String, String> getExtraProps() {
		return extraProps;
	}

	public void setExtraProps(Map<String, String> extraProps) {
		this.extraProps = extraProps;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getOriginUserId() {
		return originUserId;
	}

	public void setOriginUserId(long originUserId) {
		this.originUserId = originUserId;
	}

	

	@Override
	public String toString() {
		// The text begins with "SnsComment{" rather than the class name. It prints the raw
		// imageUrls field, not the getImageUrls result, so a comment whose images live only in
		// imageString shows imageUrls=[] here.
		return "SnsComment{" + "id=" + id + ", appId=" + appId + ", typeId="
				+ typeId + ", subType=" + subType + ", clientId=" + clientId
				+ ", targetKey='" + targetKey + '\'' + ", recUserId="
				+ recUserId + ", recUserNick='" + recUserNick + '\''
				+ ", recUserRealName='" + recUserRealName + '\''
				+ ", recUserPic='" + recUserPic + '\'' + ", proUserId="
				+ proUserId + ", proUserNick='" + proUserNick + '\''
				+ ", proUserRealName='" + proUserRealName + '\''
				+ ", proUserPic='" + proUserPic + '\'' + ", content='"
				+ content + '\'' + ", replyToCommentId=" + replyToCommentId
				+ ", replyToUserId=" + replyToUserId + ", title='" + title
				+ '\'' + ", moreurl='" + moreurl + '\'' + ", imageUrls="
				+ imageUrls + ", imageString='" + imageString + '\''
				+ ", extraProps=" + extraProps + ", extraString='"
				+ extraString + '\'' + ", from='" + from + '\''
				+ ", originUserId=" + originUserId + ", commentIndex="
				+ commentIndex + ", createDate=" + createDate + ", status="
				+ status + ", modifyDate=" + modifyDate + ", startIcon='"
				+ startIcon + '\'' + ", buyerScore=" + buyerScore
				+ ", modifierId=" + modifierId + ", deleted=" + deleted
				+ ", deleterSet=" + deleterSet + '}';
	}
}
